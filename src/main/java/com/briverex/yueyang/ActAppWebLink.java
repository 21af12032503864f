/*
 * Shows a full-screen WebView that opens the link passed in the "appweb" extra and gives the page
 * five JavaScript bridges: a login prompt, the stored user info, the app version, and a read/write
 * share counter. The WebViewClient records each page URL in curPageUrl, so the user-info bridge
 * answers only pages on the same host as the starting link. The share button opens the share panel
 * with the current page title, and each successful share increments the same counter the page can
 * read. The comefrom extra picks the exit path: 1 just finishes, and any other value returns to
 * ActMainActivity.
 */
package com.briverex.yueyang;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.briverex.yueyang.log.Log;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.utils.UmShare;
import com.briverex.yueyang.utils.Utils;

public class ActAppWebLink extends OtherBaseActivity implements View.OnClickListener {
    private WebView mywebview;
    private UmShare mUmShare = null;
    private String appLink;
    private String wlTitle = "";
    ImageView  iv_back;
    View inputview = null;
    InputMethodManager inputmanger = null;
    /**
     * Share counter written by the share-success callback and by the setmysharecount bridge, and
     * read back by getmysharecount.
     */
    int mycount = 0;
    /**
     * 1 means every exit simply finishes; any other value, including the default 0, goes back to
     * ActMainActivity instead.
     */
    int comefrom = 0;
    TextView tv_left;
    /**
     * Volatile because onPageStarted writes it on the UI thread, while WebView calls the getmyuser
     * bridge on its own JavaScript thread.
     */
    private volatile String curPageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_weblink);
        mywebview = findViewById(R.id.mywebview);
        mUmShare = UmShare.getInstance(ActAppWebLink.this);

        ProgressDialog mDialog = new ProgressDialog(ActAppWebLink.this);
        mDialog.setTitle("正在跳转");
        mDialog.setMessage("请稍候");
        inputview = getWindow().peekDecorView();
        // Settings and clients are installed before loadUrl below, so the first page already runs
        // with JavaScript on and reports its title.
        setMyWeb();
        findViewById(R.id.iv_comment).setOnClickListener(this);
        tv_left = findViewById(R.id.tv_left);
        appLink = getIntent().getStringExtra("appweb");
        comefrom = getIntent().getIntExtra("comefrom",0);
        // With comefrom 1 the title bar's right text stays empty; otherwise it shows a close
        // label.
        if (comefrom == 1) {
            this.initTitle(false, false, "", ActAppWebLink.this, "", R.drawable.share_white, "");

        } else {
            this.initTitle(false, false, "", ActAppWebLink.this, "", R.drawable.share_white, "关闭");
        }
        iv_back = findViewById(R.id.iv_backup);
        iv_back.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        // Seeds the URL that the host check uses, in case the page calls getmyuser before the
        // first onPageStarted.
        curPageUrl = appLink;
        mywebview.loadUrl(appLink);
        mywebview.addJavascriptInterface(new MyUserInfo() {
            @JavascriptInterface
            @Override
            public void getUserInfo(String islogin) {
                 // Only the exact text "yes" does anything: it opens the login screen if the app
                 // has no logged-in user, and does nothing otherwise.
                 if("yes".equals(islogin))
                 {
                     if(!appS.bLogin)
                     {
                         Intent in=new Intent(ActAppWebLink.this, ActUserLogin.class);
                         startActivity(in);
                     }
                 }
            }

        }, "getuserinfo");
        mywebview.addJavascriptInterface(new GetMyUser() {
            @JavascriptInterface
            @Override
            public String getUserInfo() {
                String strres="";
                try {

                    strres = "";
                    // Pages whose host differs from the starting link's host, compared ignoring
                    // case, get an empty string.
                    if(!isAppHost(curPageUrl))
                        return strres;
                    // Logged in returns the stored "myuserinfo" preference, or "" if it is empty;
                    // logged out returns a JSON text with loginStatus 0.
                    if(appS.bLogin)
                    {
                        if(!TextUtils.isEmpty(appS.getPrefString("myuserinfo")))
                        {
                            strres = appS.getPrefString("myuserinfo");
                        }
                    }
                    else
                    strres= JSON.toJSON("{\"loginStatus\":\"0\"}").toString();
                } catch (Exception ex) {

                }
                // Any exception above leaves strres as the empty string it was set to.
                return strres;
            }

        }, "getmyuser");
        //匿名内部类，添加GetMyVersion接口
        mywebview.addJavascriptInterface(new MyVersion() {
            @JavascriptInterface
            @Override
            public String getVer() {
                String strres="";
                // The version comes from Utils.getPackageVer with the application context, not
                // this activity.
                strres = Utils.getPackageVer(ActAppWebLink.this.getApplicationContext());
                return strres;
            }

        }, "getmyversion");
        mywebview.addJavascriptInterface(new GetShareCount() {
            @JavascriptInterface
            @Override
            public int getShareCount(){
                // Lets the page read how many shares have succeeded, including any value it set
                // itself.
                return ActAppWebLink.this.mycount;
            }

        }, "getmysharecount");
        mywebview.addJavascriptInterface(new SetShareCount() {
            @JavascriptInterface
            @Override
            public void setShareCount(int scount) {
                // Overwrites the counter, so a later successful share adds one to this value.
                ActAppWebLink.this.mycount=scount;

                Log.i("webview",""+scount);

            }

        }, "setmysharecount");

    }

    private void setMyWeb() {
        final ActAppWebLink link = this;
        mywebview.setScrollBarStyle(1);

        mywebview.getSettings().setDefaultTextEncodingName("utf-8");
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.getSettings().setSupportZoom(true);
        mywebview.getSettings().setBuiltInZoomControls(true);
        mywebview.getSettings().setDisplayZoomControls(false);
        mywebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS自动打开新窗口
        mywebview.getSettings().setUseWideViewPort(true);
        mywebview.getSettings().setLoadWithOverviewMode(true);
        mywebview.getSettings().setAllowFileAccess(true);
        mywebview.getSettings().setGeolocationEnabled(false);
        mywebview.getSettings().setDomStorageEnabled(true);
        mywebview.getSettings().setSaveFormData(true);
        mywebview.setWebChromeClient(new WebChromeClient() {


            public void onProgressChanged(WebView view, int progress) {
                // Activity progress runs 0 to 10000, so WebView's 0 to 100 is scaled; 45 becomes
                // 4500.
                link.setProgress(progress * 100);
            }

            public void onReceivedTitle(WebView view, String title) {
                // The title is also kept in wlTitle, which the share button uses as both share
                // title and text.
                link.setTitle(title);
                wlTitle=title;
            }

        });
        mywebview.setWebViewClient(new WebViewClient() {

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Toast.makeText(link, "异常:! " + description, Toast.LENGTH_LONG).show();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each navigation start updates the URL that isAppHost checks for the getmyuser
                // bridge.
                curPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView; returning true tells WebView the app
                // handled the navigation.
                view.loadUrl(url);
                return true;
            }

        });

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean cancall = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键

            // The back key is always consumed, since cancall stays true, and it never steps back
            // through the WebView history.
            if (comefrom == 1) {
                finish();
            } else {
                redirectTo();
            }

        } else {
            cancall = super.onKeyDown(keyCode, event);
        }
        return cancall;
    }
    private void redirectTo() {
        // Opens the main screen, then finishes this one so it does not stay on the back stack.
        Intent intent = new Intent(this,ActMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text label and the back icon follow the same exit rule as the back key.
            case R.id.tv_left:
                if (comefrom == 1) {
                    finish();
                } else {
                    redirectTo();
                }
                break;
            case R.id.iv_backup:
                if (comefrom == 1) {
                    finish();
                } else {
                    redirectTo();
                }
                break;
            case R.id.iv_comment:
                // Shares the starting link appLink, not the page currently shown, under the latest
                // received title.
                mUmShare.setShareContent(appLink, "", wlTitle, wlTitle);
                // Closes any open keyboard before the share panel appears.
                hideInput();
                if(this.mUmShare!=null)
                {
                    this.mUmShare.addDisplayList(new UmShare.OnUMShareListenerCallBack() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Only success increments the counter; error and cancel leave it
                            // unchanged.
                            mycount++;
                            Log.i("webview",""+mycount);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }

                    });
                }
                break;
        }
    }
    private void hideInput()
    {
        // Skipped when peekDecorView returned null in onCreate.
        if(inputview!=null)
        {
            inputmanger=  (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(inputview.getWindowToken(), 0);
        }

    }
    private boolean isAppHost(String url) {
        // Null URLs become "", whose parsed host is null, so the check returns false; otherwise
        // the two hosts must match ignoring case.
        String host = Uri.parse(url == null ? "" : url).getHost();
        String appHost = Uri.parse(appLink == null ? "" : appLink).getHost();
        return host != null && host.equalsIgnoreCase(appHost);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to UMShareAPI so the share SDK can finish its callbacks.
        UMShareAPI.get(ActAppWebLink.this).onActivityResult(requestCode,resultCode,data);

    }
        //用于web端js给androind客户端调用。

    interface MyUserInfo {
        /**
         * Exposed as "getuserinfo"; the page passes a login flag.
         */
        @JavascriptInterface
        void getUserInfo(String islogin);

    }

    //通过web端js调用android返回我的用户信息。
    interface GetMyUser {
        @JavascriptInterface
        String getUserInfo();
    }

    /**
     * Exposed as "getmysharecount"; returns mycount.
     */
    interface GetShareCount {
        @JavascriptInterface
        int getShareCount();
    }

    /**
     * Exposed as "setmysharecount"; replaces mycount.
     */
    interface SetShareCount {
        @JavascriptInterface
        void setShareCount(int scount);
    }

    //通过web端js调用android返回我的版本信息。
    interface MyVersion {
        @JavascriptInterface
        String getVer();
    }

}
