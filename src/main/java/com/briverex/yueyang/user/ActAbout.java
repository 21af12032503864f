/*
 * Shows either a help or about page, or a download page, in a WebView built at runtime. The
 * "msg_about" extra picks the page title and the parameter code. For types 0 and 1 with a network
 * connection, a loading indicator is shown, and 200 ms later message 1 starts ThreadGetData. That
 * thread stores the fetched SearchSysParaValue in ParaValue, then posts message 2 so setData loads
 * the first item's link on the handler's thread, and message 7 to hide loading. Type 2 loads the
 * application's m_DownUrl directly, with no fetch.
 */
package com.briverex.yueyang.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.ShareParaItem;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.RetrieveParaDetail;
import com.briverex.yueyang.user.biz.SearchSysParaValue;

public class ActAbout extends OtherBaseActivity {

	WebView wvContents;
	SearchSysParaValue ParaValue;
	RetrieveParaDetail Retrieve;
	/**
	 * Compared against "0", "1" and "2"; staying empty makes ThreadGetData return at once.
	 */
	String sType = "";  //0：关于我们  1：帮助
	LinearLayout llWeb ;
	/**
	 * "USERHELP" for type 1 and "ABOUTUS" for type 0; type 2 and any other value leave it empty.
	 */
	String sCode ="";
	
	/**
	 * 返回按钮
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
        public void onClick(View view)
        {
            finish();
        }
	};
	/**
	 * 消息响应
	 * */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
    	// Message 1 starts the fetch thread, 2 loads the fetched link into the WebView, and 7
    	// hides the loading indicator; other codes are ignored.
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case 1: 
    			ThreadGetData getData = new ThreadGetData();
    			getData.start();
    			break;
    		case 2:
    			setData();
    			break;
    		case 7:
    			hideLoading();
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    //调用接口-获取关于我们/帮助
    public class ThreadGetData extends Thread {
    	public void run(){
    		// This return comes before the try, so message 7 is sent here directly.
    		if (bUserCancel||"".equals(sType)) {
    			mHandler.sendEmptyMessage(7);
    			return;
    		}
    		// Runs on the worker thread; the result is kept in the field so setData can read it
    		// when message 2 arrives.
    		ParaValue = SearchSysParaValue.getInstance(ActAbout.this, sCode, "");
    		try{
    			// Returning from inside the try still runs the finally, so an empty or null result
    			// hides loading without loading any page.
    			if (ParaValue == null ||ParaValue.size()==0)
    				return;
    			
    			mHandler.sendEmptyMessage(2);
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}finally{
    			// Sent after message 2, so on success the page load is queued before loading is
    			// hidden.
    			mHandler.sendEmptyMessage(7);
    		}
        }
    }
    
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		YYApplication app = (YYApplication)getApplicationContext();
		String sTitle = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			sType = bundle.getString("msg_about");
			// Each type sets its own title; type 2 sets no sCode because its page is not fetched.
			if (sType.equals("1")){
				sCode = "USERHELP";
				sTitle = getResources().getString(R.string.msg_user_help);
			}
			if (sType.equals("0")){
				sCode = "ABOUTUS";	
				sTitle = getResources().getString(R.string.msg_user_about);
			}
			if (sType.equals("2")){
				sTitle = getResources().getString(R.string.msg_user_download);
			}
		}
		
		initTitle(false,false,sTitle,this,"",0);
		
		// 设置返回按钮
		iv_Backup.setOnClickListener(btnClickListener);
		
		llWeb = (LinearLayout)findViewById(R.id.ll_web);
		// Built in code and added to ll_web so it fills the container.
		wvContents = new WebView(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		wvContents.setLayoutParams(param);
		
        // JavaScript is on, while file access, geolocation, form saving, zoom and caching are off,
        // so each visit fetches fresh content.
        WebSettings settings = wvContents.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存
        settings.setAppCacheEnabled(false);
        wvContents.setWebViewClient(new WebViewClient() {

            // Load errors are swallowed, so the user gets no message when a page fails.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String fallingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps clicked links inside this WebView instead of handing them
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Together with LOAD_NO_CACHE, this clears the cache after every page so nothing
                // is kept between visits.
                view.clearCache(true);
            }
        });
		llWeb.addView(wvContents);
		if (!sType.equals("2")){
			if (YYApplication.getInstance().hasNetWork()){
				showLoading(this,"");
				mHandler.sendEmptyMessageDelayed(1, 200);
			}else{
				// Without a network nothing is loaded and loading is never shown, so the screen
				// stays blank.
				Toast.makeText(ActAbout.this, "当前网络不可用", Toast.LENGTH_LONG).show();
			}
		}else{
			wvContents.loadUrl(app.m_DownUrl);
		}
	}

	@SuppressLint("HandlerLeak")
	private void setData(){
		// Skipped if bUserCancel is set or the fetch gave no items; only the first item's share
		// link is ever shown.
		if (bUserCancel||ParaValue ==null ||ParaValue.size()<=0)
			return;
		ShareParaItem Item = ParaValue.get(0);
		wvContents.loadUrl(Item.getShareLink());
	}
	
}
