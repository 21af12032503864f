/*
 * The sheet's entries are built in initView, which BaseDialog runs on the first show(), so
 * setType, setShareData and setCallBack must come before that call. Each tap routes to one
 * channel: WeChat and Moments go through shareToWx and WxManager, Weibo through UmShare, the copy
 * entry to the clipboard. Every entry and the cancel button close the sheet after acting. The url,
 * title, thumb and desc fields are read only at tap time, so they can change until the user taps.
 */
package com.valdelix.yueyang.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briverex.yueyang.utils.UmShare
import com.umeng.socialize.bean.SHARE_MEDIA
import com.valdelix.yueyang.R
import com.valdelix.yueyang.adapter.ShareDialogAdapter
import com.valdelix.yueyang.data.local.ShareItemBean
import com.valdelix.yueyang.manager.DialogManager
import com.valdelix.yueyang.manager.WxManager
import com.valdelix.yueyang.util.ItemDecorationUtil
import com.valdelix.yueyang.util.PixelUtil

/**
 * Share sheet at the bottom of the screen: WeChat, Moments, Weibo, copy link, and for a video
 * (type 1) also a complaint. Set type and data before show().
 */
class ShareDialog(private val mContext: Context) : BaseDialog(mContext) {

    /**
     * The default 2 gives the page sheet: four entries with no complaint.
     */
    private var type = 2
    private var callBack: CallBack? = null
    private var url: String? = null
    private var title: String? = null
    private var thumb: String? = null
    private var desc: String? = null

    interface CallBack {
        /** A share has been handed on; the caller shows its follow-up on its next resume. */
        fun onShareToast()
    }

    /**
     * 1: a short video, 2: a web page.
     */
    fun setType(type: Int) {
        this.type = type
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun setShareData(url: String?, title: String?, thumb: String?, desc: String?) {
        this.url = url
        this.title = title
        this.thumb = thumb
        this.desc = desc
    }

    override fun initView() {
        // The order of this list is the order of the grid, left to right.
        val items = arrayListOf(
            ShareItemBean(1, "微信", R.mipmap.share_item_wechat),
            ShareItemBean(2, "朋友圈", R.mipmap.share_item_circle),
            ShareItemBean(3, "微博", R.mipmap.share_item_weibo)
        )
        if (type == 1) {
            items.add(ShareItemBean(4, "投诉", R.mipmap.share_item_complain))
        }
        items.add(ShareItemBean(5, "复制链接", R.mipmap.share_item_copy_link))

        val recyclerView = findViewById<RecyclerView>(R.id.share_dialog_recyclerview)
        // The span count equals the entry count, so all entries sit in one row: 4 columns for a
        // page, 5 for a video.
        recyclerView.layoutManager = GridLayoutManager(mContext, items.size)
        // 5dp converted to pixels, used for both spacings of the grid decoration.
        val margin = PixelUtil.dip2px(mContext, 5f).toFloat()
        recyclerView.addItemDecoration(ItemDecorationUtil.ShareGridItemDecoration(margin, margin, items.size))
        val adapter = ShareDialogAdapter(mContext, items)
        adapter.setOnItemClickListener(object : ShareDialogAdapter.OnItemClickListener {
            override fun wxShare() {
                shareToWx(false)
            }

            override fun wxCircleShare() {
                shareToWx(true)
            }

            override fun weiboShare() {
                // The caller is told before the share app takes over the screen.
                callBack?.onShareToast()
                // mContext has to be an Activity here, or this cast throws ClassCastException.
                val umShare = UmShare.getInstance(mContext as Activity)
                // A null desc goes on as an empty string; url, thumb and title go on as they are.
                umShare.setShareContent(url, thumb, title, desc ?: "")
                umShare.shareSingle(SHARE_MEDIA.SINA, null)
                dismiss()
            }

            override fun onComplain() {
                // Only a toast is shown before the sheet closes.
                Toast.makeText(mContext, "投诉成功，我们会尽快处理！", Toast.LENGTH_SHORT).show()
                dismiss()
            }

            override fun copyLink() {
                val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip holds the share url as plain text under the label "Label".
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", url))
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show()
                dismiss()
            }
        })
        recyclerView.adapter = adapter
        findViewById<View>(R.id.share_dialog_cancel).setOnClickListener { dismiss() }
    }

    override fun initLogic() {
        // Pins the sheet to the bottom edge at full width, with its height following the content.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_share
    }

    private fun shareToWx(toCircle: Boolean) {
        // This method doesn't close the loading dialog it opens here.
        DialogManager.instance.showLoading(mContext)
        callBack?.onShareToast()
        if (toCircle) {
            WxManager.getInstance().shareToCircle(url, title, thumb, desc)
        } else {
            WxManager.getInstance().shareToWxFriend(url, title, thumb, desc)
        }
        // The sheet closes right after the share is handed on, without waiting for its result.
        dismiss()
    }
}
