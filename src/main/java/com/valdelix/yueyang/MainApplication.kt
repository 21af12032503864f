/*
 * Sets up process-wide services when the app starts, in this order: the X5 web engine,
 * preferences, analytics pre-initialisation and a logging service. It also holds one lazily built
 * HTTP caching proxy for video, which callers reach from any Context through the companion
 * getProxy.
 */
package com.valdelix.yueyang

import android.app.Application
import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.valdelix.yueyang.service.LogService
import com.valdelix.yueyang.util.PreferenceUtil
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure

class MainApplication : com.briverex.yueyang.application.YYApplication() {


    companion object{
        // Lazily creates the shared video cache proxy on the application instance
        fun getProxy(context: Context): HttpProxyCacheServer {
            // The cast only succeeds when the app's Application class is MainApplication;
            // otherwise it throws ClassCastException.
            val application = context.applicationContext as MainApplication
            return if (application.httpProxyCacheServer == null) {
                application.newProxy().also { application.httpProxyCacheServer = it }
            }
            else application.httpProxyCacheServer!!
        }
    }

    /**
     * Null until the first getProxy call, after which the same instance is returned for the life
     * of the process.
     */
    private var httpProxyCacheServer: HttpProxyCacheServer? = null


    override fun onCreate() {
        super.onCreate()
        initWebView()
        PreferenceUtil.getInstance().init(this)

        UMConfigure.preInit(this, "UMENG_APP_KEY_PLACEHOLDER", "yueyang_outer")
        LogService.startService(this)
    }


    private fun initWebView() {
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        val preInitCallback: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(arg0: Boolean) {
            }

            override fun onCoreInitFinished() {
            }
        }
    // x5内核初始化接口
    QbSdk.initX5Environment(this, preInitCallback)
    }

    private fun newProxy(): HttpProxyCacheServer =
        HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)
                .build()
}
