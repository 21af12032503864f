/*
 * Shows the web page for a pushed message. onCreate reads url, seq and notifyId from the intent
 * extras, builds a WebView in code with file access, geolocation, form saving, zoom and caching
 * off but JavaScript on, loads url, and shows a loading indicator that onPageFinished hides. At
 * the same time a worker thread reports the message through UpdateMyMessage. The Handler turns
 * message 1 into a SearchSysParaValue lookup on a worker thread and message 2 into loading the
 * first result's share link on the main thread. Both title buttons cancel the notification and
 * close the screen.
 */
package com.briverex.yueyang.push;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.ShareParaItem;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.RetrieveParaDetail;
import com.briverex.yueyang.user.biz.SearchSysParaValue;
import com.briverex.yueyang.user.biz.UpdateMyMessage;

public class ActCFDetail extends OtherBaseActivity {

	RetrieveParaDetail Retrieve;
	SearchSysParaValue ParaValue;
	YYApplication app;
	String url, seq;
	Dialog dialog;
	int notifyId;
	LinearLayout llWeb;
	String sType = "";
	String sCode = "";
	WebView wvContents;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		app = (YYApplication) getApplicationContext();
		initTitle(false, false, "推送消息", this, "", 0);
		ivRight.setOnClickListener(btnClickListener);
		iv_Backup.setOnClickListener(btnClickListener);
		llWeb = (LinearLayout) findViewById(R.id.ll_web);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
			seq = bundle.getString("seq");
			notifyId = bundle.getInt("notifyId");
			// Falls back to the "messagepushseq" extra when "seq" is missing or empty.
			if (TextUtils.isEmpty(seq)) {
				seq = bundle.getString("messagepushseq");
			}
		}
		wvContents = new WebView(this);
		wvContents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings mWs = wvContents.getSettings();
		mWs.setLoadWithOverviewMode(true);
		// 不允许使用File协议
		mWs.setAllowFileAccess(false);
		// 不允许使用定位功能
		mWs.setGeolocationEnabled(false);
		// 设定不保存记录
		mWs.setSaveFormData(false);
		// 设定不允许执行缩放
		mWs.setSupportZoom(false);
		// 设定要执行Javascript
		mWs.setJavaScriptEnabled(true);
		// 不使用缓存
		mWs.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 不允许存取Application Cache
		mWs.setAppCacheEnabled(false);
		wvContents.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false keeps followed links inside this WebView instead of passing them
				// to another app.
				return false;
			}
			
			// Errors are ignored here, so the loading indicator is hidden only when onPageFinished
			// runs.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String fallingUrl) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Clears the cache after every finished page, alongside the LOAD_NO_CACHE mode set
				// above.
				view.clearCache(true);
				hideLoading();
			}

		});
		llWeb.addView(wvContents);
		wvContents.loadUrl(url);
		showLoading(this, "正在加载");
		// Runs alongside the page load; its result is not used by the screen.
		ThreadDelete thread = new ThreadDelete();
		thread.start();
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// notifyId is 0 when the extras did not carry it, since getInt defaults to 0.
			nm.cancel(notifyId);
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ThreadGetData getData = new ThreadGetData();
				getData.start();
				break;
			case 2:
				setData();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private void setData() {
		// bUserCancel comes from the base activity; nothing is loaded once the user has cancelled.
		if (bUserCancel) {

			return;
		}

		if (ParaValue == null || ParaValue.size() <= 0) {
			return;
		}

		// Only the first returned item is used; the rest are ignored.
		ShareParaItem Item = ParaValue.get(0);
		wvContents.loadUrl(Item.getShareLink());
	}

	public class ThreadGetData extends Thread {

		@Override
		public void run() {

			// Stops when the user cancelled or no sType is set; the lookup itself uses sCode.
			if (bUserCancel || "".equals(sType)) {
				return;
			}
			// Network lookup off the main thread; the result is kept in the field that setData
			// later reads on the UI thread.
			ParaValue = SearchSysParaValue.getInstance(ActCFDetail.this, sCode,
					"");
			try {
				if (ParaValue == null || ParaValue.size() == 0) {
					return;
				}
				// Message 2 is sent only when at least one item came back.
				mHandler.sendEmptyMessage(2);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	public class ThreadDelete extends Thread {

		@Override
		public void run() {

			// The customer id comes from the app's stored preferences; seq and "1,2" are passed
			// through unchanged.
			String CustomId = app.getPrefString("customerId");
			UpdateMyMessage.getInstance(ActCFDetail.this, CustomId, seq,
					"1,2");

		}
	}
}
