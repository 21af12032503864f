/*
 * Hosts a WebView that loads a URL passed through fragment arguments and can show a themed toolbar
 * above it. newInstance stores the URL and toolbar flag, onCreateView inflates the layout and
 * binds progress, WebView and toolbar views, and onViewCreated reads the arguments and starts the
 * load. A JsBridge exposed to page scripts sets a share flag, and onResume turns that flag into a
 * one-time success toast. The back key steps through WebView history before the host gets it.
 */
package com.valdelix.yueyang.fragment

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.valdelix.yueyang.R
import com.valdelix.yueyang.activity.WebActivity
import com.valdelix.yueyang.data.local.SocialShareBean
import com.valdelix.yueyang.manager.DialogManager
import com.valdelix.yueyang.net.js.JsBridge
import com.valdelix.yueyang.net.response.ThemeColorResp
import com.valdelix.yueyang.util.AppUtil
import com.valdelix.yueyang.util.GlideUtil
import com.valdelix.yueyang.util.JsonUtil
import com.valdelix.yueyang.util.LogUtil
import com.valdelix.yueyang.util.PreferenceUtil

class WebFragment : Fragment() {
    private val TAG = javaClass.simpleName
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressBarBg: ImageView
    private lateinit var url: String
    private lateinit var jsBridge: JsBridge
    private var isShowToolbar = false
    private lateinit var toolbar: View
    private lateinit var icon: ImageView
    private lateinit var search: TextView
    private lateinit var ronghehao: ImageView
    private var currentUrl: String? = null
    /**
     * Set only by the bridge's onShareToast callback and cleared in onResume, so one share yields
     * at most one toast.
     */
    private var isReadyShare = false //准备分享，获取到分享的ToastMsg后跳转到onResume弹出toast

    companion object {
        /**
         * The keys "url" and "show_toolbar" must match the ones read back in onViewCreated.
         */
        fun newInstance(url: String, isShowToolbar: Boolean): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("show_toolbar", isShowToolbar)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // All lateinit views must be bound here, because onViewCreated uses toolbar and webView
        // right away.
        return LayoutInflater.from(activity).inflate(R.layout.fragment_web, container, false)
            .also {
                initProgressBar(it)
                initWebView(it)
                initToolbar(it)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The WebViewClient compares later navigations against this field, so it has to be set
        // before loadUrl runs below.
        url = arguments?.getString("url").toString()
        // Comparing with true makes a missing arguments bundle count as false.
        isShowToolbar = arguments?.getBoolean("show_toolbar") == true
        if (isShowToolbar) {
            toolbar.visibility = View.VISIBLE
        } else {
            toolbar.visibility = View.GONE
        }
        // The page loaded is the stored URL after it passes through AppUtil.getSuffixUrl, not the
        // raw argument.
        val newUrl = AppUtil.getSuffixUrl(requireActivity(), url)
        LogUtil.i(tag, "newUrl=$newUrl")
        webView.loadUrl(newUrl)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a loading dialog left open while another screen was in front is
        // closed on return.
        DialogManager.instance.hideLoadingDialog()
        if (isReadyShare) {
            Toast.makeText(activity, "分享成功！", Toast.LENGTH_SHORT).show()
            isReadyShare = false
        }
    }

    private fun initProgressBar(view: View) {
        progressBar = view.findViewById(R.id.fragment_web_progress)
        progressBarBg = view.findViewById(R.id.fragment_web_progress_bg)
    }

    private fun initWebView(view: View) {
        webView = view.findViewById(R.id.fragment_webview)
        val settings = webView.settings
        //字符编码
        settings.defaultTextEncodingName = "UTF-8"
        //适应屏幕
        settings.useWideViewPort = false
        //缩放
        settings.setSupportZoom(true)
        //缩小放大按钮
        settings.builtInZoomControls = true
        //数据存储
        settings.domStorageEnabled = true
        //保存密码
        settings.savePassword = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.displayZoomControls = false

        // The suffix is added to the WebView's default agent, which lets pages tell they run
        // inside this app.
        settings.userAgentString = "${settings.userAgentString} yueyang-android"

        //启用javascript，使的web页面具备交互功能
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.blockNetworkImage = false
        settings.textZoom = 100
        //允许混合内容加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode only exists from API 21, hence the version check.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        jsBridge = JsBridge(activity!!)
        // Page scripts reach the bridge as the global object named Android.
        webView.addJavascriptInterface(jsBridge, "Android")

        // Reacting only to ACTION_DOWN makes one press step back one page; returning false when
        // there is no history lets the host handle back.
        webView.setOnKeyListener { _, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.i(TAG, "shouldOverrideUrlLoading-->url=$url")
                if (url != null) {
                    currentUrl = url
                    // Only links starting with http go to AppUtil.openOffSiteOutside, along with
                    // the fragment's first URL; if it returns true, the WebView does not load the
                    // link.
                    if (url.startsWith("http") && AppUtil.openOffSiteOutside(requireActivity(), url, this@WebFragment.url)) {
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                LogUtil.i(tag, "onProgressChanged progress=$newProgress")
                // For example, 40 shows the bar and its background at 40, while 100 hides both.
                if (newProgress >= 100) {
                    progressBar.visibility = View.GONE
                    progressBarBg.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBarBg.visibility = View.VISIBLE
                }
                progressBar.progress = newProgress
            }
        }

        // Of the callbacks, only onShareToast does anything in this fragment; title, share and
        // version events are ignored.
        jsBridge.setCallBack(object : JsBridge.CallBack {
            override fun onShowTitle(title: String) {}
            override fun onShowShare(shareBean: SocialShareBean) {}
            override fun checkNewVersion() {}

            override fun onShareToast() {
                isReadyShare = true
            }
        })
    }

    private fun initToolbar(view: View) {
        toolbar = view.findViewById(R.id.home_toolbar)
        icon = view.findViewById(R.id.home_top_icon)
        search = view.findViewById(R.id.home_search)
        ronghehao = view.findViewById(R.id.home_ronghehao)
        // The theme comes from JSON saved under "theme_color"; a parse exception leaves resp null
        // and the toolbar keeps its layout defaults.
        var resp: ThemeColorResp? = null
        try {
            resp = JsonUtil.fromJson(
                PreferenceUtil.getInstance().getString("theme_color", ""),
                ThemeColorResp::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (resp != null) {
            // "red" changes only the background, "gray" also swaps both images, and any other
            // value keeps the defaults.
            if (resp.data.app_theme == "red") {
                toolbar.setBackgroundResource(R.mipmap.top_bg_red)
            } else if (resp.data.app_theme == "gray") {
                toolbar.setBackgroundResource(R.mipmap.top_bg_grey)
                icon.setImageResource(R.mipmap.top_icon_grey)
                ronghehao.setImageResource(R.mipmap.top_ronghehao_grey)
            }
            // A non-empty app_images value is applied after the theme branch, so it overrides the
            // background chosen above.
            if (!resp.data.app_images.isNullOrEmpty()) {
                GlideUtil.setViewBackground(context, toolbar, resp.data.app_images)
            }
        }

        search.setOnClickListener {
            // context is null once the fragment is detached, so a late click opens nothing.
            context?.let { context ->
                WebActivity.startWebActivity(
                    context,
                    "https://web.portal.example/#/search",
                    false
                )
            }
        }

        ronghehao.setOnClickListener {
            context?.let { context ->
                WebActivity.startWebActivity(
                    context,
                    "https://web.portal.example/#/fusion",
                    false
                )
            }
        }
    }

    /**
     * Reloads whatever page is showing now, which may differ from the URL first loaded.
     */
    fun reloadUrl() {
        webView.reload()
    }

}
