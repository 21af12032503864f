/*
 * Hosts one web page in a WebView with a toolbar, load progress, a share button, an image picker
 * and full-screen video. onCreate registers for EventBus, finds the views and installs the WebView
 * clients, and only then does getData read the intent extras and load the first URL. The page
 * drives the activity through JsBridge callbacks and EventBus events. These set the title and
 * share data, start an update check, and run a Wx login flow: it fetches a token, then user info,
 * hands the result to the page as JSON and posts a refresh event. isReadyShare carries a flag from
 * a share action to the next onResume, which then shows a config text dialog once.
 */
package com.valdelix.yueyang.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.valdelix.yueyang.R
import com.valdelix.yueyang.data.eventbus.RefreshWebAfterLoginEvent
import com.valdelix.yueyang.data.eventbus.ShowTitleEvent
import com.valdelix.yueyang.data.eventbus.WxLoginEvent
import com.valdelix.yueyang.data.local.SocialShareBean
import com.valdelix.yueyang.data.local.WxAuthBean
import com.valdelix.yueyang.data.local.WxLoginJsData
import com.valdelix.yueyang.data.local.WxUserInfoBean
import com.valdelix.yueyang.dialog.ShareDialog
import com.valdelix.yueyang.dialog.SystemConfigTextDialog
import com.valdelix.yueyang.dialog.UpdateDialog
import com.valdelix.yueyang.manager.DialogManager
import com.valdelix.yueyang.net.OkHttpUtil
import com.valdelix.yueyang.net.js.JsBridge
import com.valdelix.yueyang.net.response.UpdateBean
import com.valdelix.yueyang.util.AppUtil
import com.valdelix.yueyang.util.JsonUtil
import com.valdelix.yueyang.util.LogUtil
import com.valdelix.yueyang.util.PreferenceUtil
import com.valdelix.yueyang.util.VersionUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebActivity : BaseActivity() {

	private var webView: WebView? = null
	/**
	 * Pending callback from onShowFileChooser; onActivityResult hands it the picked URI or null
	 * and then drops it.
	 */
	private var mUploadMessage: ValueCallback<Array<Uri>>? = null
	/**
	 * Share data supplied by the page through JsBridge; while it is null the share dialog falls
	 * back to currentUrl and the toolbar title.
	 */
	private var shareBean: SocialShareBean? = null
	private var progressBar: ProgressBar? = null
	private var toolbar: Toolbar? = null
	private var title: TextView? = null
	private var share: ImageView? = null
	/**
	 * A non-null mCustomView means a full-screen video is already showing, so onShowCustomView
	 * rejects a second one.
	 */
	private var mCustomView: View? = null
	private var videoLayout: FrameLayout? = null
	private var callback: WebChromeClient.CustomViewCallback? = null
	/**
	 * Set by ShareDialog or JsBridge when sharing starts; the next onResume shows the config text
	 * dialog and resets it.
	 */
	var isReadyShare: Boolean = false
	/**
	 * The URL from the intent, assigned only in getData. It is passed to
	 * AppUtil.openOffSiteOutside with each link and checked for #/login before a post-login
	 * reload.
	 */
	private lateinit var url: String
	/**
	 * Follows the last navigation, from getData and shouldOverrideUrlLoading; the share dialog
	 * uses it when no shareBean exists.
	 */
	private lateinit var currentUrl:String
	private var progressBarBg: ImageView? = null
	private lateinit var jsBridge: JsBridge
	private val tag = javaClass.simpleName
	/**
	 * Comes from the isTitle extra. When false, the toolbar starts hidden and onReceivedTitle
	 * ignores page titles, but JsBridge and ShowTitleEvent can still show the toolbar.
	 */
	private var isTitle=true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_web)
		//注册evenbus
		EventBus.getDefault().register(this)
		// initWebView must run before getData, because getData loads into webView and toggles the
		// toolbar and share views found here.
		initToolBar()
		initProgressBar()
		initVideoLayout()
		initWebView()
		getData()
	}

	private fun initToolBar() {
		toolbar = findViewById(R.id.activity_web_toolbar)
		title = findViewById(R.id.activity_web_title)
		share = findViewById(R.id.activity_web_share)
		// A new dialog is built on each click, so it always uses the latest shareBean or
		// currentUrl.
		share?.setOnClickListener {
			val dialog = ShareDialog(this)
			dialog.setType(2)
			dialog.setCallBack(object : ShareDialog.CallBack {
				override fun onShareToast() {
					isReadyShare = true
				}
			})
			if (shareBean != null) {
				//使用jsbridge获取的数据
				val url = shareBean!!.getUrl()
				val shareTitle = shareBean!!.getTitle()
				val thumbUrl = shareBean!!.getThumbUrl()
				val shareObjectDesc = shareBean!!.getShareObjectDesc()
				dialog.setShareData(url, shareTitle, thumbUrl, shareObjectDesc)
			} else {
				// Fallback share data: the current page URL and the visible title, with no
				// thumbnail or description.
				dialog.setShareData(currentUrl, title?.text.toString(), "","")
			}
			dialog.show()
		}
		setSupportActionBar(toolbar)
		// If no action bar was installed, the method returns early and the navigation listener is
		// never set.
		val supportActionBar = supportActionBar ?: return
		supportActionBar.setHomeButtonEnabled(true)
		supportActionBar.setDisplayHomeAsUpEnabled(true)
		supportActionBar.setDisplayShowTitleEnabled(false)
		toolbar?.setNavigationOnClickListener { finish() }
	}

	private fun initVideoLayout() {
		videoLayout = findViewById<FrameLayout>(R.id.web_video_layout)
	}

	private fun initProgressBar() {
		progressBar = findViewById(R.id.activity_web_progress)
		progressBarBg = findViewById(R.id.activity_web_progress_bg)
	}

	private fun initWebView() {
		webView = findViewById(R.id.activity_webview)
		// Exposed to page scripts as the "Android" object below.
		jsBridge = JsBridge(this)
		jsBridge.setCallBack(object : JsBridge.CallBack {
			override fun onShowTitle(title: String) {
				toolbar?.visibility = View.VISIBLE
				this@WebActivity.title?.text = title
			}

			override fun onShowShare(shareBean: SocialShareBean) {
				this@WebActivity.shareBean = shareBean
				toolbar?.visibility = View.VISIBLE
				// pageTitle wins over title when it is non-empty; the share button is revealed
				// either way.
				if (!TextUtils.isEmpty(shareBean.pageTitle)) {
					this@WebActivity.title?.text = shareBean.pageTitle
				} else {
					this@WebActivity.title?.text = shareBean.title
				}
				share?.visibility = View.VISIBLE
			}

			override fun onShareToast() {
				isReadyShare = true
			}

			override fun checkNewVersion() {
				checkUpdate()
			}
		})
		val settings = webView?.settings
		settings?.defaultTextEncodingName = "UTF-8"
		settings?.useWideViewPort = false
		settings?.setSupportZoom(true)
		settings?.builtInZoomControls = true
		settings?.domStorageEnabled = true
		settings?.savePassword = true
		settings?.mediaPlaybackRequiresUserGesture = false
		settings?.displayZoomControls = false
		var userAgentString = settings?.userAgentString
		// Appends " yueyang-android" to the default user agent, so page scripts and servers can
		// see the token.
		settings?.userAgentString = userAgentString + " yueyang-android"
		settings?.javaScriptEnabled = true
		settings?.setAllowContentAccess(true)
		settings?.allowFileAccess = true
		settings?.allowFileAccessFromFileURLs = false
		settings?.setAllowUniversalAccessFromFileURLs(false)
		settings?.blockNetworkImage = false
		// Pinned at 100 so the system font scale does not resize page text.
		settings?.textZoom = 100
		// setMixedContentMode exists only from API 21, hence the guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings?.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
		}
		webView?.addJavascriptInterface(jsBridge, "Android")
		webView?.setOnKeyListener(object : View.OnKeyListener {
			override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
				// Back first walks the WebView history. Returning false when there is no history
				// lets the activity handle back normally.
				if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView?.canGoBack() == true) {
						webView?.goBack()
						return true
					}
				}
				return false
			}
		})
		webView?.setWebViewClient(object : WebViewClient() {
			override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
				Log.i(tag,"shouldOverrideUrlLoading-->url=$url")
				// A null URL is consumed and nothing loads.
				if (url == null) return true
				currentUrl = url!!
				// Any scheme not starting with "http" (which also covers https), such as tel:,
				// goes to an external app if one resolves. It is always consumed so the WebView
				// never tries to load it.
				if (!url.startsWith("http")){
					val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
					if (intent.resolveActivity(packageManager) != null){
						startActivity(intent)
					}
					return true
				}
				// When AppUtil.openOffSiteOutside returns true for this link and the start URL,
				// the link counts as handled and is not loaded here.
				if (AppUtil.openOffSiteOutside(this@WebActivity, url, this@WebActivity.url)) {
					return true
				}
				webView?.loadUrl(url)
				return super.shouldOverrideUrlLoading(view, url)
			}

		})
		webView?.setWebChromeClient(object : WebChromeClient() {
			override fun onProgressChanged(view: WebView?, newProgress: Int) {
				super.onProgressChanged(view, newProgress)
				LogUtil.i(tag, "onProgressChanged progress=$newProgress")
				// At 100 the bar and its background hide; any lower value shows them again, so
				// each new load brings them back.
				if (newProgress >= 100) {
					progressBar?.visibility = View.GONE
					progressBarBg?.visibility = View.GONE
				} else {
					progressBar?.visibility = View.VISIBLE
					progressBarBg?.visibility = View.VISIBLE
				}
				progressBar?.progress = newProgress
			}

			override fun onReceivedTitle(view: WebView?, newTitle: String?) {
				super.onReceivedTitle(view, newTitle)
				Log.i(tag,"onReceivedTitle-->title=$newTitle")
				if (isTitle){
					title?.text = newTitle
				}
			}

			// Offers only images, whatever fileChooserParams asks for; the result comes back in
			// onActivityResult under FILE_CHOOSER_RESULT_CODE.
			override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
				mUploadMessage = filePathCallback
				val intent = Intent(Intent.ACTION_GET_CONTENT)
				intent.addCategory(Intent.CATEGORY_OPENABLE)
				intent.type = "image/*"
				startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE)
				return true
			}

			override fun onShowCustomView(view: View?, customViewCallback: CustomViewCallback?) {
				super.onShowCustomView(view, customViewCallback)
				Log.i(tag, "onShowCustomView!!! view=$view")
				if (mCustomView != null) {
					// The extra view is dismissed at once through its own callback, leaving the
					// current video in place.
					customViewCallback?.onCustomViewHidden()
					return
				}
				mCustomView = view
				mCustomView?.visibility = View.VISIBLE
				callback = customViewCallback
				videoLayout?.addView(view)
				videoLayout?.visibility = View.VISIBLE
				videoLayout?.bringToFront()
				// Change orientation
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			}

			// Undoes onShowCustomView: removes the view, notifies WebView, and forces portrait.
			// Clearing both fields lets the next video go full screen.
			override fun onHideCustomView() {
				super.onHideCustomView()
				Log.i(tag,"onHideCustomView!!!")
				videoLayout?.removeView(mCustomView)
				videoLayout?.visibility = View.GONE
				if (callback != null) callback?.onCustomViewHidden()
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				mCustomView = null
				callback = null
			}

		})
	}

	private fun getData() {
		// A missing extra gives null, and toString turns it into the text "null", so url is never
		// null.
		url = intent.getStringExtra("url").toString()
		isTitle = intent.getBooleanExtra("isTitle", true)
		if (isTitle){
			toolbar?.visibility = View.VISIBLE
		}else{
			toolbar?.visibility = View.GONE
		}
		// The page actually loaded is whatever AppUtil.getSuffixUrl builds from url; currentUrl
		// starts from that value.
		val newUrl = AppUtil.getSuffixUrl(this, url)
		Log.i(tag,"newUrl=$newUrl")
		webView?.loadUrl(newUrl)
		currentUrl = newUrl
		// The share button is shown for any URL outside the H5 site prefix, or for one containing
		// /anchor. Otherwise it waits for JsBridge's onShowShare.
		if (!newUrl.contains("https://h5.news-portal.example/")||newUrl.contains("/anchor")){
			//站外页面和主播列表显示分享按钮
			share?.visibility = View.VISIBLE
		}
	}

	/**
	 * Reached only through JsBridge's checkNewVersion callback.
	 */
	private fun checkUpdate() {
		val okHttpUtil = OkHttpUtil.getInstance()
		okHttpUtil.get(
			"https://api.news-portal.example/api/download/android",
			UpdateBean::class.java,object :OkHttpUtil.RespCallBack<UpdateBean>{
				override fun onSuccess(resp: UpdateBean) {
					handleUpdateInfo(resp)
				}

				override fun onFail(code: Int, msg: String) {
				}

			})
	}

	private fun handleUpdateInfo(resp: UpdateBean) {
		val localVersion = VersionUtil.getVerName(this)
		// Versions are compared as integers after the dots are removed; e.g. local "2.0.9" gives
		// 209 and server "2.1.0" gives 210, so the dialog shows. A non-numeric part makes parseInt
		// throw NumberFormatException.
		val version = Integer.parseInt(localVersion.replace(".", ""))
		val serverVersion = Integer.parseInt(resp.data.version.replace(".", ""))
		if (serverVersion > version){
			val updateDialog = UpdateDialog(this, resp.data)
			updateDialog.show()
			updateDialog.showLogic()
		}else{
			Toast.makeText(this,"已经是最新版！",Toast.LENGTH_SHORT).show()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		//注销evenbus
		EventBus.getDefault().unregister(this)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		// A cancelled pick or a foreign request code answers the pending chooser with null.
		if (RESULT_OK != resultCode || requestCode != FILE_CHOOSER_RESULT_CODE) {
			mUploadMessage?.onReceiveValue(null)
		} else {
			if (intent != null) {
				val dataUri = intent.data
				if (dataUri != null) {
					// Only the single data URI is returned; multiple selections are not read from
					// the intent.
					val uris = arrayOf(dataUri)
					for (u in uris) {
						Log.e(tag, "系统返回URI：$u")
					}
					mUploadMessage?.onReceiveValue(uris)
				} else {
					mUploadMessage?.onReceiveValue(null)
				}
			}
		}
		// Cleared after every result so a stale callback is never reused.
		mUploadMessage = null
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Follows the orientation forced by the custom-view handlers: landscape hides the status
		// bar, portrait restores it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
		}
	}

	companion object {
		const val FILE_CHOOSER_RESULT_CODE = 1

		fun startWebActivity(mContext: Context, url: String,isTitle:Boolean) {
			val intent = Intent(mContext, WebActivity::class.java)
			intent.putExtra("isTitle",isTitle)
			// A URL starting with http passes unchanged. Anything else is treated as a path under
			// the H5 site prefix, e.g. "news/1" becomes that prefix followed by "news/1".
			if (url.startsWith("https")||url.startsWith("http")){
				intent.putExtra("url", url)
			}else{
				intent.putExtra("url", "https://h5.news-portal.example/"+url)
			}
			mContext.startActivity(intent)
		}
	}

	override fun onResume() {
		super.onResume()
		// Any loading dialog left open by the DialogManager singleton is hidden whenever the
		// activity returns to the foreground.
		DialogManager.instance.hideLoadingDialog()
		if (isReadyShare) {
			val text =
				PreferenceUtil.getInstance().getString("system_config_text", "")
			val systemConfigTextDialog = SystemConfigTextDialog(this)
			systemConfigTextDialog.show()
			systemConfigTextDialog.setConfigText(text)
			isReadyShare = false
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessage(event: ShowTitleEvent) {
		// Shows the toolbar even when isTitle was false.
		toolbar?.visibility = View.VISIBLE
		title?.text = event.title
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessage(event: WxLoginEvent) {
		// Step one of Wx login: the auth code is exchanged for a token, and the parsed
		// access_token and openid go to getUserInfo along with the original SDK response.
		val okHttpUtil = OkHttpUtil.getInstance()
		okHttpUtil.getWxAccessToken(event.resp.code,object : OkHttpUtil.RespCallBackNormal {
			override fun onSuccess(resp: String) {
				val wxAuthBean = JsonUtil.fromJson(resp, WxAuthBean::class.java)
				getUserInfo(wxAuthBean.access_token,wxAuthBean.openid,event.resp)
			}

			override fun onFail(code: Int, msg: String) {
			}
		})
	}

	private fun getUserInfo(accessToken: String, openid: String, authResp: SendAuth.Resp) {
		val okHttpUtil = OkHttpUtil.getInstance()
		// Step two: openid, token, the raw SendAuth.Resp and the user info are merged into one
		// WxLoginJsData. It is sent to the page as JSON, then RefreshWebAfterLoginEvent is posted,
		// which this activity also receives.
		okHttpUtil.getWxUserInfo(accessToken,openid,object : OkHttpUtil.RespCallBackNormal {
			override fun onSuccess(resp: String) {
				val wxUserInfoBean = JsonUtil.fromJson(resp, WxUserInfoBean::class.java)
				//拼接参数
				val data = WxLoginJsData()
				data.openid = openid
				data.access_token = accessToken
				data.wxData = authResp
				data.wxUserInfo = wxUserInfoBean
				val dataJson = JsonUtil.toJson(data)
				LogUtil.i(tag,"dataJson="+dataJson)
				sendDataToJs(dataJson)
				//发送刷新主页的广播
				EventBus.getDefault().post(RefreshWebAfterLoginEvent())
			}

			override fun onFail(code: Int, msg: String) {
			}

		})
	}

	//把拿到的数据发送给js
	fun sendDataToJs(json: String?) {
		//转义后放入js单引号字符串
		val escaped = json?.replace("\\", "\\\\")?.replace("'", "\\'")
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again; e.g. it's becomes it\'s inside the single-quoted login3rd argument.
		webView?.loadUrl("javascript:login3rd('WEI_XIN',\u00a0'$escaped')")
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessage(event: RefreshWebAfterLoginEvent) {
		// Checks the start URL, not currentUrl. The page reloads after login unless that URL
		// contains the #/login route.
		if (!url.contains("#/login")) {
			webView?.reload()
		}
	}
}
