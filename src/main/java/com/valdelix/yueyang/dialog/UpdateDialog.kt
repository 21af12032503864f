/*
 * Shows an app-update prompt, starts a download service when the user confirms, and switches the
 * dialog between prompt, progress and install layouts as EventBus download events arrive.
 * Subscription starts in show and ends in the dismiss listener, so events reach the dialog only
 * while it is showing. The is_forced flag picks the path: 1 hides every way to cancel and makes
 * the dialog non-cancelable, while 0 keeps a cancel button during and after the download.
 * showLogic fills in the text and must run after initView has bound the views.
 */
package com.valdelix.yueyang.dialog

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.valdelix.yueyang.R
import com.valdelix.yueyang.data.eventbus.DownloadProgressEvent
import com.valdelix.yueyang.data.eventbus.DownloadStartEvent
import com.valdelix.yueyang.net.download.DownLoadService
import com.valdelix.yueyang.net.response.UpdateBean
import com.valdelix.yueyang.util.LogUtil
import com.valdelix.yueyang.util.VersionUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateDialog(private val mContext: Context, private val data: UpdateBean.DataBean) : BaseDialog(mContext), View.OnClickListener {

    private val tag = javaClass.simpleName
    private lateinit var title: TextView
    private lateinit var oldVersion: TextView
    private lateinit var newVersion: TextView
    private lateinit var detail: TextView
    private lateinit var cancel: TextView
    private lateinit var confirm: TextView
    private lateinit var confirmDivider: View
    private lateinit var progress: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var downloadingCancel: TextView
    private lateinit var downloadingDivider: View
    override fun initView() {
        title = findViewById(R.id.update_title)
        oldVersion = findViewById(R.id.update_old_version)
        newVersion = findViewById(R.id.update_new_version)
        detail = findViewById(R.id.update_detail)
        cancel = findViewById(R.id.update_cancel)
        confirm = findViewById(R.id.update_confirm)
        confirmDivider = findViewById(R.id.update_confirm_divider)
        progress = findViewById(R.id.update_progress_text)
        progressBar = findViewById(R.id.update_progress_bar)
        downloadingCancel = findViewById(R.id.update_downloading_cancel)
        downloadingDivider = findViewById(R.id.update_downloading_divider)
        cancel.setOnClickListener(this)
        confirm.setOnClickListener(this)
        downloadingCancel.setOnClickListener(this)
        // Pairs with the register call in show(); without it the dismissed dialog would stay
        // subscribed and keep receiving download events.
        setOnDismissListener {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun initLogic() {
        // Only outside taps are blocked here; the back key still closes the dialog unless the
        // forced path later calls setCancelable(false).
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_update
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.update_cancel -> dismiss()
            // The click only starts the service; the layout switches to the progress state when a
            // DownloadStartEvent arrives, not here.
            R.id.update_confirm -> DownLoadService.startService(mContext, data.url)
            R.id.update_downloading_cancel -> {
                // The service is stopped before the dialog closes, so cancelling mid-download ends
                // both.
                DownLoadService.stopService(mContext)
                dismiss()
            }
        }
    }

    /**
     * Writes to lateinit views, so call it after initView. is_forced values other than 1 keep the
     * default cancellable prompt.
     */
    fun showLogic() {
        if (data.is_forced == 1) {
            beforeForceUpdate()
        }
        oldVersion.text = "当前版本：" + VersionUtil.getVerName(mContext)
        newVersion.text = "最新版本：" + data.version
        detail.text = data.subject
    }

    override fun show() {
        super.show()
        // Registering after super.show means that if show throws, the dialog never subscribes.
        EventBus.getDefault().register(this)
    }

    /**
     * Handlers run on the main thread because they change view visibility. An is_forced value
     * other than 0 or 1 leaves the layout unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: DownloadStartEvent) {
        if (data.is_forced == 0) {
            //非强制升级
            startUpdate()
        } else if (data.is_forced == 1) {
            //强制升级
            startForceUpdate()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: DownloadProgressEvent) {
        LogUtil.i(tag, "download-->progress=${event.progress}")
        // Only exactly 100 counts as finished. For example, 57 goes to downloadingUpdate, which
        // shows "下载进度：57%" and sets the bar to 57.
        if (event.progress == 100) {
            if (data.is_forced == 0) {
                //非强制升级
                endUpdate()
            } else if (data.is_forced == 1) {
                //强制升级
                endForceUpdate()
            }

        } else {
            downloadingUpdate(event)
        }
    }

    //更新前状态
    private fun beforeForceUpdate() {
        title.text = "下载新版本"
        cancel.visibility = View.GONE
        confirm.text = "立即下载"
        // Unlike setCanceledOnTouchOutside, this also blocks the back key, so a forced update
        // cannot be dismissed without a button.
        setCancelable(false)
    }

    //非强制更新时开始更新
    private fun startUpdate() {
        confirm.visibility = View.GONE
        cancel.visibility = View.GONE
        confirmDivider.visibility = View.GONE
        progress.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        downloadingDivider.visibility = View.VISIBLE
        downloadingCancel.visibility = View.VISIBLE
    }

    //强制更新时开始更新
    private fun startForceUpdate() {
        confirm.visibility = View.GONE
        cancel.visibility = View.GONE
        confirmDivider.visibility = View.GONE
        progress.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        downloadingDivider.visibility = View.VISIBLE
        // This is the only difference from startUpdate: the in-progress cancel button stays
        // hidden, so a forced download cannot be stopped from the dialog.
        downloadingCancel.visibility = View.GONE
    }

    //更新中
    private fun downloadingUpdate(event: DownloadProgressEvent) {
        progress.text = "下载进度：${event.progress}%"
        progressBar.progress = event.progress
    }

    //非强制更新时结束更新
    private fun endUpdate() {
        confirm.visibility = View.VISIBLE
        cancel.visibility = View.VISIBLE
        confirmDivider.visibility = View.VISIBLE
        progress.visibility = View.GONE
        progressBar.visibility = View.GONE
        downloadingDivider.visibility = View.GONE
        downloadingCancel.visibility = View.GONE
        // Cancel is shown again and relabelled, and clicking it still just dismisses the dialog.
        cancel.text = "稍后安装"
        confirm.text = "立即安装"
    }

    //强制更新时结束更新
    private fun endForceUpdate() {
        confirm.visibility = View.VISIBLE
        // Cancel stays hidden, so confirm is the only action left after a forced download.
        cancel.visibility = View.GONE
        confirmDivider.visibility = View.VISIBLE
        progress.visibility = View.GONE
        progressBar.visibility = View.GONE
        downloadingDivider.visibility = View.GONE
        downloadingCancel.visibility = View.GONE
        confirm.text = "立即安装"
    }
}
