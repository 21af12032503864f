/*
 * Exposes native actions to a WebView page. Each @JavascriptInterface method is called from page
 * script and logs the call. It then opens screens, stores the token, copies or saves content, or
 * starts sharing or login through WxManager, or hands results to the host through the CallBack set
 * by setCallBack. Page script calls arrive off the main thread, so dialog and host-UI work is
 * posted through a main-looper handler. Image saving runs on an RxJava io thread and shows its
 * toast on the main thread. JSON payloads become SocialShareBean through JsonUtil, and the shared
 * mContext serves as both the launch context and the activity that several methods cast and
 * control.
 */
package com.valdelix.yueyang.net.js

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.valdelix.yueyang.activity.ChannelDataActivity
import com.valdelix.yueyang.activity.VideoDetailActivity
import com.valdelix.yueyang.activity.WebActivity
import com.valdelix.yueyang.data.eventbus.SwitchNavBarEvent
import com.valdelix.yueyang.data.local.SocialShareBean
import com.valdelix.yueyang.manager.DialogManager
import com.valdelix.yueyang.manager.WxManager
import com.valdelix.yueyang.util.FileUtil
import com.valdelix.yueyang.util.GlideUtil
import com.valdelix.yueyang.util.JsonUtil
import com.valdelix.yueyang.util.PreferenceUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus

class JsBridge(context: Context) {

    private val tag = javaClass.simpleName
    /**
     * Must be an AppCompatActivity for appShowMenu, exit and switchNavbar, which cast it without
     * checking; the other methods only need it as a Context.
     */
    private var mContext: Context = context
    /**
     * Stays null until setCallBack is called; every use goes through ?., so callbacks are silently
     * skipped before then.
     */
    private var callBack: CallBack? = null
    /**
     * Bound to the main looper so that UI work triggered from the script thread runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    interface CallBack {
        fun onShowTitle(title: String)
        fun onShowShare(shareBean: SocialShareBean)
        fun onShareToast()
        fun checkNewVersion()
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    //查看接口
    @JavascriptInterface
    fun appShowPage(url: String) {
        Log.i(tag, "appShowPage!!! url=${url}")
        WebActivity.startWebActivity(mContext, url, false)
    }

    //获取Token
    @JavascriptInterface
    fun appGetToken(token: String) {
        Log.i(tag, "appGetToken!!!")
        // Stored under the key user_token in PreferenceUtil, overwriting any earlier token.
        PreferenceUtil.getInstance().pushString("user_token", token)
    }

    //显示频道
    @JavascriptInterface
    fun appShowMenu() {
        Log.i(tag, "appShowMenu!!!")
        // The chosen result comes back to this activity's onActivityResult with
        // REQUEST_CODE_CHANNEL_DATA.
        val intent = Intent(mContext, ChannelDataActivity::class.java)
        (mContext as AppCompatActivity).startActivityForResult(intent, ChannelDataActivity.REQUEST_CODE_CHANNEL_DATA)
    }

    //导航栏显示
    @JavascriptInterface
    fun showNavigationBar(content: String) {
        Log.i(tag, "showNavigationBar!!! content=${content}")
        // Posted because the callbacks touch host UI; any parse or callback exception is caught
        // and printed, so a bad payload is dropped.
        handler.post {
            try {
                val bean = JsonUtil.fromJson(content, SocialShareBean::class.java)
                // A bean with none of the three share fields is treated as title-only:
                // {"pageTitle":"A","title":"B"} shows A, {"title":"B"} shows B, and {"url":"u"}
                // goes to onShowShare instead.
                if (bean.url == null && bean.thumbUrl == null && bean.shareObjectDesc == null) {
                    if (!TextUtils.isEmpty(bean.pageTitle)) {
                        callBack?.onShowTitle(bean.pageTitle)
                    } else {
                        callBack?.onShowTitle(bean.title)
                    }
                } else {
                    callBack?.onShowShare(bean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //打开外链
    @JavascriptInterface
    fun showExtenalLink(url: String, title: String) {
        Log.i(tag, "showExtenalLink!!! url=${url}")
        // Same as appShowPage except that true is passed to startWebActivity.
        WebActivity.startWebActivity(mContext, url, true)
    }

    @JavascriptInterface
    fun clearCache() {
        // Only logs; no cache is touched.
        Log.i(tag, "clearCache!!!")
    }

    //分享给好友
    @JavascriptInterface
    fun shareToWXSession(shareContent: String) {
        Log.i(tag, "shareToWXSession!!! shareContent=${shareContent}")
        // Only the dialog is posted to the main thread; onShareToast, the JSON parse and the share
        // call run on the calling thread.
        handler.post {
            DialogManager.instance.showLoading(mContext)
        }
        callBack?.onShareToast()
        val bean = JsonUtil.fromJson(shareContent, SocialShareBean::class.java)
        WxManager.getInstance().shareToWxFriend(bean.url, bean.title, bean.thumbUrl, bean.shareObjectDesc)
    }

    //分享到朋友圈
    @JavascriptInterface
    fun shareToWXTimeLine(shareContent: String) {
        Log.i(tag, "shareToWXTimeLine!!! shareContent=${shareContent}")
        handler.post {
            DialogManager.instance.showLoading(mContext)
        }
        callBack?.onShareToast()
        val bean = JsonUtil.fromJson(shareContent, SocialShareBean::class.java)
        WxManager.getInstance().shareToCircle(bean.url, bean.title, bean.thumbUrl, bean.shareObjectDesc)
    }

    //复制链接
    @JavascriptInterface
    fun copyLink(url: String) {
        Log.i(tag, "copyLink!!! url=${url}")
        try {
            // A failure while getting the clipboard or setting the clip shows the failure toast
            // instead of the success one.
            val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", url)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(mContext, "复制失败", Toast.LENGTH_SHORT).show()
        }
    }

    //关闭当前页
    @JavascriptInterface
    fun exit() {
        Log.i(tag, "exit!!!")
        (mContext as AppCompatActivity).finish()
    }

    //保存图片到本地
    @JavascriptInterface
    fun appSavePic(url: String) {
        Log.i(tag, "appSavePic!!!")
        val file = FileUtil.getPicPath(mContext) + File.separator + FileUtil.toMd5(url) + ".png"
        // The save runs on an io thread. onNext shows the success toast on the main thread, while
        // errors are only printed and show no toast.
        Observable.create<Any> { emitter ->
            GlideUtil.saveImage(mContext, url, File(file))
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
            }
            override fun onNext(t: Any) {
                Toast.makeText(mContext, "保存成功！已保存到${FileUtil.getPicPath(mContext)}目录下", Toast.LENGTH_LONG).show()
            }
            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }
            override fun onComplete() {
            }
        })
    }

    //切换导航
    @JavascriptInterface
    fun switchNavbar(index: Int) {
        Log.i(tag, "switchNavbar!!! index=${index}")
        // A WebActivity finishes itself before the event is posted, so the screen beneath handles
        // the tab switch; the event is posted for any activity type.
        val activity = mContext as AppCompatActivity
        if (activity is WebActivity) {
            activity.finish()
        }
        EventBus.getDefault().post(SwitchNavBarEvent(index))
    }

    //跳转短视频到观看页
    @JavascriptInterface
    fun appOpenShortVideo(videoId: String) {
        Log.i(tag, "appOpenShortVideo!!! videoId=${videoId}")
        val intent = Intent(mContext, VideoDetailActivity::class.java)
        // VideoDetailActivity receives the id under the key video_id.
        intent.putExtra("video_id", videoId)
        mContext.startActivity(intent)
    }

    //微信登录
    @JavascriptInterface
    fun wxLogin() {
        Log.i(tag, "wxLogin!!!")
        handler.post {
            // Posted so the login call runs on the main thread rather than the script thread.
            WxManager.getInstance().wxLogin()
        }
    }

    //是否有最新版本
    @JavascriptInterface
    fun checkNewVersion() {
        Log.i(tag, "checkNewVersion!!!")
        // Called directly on the script thread, not through the handler, so the host must handle
        // the thread switch itself.
        callBack?.checkNewVersion()
    }
}
