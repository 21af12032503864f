/*
 * Runs the launch screen: once the signature check passes, it starts two requests that cache the
 * theme colour and share text in preferences, shows the privacy dialog on a first launch, and then
 * opens MainActivity, sometimes after showing a cached splash image. Every route ends in
 * startMainActivity, which does nothing while "is_first_in" is still true, so on a first launch
 * only confirming the privacy dialog leads on, and cancelling it closes the screen. The image
 * route reads "splash_data" JSON from preferences and uses only its first entry.
 */
package com.valdelix.yueyang.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.valdelix.yueyang.R
import com.valdelix.yueyang.dialog.CheckSignDialog
import com.valdelix.yueyang.dialog.PrivacyDialog
import com.valdelix.yueyang.net.OkHttpUtil
import com.valdelix.yueyang.net.response.SplashPicResp
import com.valdelix.yueyang.net.response.SystemConfigResp
import com.valdelix.yueyang.net.response.ThemeColorResp
import com.valdelix.yueyang.util.FileUtil
import com.valdelix.yueyang.util.GlideUtil
import com.valdelix.yueyang.util.JsonUtil
import com.valdelix.yueyang.util.LogUtil
import com.valdelix.yueyang.util.PreferenceUtil
import com.valdelix.yueyang.util.SignCheckUtil
import com.umeng.commonsdk.UMConfigure

/**
 * 开屏页面
 */
class SplashActivity : AppCompatActivity() {

    private val tag = javaClass.simpleName

    /**
     * Bound to the main looper, so the delayed navigation runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var pic: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        pic = findViewById(R.id.splash_pic)

        val context = this
        val checkSignUtil = SignCheckUtil(context)
        val isSignOk = checkSignUtil.check()

        // A failed check shows CheckSignDialog and returns, so no requests are sent and no
        // navigation is scheduled from here.
        if (!isSignOk) {
            val checkSignDialog = CheckSignDialog(context)
            checkSignDialog.show()
            return
        }

        // 获取主题色
        themeColor()

        // 获取系统配置文案
        getSystemConfig()

        // 首次展示隐私政策弹窗
        if (PreferenceUtil.getInstance().getBoolean("is_first_in", true)) {
            val dialog = PrivacyDialog(context)
            dialog.show()
            dialog.setOnConfirmClickListener(object: PrivacyDialog.OnConfirmClickListener {
                override fun onConfirmClick() {
                    // The flag is cleared before startMainActivity is called, because its guard
                    // would otherwise return without navigating.
                    PreferenceUtil.getInstance().putBoolean("is_first_in", false)
                    startMainActivity()
                    dialog.dismiss()
                }

                override fun onCancelClick() {
                    finish()
                }
            })
        }

        // 获取开屏本地数据
        val data = PreferenceUtil.getInstance().getString("splash_data", "")
        LogUtil.i(tag, "splashJson=$data")
        // Empty stored data means there is no splash image, so navigation is simply posted after
        // 50 ms.
        if (!TextUtils.isEmpty(data)) {
            val bean = JsonUtil.fromJson(data, SplashPicResp::class.java)
            preloadPic(bean)
        } else {
            handler.postDelayed({
                startMainActivity()
            }, 50)
        }
    }

    private fun themeColor() {
        val url = "https://news-app.example/v1/index/theme"
        OkHttpUtil.getInstance().get(url, ThemeColorResp::class.java, object : OkHttpUtil.RespCallBack<ThemeColorResp> {
            override fun onSuccess(resp: ThemeColorResp) {
                // Failures are ignored, so any previously stored value stays in place.
                PreferenceUtil.getInstance().pushString("theme_color", JsonUtil.toJson(resp))
            }

            override fun onFail(code: Int, msg: String) {
            }
        })
    }

    private fun getSystemConfig() {
        val url = "https://news-app.example/v1/index/getSystemConfig"
        OkHttpUtil.getInstance().get(url, SystemConfigResp::class.java, object : OkHttpUtil.RespCallBack<SystemConfigResp> {
            override fun onSuccess(resp: SystemConfigResp) {
                PreferenceUtil.getInstance().pushString("system_config_text", resp.data.share_tips)
            }

            override fun onFail(code: Int, msg: String) {
            }
        })
    }

    /**
     * 预加载图片
     */
    private fun preloadPic(resp: SplashPicResp) {
        // Null or empty data takes the same 50 ms delayed start as having no stored JSON.
        if (resp.data == null || resp.data.size == 0) {
            handler.postDelayed({
                startMainActivity()
            }, 50)
            return
        }

        if (resp.data.size > 0) {
            val url = resp.data[0].img_path
            // The cached image is looked up as "<md5 of URL>.png" in the picture directory; if
            // that file is absent, nothing is shown and navigation starts at once.
            val md5 = FileUtil.toMd5(url)
            val context = this
            val picDir = FileUtil.getPicPath(context)!!
            val name = "$md5.png"
            val file = FileUtil.isFileExist(picDir, name)
            if (file != null) {
                // startMainActivity runs from the callback given to GlideUtil.load, not right
                // after the call.
                GlideUtil.load(context, pic, file) {
                    startMainActivity()
                }
            } else {
                startMainActivity()
            }
        }

    }

    /**
     * 打开首页
     */
    private fun startMainActivity() {

        if (PreferenceUtil.getInstance().getBoolean("is_first_in", true)) {
            return
        }

        val context = this
        // The SDK is only set up here, past the first-launch guard, so it is never initialized
        // before the privacy dialog is confirmed.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "")

        val intent = Intent(context, MainActivity::class.java)
        startActivity(intent)
        // Passing 0, 0 turns off the transition animation between the two screens.
        overridePendingTransition(0, 0)
        finish()
    }
}
