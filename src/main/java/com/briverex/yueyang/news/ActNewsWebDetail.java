/*
 * Shows one news item, a photo set or an external link in a WebView and wires the page's
 * JavaScript to native login, favorites, comments, sharing, dialing, map navigation and video full
 * screen. onCreate builds the start URL from the Intent's HomeClickEventModule, loads it, then
 * registers the JavaScript bridges and the comment popup. The page calls favoriteBtn once it has
 * loaded, and that call fills newsType, the comment permission, the share content and the favorite
 * state. Network work runs on short-lived Thread subclasses that report back through integer codes
 * on mHandler, whose cases run the matching UI updates on the main thread. Reply-target fields set
 * by getsuncommentid are read when a comment is sent and cleared when the soft keyboard closes.
 */
package com.briverex.yueyang.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.ctrl.MyWebview2;
import com.briverex.yueyang.log.Log;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.biz.AddFavorites;
import com.briverex.yueyang.news.biz.AddNewsComments;
import com.briverex.yueyang.news.biz.CancelFavorites;
import com.briverex.yueyang.news.biz.CheckFavorites;
import com.briverex.yueyang.news.biz.CommentPop;
import com.briverex.yueyang.news.biz.NewsDetailBiz;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.user.biz.AddLogHistory;
import com.briverex.yueyang.utils.ScreenUtils;
import com.briverex.yueyang.utils.UmShare;
import com.briverex.yueyang.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻详情页面，使用Webview显示
 */
public class ActNewsWebDetail extends OtherBaseActivity implements View.OnClickListener {
    /**
     * Share helper that favoriteBtn fills with link, image, title and text; the share button and
     * the WeChat and Weibo bridges all share through this one instance, and close, back and
     * onDestroy null it.
     */
    private UmShare mUmShare = null;
    LinearLayout activityRootView;
    /**
     * Local asset page used for every non-link news type; onCreate appends the query, so with
     * newsId 123 and customer c9 the start URL ends in
     * page.html?ab0101=123&customerid=c9&download=0.
     */
    private final static String ZHENGSHI_PRE = new StringBuilder().append("file:///android_asset/h5/page.html?")
            .toString();//正式地址
    /**
     * Display width and height in pixels, read in onCreate; the height is handed to the comment
     * popup as the screen height when the keyboard opens.
     */
    private int mscreenWidth;
    private int mscreenHeight;
    NewsDetailBiz newDetail;
    AddNewsComments NewsComments;
    AddFavorites Favorites;
    CancelFavorites cancelFavorites;
    CheckFavorites checkFavorites;
    /**
     * Whether the current user has favorited this item; set by the page's favoriteBtn data and by
     * the add, cancel and check results, and read when the keyboard closes to choose which star
     * icon to show again.
     */
    boolean bShoucang = false;
    private myWebChromeClient xwebchromeclient;
    private String strImgUrl;
    float Density;
    private LinearLayout mLinearLayout = null;
    /**
     * Container that holds the video view WebChromeClient hands over in onShowCustomView; it is
     * only visible while that view is attached.
     */
    private FrameLayout video_fullView;// 全屏时视频加载view
    private MyWebview2 webview;
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private HomeClickEventModule newsItem;
    /**
     * Stays empty until the Intent's item or the page supplies an id; each network thread does
     * nothing while it is empty.
     */
    private String newsId = "";
    String newsType = "";
    int Num;
    String strMsg;
    /**
     * Set by shouldOverrideUrlLoading when the page navigates to a URL that is neither an article
     * nor an image; while true, an opening keyboard shows no comment popup and a closing one does
     * not bring the bottom bar back.
     */
    boolean isWaiLian = false;
    /**
     * Set when navigation goes to a .jpg, .png, .JPEG or /pic.html URL; it keeps the bottom bar
     * hidden after the keyboard closes and keeps the close text hidden after going back.
     */
    boolean isPng = false;
    TextView texterror;
    TextView tv_reg, commentNum;
    MyEditText tv_Comment;
    ImageView iv_Sharp;
    // 顶部收藏取消收藏
    FrameLayout flFav;
    ImageView iv_Shoucang, iv_CancelShoucang, iv_toComment, iv_back;
    View inputview = null;
    /**
     * 是否取消收藏成功
     */
    private boolean retCancelFavorites = false;
    /**
     * Holds the page's ab0117 value: 1002 disables the comment box, 1001 enables it, and an empty
     * value disables it again when the keyboard closes.
     */
    private String isPlable = "";//是否可以评论
    /**
     * Address of the page now loading; written by onPageStarted on the main thread and read by the
     * getmyuser bridge on the WebView's bridge thread, so it is volatile to make the latest write
     * visible there.
     */
    private volatile String mPageUrl = "";
    /**
     * First URL loaded, kept so isTrustedPage can compare the host and scheme of later pages
     * against it.
     */
    private String mStartUrl = "";
    /**
     * Keyboard height in pixels, worked out in onSoftKeyboardOpened as the decor view height minus
     * the visible frame height.
     */
    int keyboardHeight;
    //评论内容
    String mPLcontent = "";
    boolean fullscreen = false;
    /**
     * Turned on when the page reports an iframe through myiframe; onResume then reloads the page
     * instead of just pausing video.
     */
    private boolean biframe = false;
    View mview;
    /**
     * Comment input popup created in initmain; it sends text back through onSendComment and also
     * keeps the per-news rate limit.
     */
    CommentPop commentpop;
    /**
     * This field and the next three describe the comment being replied to, as filled by
     * getsuncommentid; an empty sunPinglunId means a top-level comment, and all four are cleared
     * when the keyboard closes.
     */
    String sunPinglunId = "";
    String sunPinglunName = "";
    String upclassid = "";
    String ab0603 = "";
    /**
     * Pixel offset from getsuncommentid's top2 times Density; with top2 400 on a density of 3 it
     * becomes 1200.
     */
    float scrollHeight = 0.0F;
    /**
     * Pixel height from itemTop times Density minus 0.5; itemTop 50.5 at density 3 gives 151.0,
     * used as the spacer height and as part of the reply scroll.
     */
    float span = 0.0F;

    /**
     * Handler created while the activity is built, so its messages run on the main thread;
     * background threads post codes here so the views are changed only from that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 25, 27, 29 and 32 start the detail, check, add, cancel and send threads; 6
            // and 7 show and hide the loading dialog; 28, 30, 31 and 33 apply the add, cancel,
            // check and comment results.
            switch (msg.what) {
                case 1:
                    ThreadNewsDetail thread = new ThreadNewsDetail();
                    thread.start();
                    break;
                case 6:
                    showLoading(ActNewsWebDetail.this, strMsg);
                    break;
                case 7:
                    hideLoading();
                    break;
                case 25:
                    ThreadCheckFavorites threadCheck = new ThreadCheckFavorites();
                    threadCheck.start();
                    break;
                case 27:
                    ThreadFavorites threadFa = new ThreadFavorites();
                    threadFa.start();
                    break;
                case 28:
                    setFavorites();
                    break;
                case 29:
                    ThreadCancelFavorites threadCancel = new ThreadCancelFavorites();
                    threadCancel.start();
                    break;
                case 30:
                    setCancelFavorites();
                    break;
                case 31:
                    setCheckFavorites();
                    break;
                case 32:
                    ThreadSendComment sendComment = new ThreadSendComment();
                    sendComment.start();
                    break;
                case 33:
                    // Clears the popup's shared saved text before the comment result is applied,
                    // so a sent comment does not show up again the next time the popup opens.
                    CommentPop.edittextInput = "";
                    setResult();
                    break;
            }
        }
    };

    /**
     * Reused result Intent; it is only filled when a favorite cancel succeeded, just before
     * setResult and finish.
     */
    Intent intent = null;
    LinearLayout mlayout;
    /**
     * True while onShowLocation's spacer view is inside mlayout; the keyboard-close listener then
     * removes it and clears the flag.
     */
    boolean addViewFlag = false;

    /**
     * Dark style for photo sets: black title bar and bottom bar plus white icons; it posts to the
     * UI thread because the favoriteBtn bridge calls it off that thread.
     */
    private void updateToBlack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.web_view_title).setBackgroundColor(
                        getResources().getColor(R.color.web_black));
                iv_back.setImageResource(R.drawable.home_backup_white);
                mLinearLayout.setBackgroundColor(getResources().getColor(
                           R.color.web_black));
                tv_Comment.setBackgroundResource(R.drawable.conment_input_bg_white);
                tv_Comment.setHintTextColor(getResources().getColor(R.color.black));
                tv_Comment.setHint(getResources().getString(R.string.item_pinglun));
                iv_toComment.setBackgroundDrawable(getResources().getDrawable(R.drawable.tomiaodian_white));
                iv_Shoucang.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fav_white));
                iv_Sharp.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_white));
                tv_reg.setTextColor(getResources().getColor(R.color.white));
            }
        });
    }

    /**
     * Returns the title, back arrow, bottom bar and icons to the light style for every news type
     * other than photo.
     */
    private void updateToWhite() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_reg.setTextColor(getResources().getColor(R.color.textcolor_black_b3));
                LinearLayout layoutTitle = (LinearLayout) findViewById(R.id.web_view_title);
                if (layoutTitle != null) {
                    layoutTitle.setBackgroundResource(R.drawable.home_title_bg);
                }
                iv_back.setImageResource(R.drawable.back);
                mLinearLayout.setBackgroundColor(getResources().getColor(
                        R.color.white));
                tv_Comment.setBackgroundResource(R.drawable.conment_input_bg);
                tv_Comment.setHintTextColor(getResources().getColor(R.color.white));
                iv_toComment.setBackgroundDrawable(getResources().getDrawable(R.drawable.tomiaodian));
                iv_Shoucang.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fav));
                iv_Sharp.setBackgroundDrawable(getResources().getDrawable(R.drawable.share));
            }
        });
    }

    /**
     * Applies the page's favorite flag, comment count and download flag; the parsing runs on the
     * caller's thread and the view changes are posted to the UI thread.
     */
    private void updateMyNews(final String fav, final String num, String newsID, final String download) {
        newsId = newsID;
        // An empty fav counts as 0; a value that is neither 0 nor 1 leaves the star icons as they
        // are in the switch below.
        final int isFav = TextUtils.isEmpty(fav) ? 0 : Integer.parseInt(fav);
        // Parsed outside the posted runnable, so a num that is not a whole number throws to the
        // bridge's catch before any view is touched.
        Num = Integer.parseInt(num);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Badge background: hidden at 0, a small background below 100 and a wide one
                    // from 100 upward.
                    if (Num == 0) {
                        commentNum.setVisibility(View.GONE);
                    } else {
                        commentNum.setVisibility(View.VISIBLE);
                        if (Num > 0 && Num < 100) {
                            commentNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.commentnum2));
                        } else if (Num >= 100) {
                            commentNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.commentnum1));
                        }
                    }
                    // Counts of 10000 or more are shown in units of ten thousand: 23456 becomes
                    // 23456 / 10000 = 2, shown as 2万, while 25 stays 25.
                    if (Num > 0 && Num < 10000) {
                        commentNum.setText(Num + "");
                    } else {
                        int n = Num / 10000;
                        commentNum.setText(n + "万");
                    }
                    //是否收藏
                    switch (isFav) {
                        case 0:
                            bShoucang = false;
                            iv_CancelShoucang.setVisibility(View.GONE);
                            iv_Shoucang.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            bShoucang = true;
                            iv_CancelShoucang.setVisibility(View.VISIBLE);
                            iv_Shoucang.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a download value of 0 shows the bottom comment bar; any other value hides
                // it.
                if ("0".equals(download)) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    void initWeb() {
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setJavaScriptEnabled(true);//设置webview支持javascript脚本
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);//设置可以访问插件

        // naviBtn: the page passes the target's longitude then latitude as strings; navigation
        // starts from the app's last known position in appS.mll.
        webview.addJavascriptInterface(new NaviBtn() {
            @Override
            @JavascriptInterface
            public void onClickNaviBtn(String longitude, String latitude) {
                // With no stored position there is nothing to navigate from, so the page only gets
                // a toast.
                if (appS.mll == null) {
                    showToast("没有定位");
                } else {
                    try {
                        // LatLng takes latitude first, so the two strings are swapped back here; a
                        // string that will not parse is dropped by the outer catch.
                        LatLng pt2 = new LatLng(Double.parseDouble(latitude),
                                Double.parseDouble(longitude));
                        LatLng pt1 = new LatLng(appS.mll.latitude,
                                appS.mll.longitude);
                        NaviParaOption para = new NaviParaOption();
                        para.startPoint(pt1);
                        para.endPoint(pt2);
                        try {
                            // Opens web navigation; when the map app is missing or too old the SDK
                            // throws, and the dialog below offers to install the latest map app.
                            BaiduMapNavigation.openWebBaiduMapNavi(para,
                                    ActNewsWebDetail.this);
                        } catch (BaiduMapAppNotSupportNaviException e) {
                            e.printStackTrace();
                            // The dialog's confirm button calls OpenClientUtil to get the latest
                            // map app, and cancel only dismisses it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    ActNewsWebDetail.this);
                            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            OpenClientUtil
                                                    .getLatestBaiduMapApp(ActNewsWebDetail.this);
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }, "naviBtn");

        // JsHiddenBottomView: lets the page show or hide the native comment bar, posted to the UI
        // thread because bridge calls arrive on another thread.
        webview.addJavascriptInterface(new HideInput() {
            @Override
            @JavascriptInterface
            public void hiddenBottomView(final String ret) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact string 0 hides the bar; every other value shows it.
                        if (ret.equals("0")) {
                            mLinearLayout.setVisibility(View.GONE);
                        } else {
                            mLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, "JsHiddenBottomView");

        // favoriteBtn: the page calls this once its data is ready, passing a JSON array of item
        // fields, the comment count, the news id and the download flag.
        webview.addJavascriptInterface(new FavoriteBtn() {
            @Override
            @JavascriptInterface
            public void onClickFavoriteBtn(String json, String num, String newsId, String download) {
                // Hides any loading dialog first, because this call marks the end of page setup.
                mHandler.sendEmptyMessage(7);
                String fav = "";
                String imgurl = "";
                String share_link = "";
                String sharetitle = "";
                String shrecontent = "";
                try {

                    JSONArray js = new JSONArray(json);
                    JSONObject temp;
                    // Each element overwrites the same locals, so only the last entry of the array
                    // takes effect; an empty array leaves every field empty.
                    for (int i = 0; i < js.length(); i++) {
                        temp = (JSONObject) js.get(i);
                        fav = temp.optString("isfavorites");
                        isPlable = temp.optString("ab0117");
                        newsType = temp.optString("newstype");
                        imgurl = temp.optString("ab0104");
                        share_link = temp.optString("share_link");
                        sharetitle = temp.optString("ab0102");
                        shrecontent = temp.optString("ab0205");
                    }

                    // Creates the share helper only when close or back has cleared it, so the
                    // content below always has a target.
                    if (mUmShare == null) {
                        mUmShare = UmShare.getInstance(ActNewsWebDetail.this);
                    }
                    if (mUmShare != null) {
                        // The share thumbnail asks for a 200 by 200 image by appending the size
                        // query to the ab0104 image URL.
                        strImgUrl = imgurl + "?h=200&w=200";
                        mUmShare.setShareContent(share_link, strImgUrl, sharetitle, shrecontent);
                    }
                    //图集使用黑色样式
                    if ("photo".equals(newsType)) {
                        updateToBlack();
                    } else {
                        updateToWhite();
                    }
                    // Comment permission from ab0117: 1002 locks the input and hides the comment
                    // icon, 1001 unlocks it with the hint text, other values leave the box as it
                    // is.
                    if ("1002".equals(isPlable)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_Comment.setText("本条新闻暂不支持评论");
                                tv_Comment.setEnabled(false);
                                tv_Comment.setFocusable(false);
                                tv_Comment.setFocusableInTouchMode(false);
                                findViewById(R.id.iv_comment).setVisibility(View.GONE);
                            }
                        });
                    } else if ("1001".equals(isPlable)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_Comment.setText("");
                                tv_Comment.setHint("评论");
                                tv_Comment.setEnabled(true);
                                tv_Comment.setFocusable(true);
                                tv_Comment.setFocusableInTouchMode(true);
                            }
                        });
                    }
                    // Runs after the style and permission work; the buttons below were made
                    // unclickable in onCreate and become clickable only when every step above
                    // succeeds.
                    updateMyNews(fav, num, newsId, download);
                    iv_Sharp.setClickable(true);
                    iv_CancelShoucang.setClickable(true);
                    iv_Shoucang.setClickable(true);
                } catch (Exception e) {

                }
            }
        }, "favoriteBtn");

        // wxFriendShareBtn, wxShareBtn and weiboShareBtn share the content set by favoriteBtn to
        // one target each and ignore the result callbacks.
        webview.addJavascriptInterface(new WxFriendShareBtn() {
            @Override
            @JavascriptInterface
            public void onClickWxFriendShareBtn() {
                // mUmShare is only non-null after onCreate's getInstance or a favoriteBtn call,
                // and close or back sets it to null again.
                mUmShare.shareSingle(SHARE_MEDIA.WEIXIN_CIRCLE, new UmShare.OnUMShareListenerCallBack() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                });
            }
        }, "wxFriendShareBtn");

        webview.addJavascriptInterface(new WxShareBtn() {
            @Override
            @JavascriptInterface
            public void onClickWxShareBtn() {
                mUmShare.shareSingle(SHARE_MEDIA.WEIXIN, new UmShare.OnUMShareListenerCallBack() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                });
            }
        }, "wxShareBtn");

        webview.addJavascriptInterface(new WeiboShareBtn() {
            @Override
            @JavascriptInterface
            public void onClickWeiboShareBtn() {
                mUmShare.shareSingle(SHARE_MEDIA.SINA, new UmShare.OnUMShareListenerCallBack() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                });
            }
        }, "weiboShareBtn");

        // commReplay is registered so the page can call it, but the native side does nothing.
        webview.addJavascriptInterface(new CommReplay() {
            @Override
            @JavascriptInterface
            public void onClickCommReplay() {

            }
        }, "commReplay");

        // callBtn opens the dialer with the number filled in, so tel 123 becomes tel:123;
        // ACTION_DIAL only shows the dialer and never places the call itself.
        webview.addJavascriptInterface(new Call() {
            @Override
            @JavascriptInterface
            public void onClickCallBtn(final String tel) {
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        }, "callBtn");

        // myiframe: the page reports an iframe with the flag 1; nothing here ever sets biframe
        // back to false.
        webview.addJavascriptInterface(new MyIframe() {
            @Override
            @JavascriptInterface
            public void hasIframe(String flag) {
                System.out.print(flag + "----");
                if ("1".equals(flag)) {
                    biframe = true;
                }
            }
        }, "myiframe");

        // getuserinfo with yes opens the login screen only when no one is logged in; other values
        // do nothing.
        webview.addJavascriptInterface(new MyUserInfo() {
            @Override
            @JavascriptInterface
            public void getUserInfo(String login) {
                if ("yes".equals(login)) {
                    if (!appS.bLogin) {
                        startActivity(new Intent(ActNewsWebDetail.this, ActUserLogin.class));
                    }
                }
            }
        }, "getuserinfo");

        // getmyuser returns the stored user JSON to the page, but only while isTrustedPage accepts
        // the page now showing.
        webview.addJavascriptInterface(new GetMyUser() {
            @Override
            @JavascriptInterface
            public String getUserInfo() {
                // Any page that is not a local asset and does not share the start URL's host and
                // scheme gets an empty string.
                if (!isTrustedPage()) {
                    return "";
                }
                String json = null;
                try {
                    json = "";
                    String str = "";
                    // A logged-in user with no stored myuserinfo also gets an empty string; an
                    // exception leaves json as the empty string set above.
                    if (appS.bLogin) {
                        if (!TextUtils.isEmpty(appS.getPrefString("myuserinfo"))) {
                            str = appS.getPrefString("myuserinfo");
                            json = str;
                        }
                    } else {
                        // Logged-out users get a fixed object whose loginStatus is 0, passed
                        // through fastjson before it is returned.
                        str = "{\"loginStatus\":\"0\"}";
                        json = JSON.toJSON(str).toString();
                    }
                } catch (Exception e) {

                }
                return json;
            }
        }, "getmyuser");

        // getmyversion returns the app's package version string from Utils.
        webview.addJavascriptInterface(new MyVersion() {
            @Override
            @JavascriptInterface
            public String getVer() {
                return Utils.getPackageVer(ActNewsWebDetail.this.getApplicationContext());
            }
        }, "getmyversion");

        // getsuncommentid: tapping reply on a comment sends the target's id, name, class id,
        // author id and layout offsets; without a login it opens the login screen instead.
        webview.addJavascriptInterface(new GetSunCommentId() {
            @Override
            @JavascriptInterface
            public void onSubComment(String sunId, String sunname, String mclassid, String mab0603, String positionTop, String top2, String itemTop) {
                if (appS.bLogin) {
                    sunPinglunId = sunId;
                    sunPinglunName = sunname;
                    upclassid = mclassid;
                    ab0603 = mab0603;
                    // top2 must be whole-number text, since Integer.parseInt throws on a decimal,
                    // while itemTop may have a fraction; both are CSS pixels scaled by Density
                    // below.
                    scrollHeight = Integer.parseInt(top2);
                    span = Float.parseFloat(itemTop);
                    scrollHeight = scrollHeight * Density;
                    span = (float) (span * Density - 0.5);
                    // Replying to one's own comment is refused: when the author id equals the
                    // current customer id only a toast is shown.
                    if (ab0603.equals(appS.customerId)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "抱歉，不支持自言自语", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //  输入框使其获取焦点
                                tv_Comment.requestFocus();
                                // Focuses the input and forces the keyboard up; the keyboard
                                // listener in initmain then opens the comment popup.
                                InputMethodManager inputmanger = (InputMethodManager) (tv_Comment
                                        .getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE));
                                inputmanger.toggleSoftInput(0,
                                        InputMethodManager.SHOW_FORCED);
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(ActNewsWebDetail.this, ActUserLogin.class));
                }
            }
        }, "getsuncommentid");
    }

    /**
     * Script that plays the first video inside the first video-player element and asks it to go
     * full screen, trying each vendor-prefixed method in turn.
     */
    private String video = "var video = document.getElementsByClassName('video-player')[0].getElementsByTagName('video')[0];" +
            "video.play();"+
            "if (video.webkitRequestFullScreen) {" +
            "video.webkitRequestFullScreen();"+
            "} else if (video.mozRequestFullScreen) {" +
            "video.mozRequestFullScreen();"+
            "} else if (video.msRequestFullscreen) {" +
            "video.msRequestFullscreen();" +
            "} else if (video.webkitEnterFullScreen){" +
            "video.webkitEnterFullScreen();" +
            "video.controls = null;" +
            "video.nocontrols();" +
            "}";

    /**
     * Switches between portrait and landscape video; full screen is entered only from portrait,
     * and calling it in landscape restores portrait and the title.
     */
    public void fullScreen() {
        // An orientation of 1 is Configuration.ORIENTATION_PORTRAIT, so this branch goes to
        // landscape.
        if (getResources().getConfiguration().orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // From API 21 on, the page's own video is driven into full screen by the injected
            // script while the title and bottom bar are hidden and the window goes full screen;
            // older versions go through the chrome client's custom view instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (webview != null) {
                    webview.loadUrl("javascript:" + video);
                }
                findViewById(R.id.web_view_title).setVisibility(View.GONE);
                fullscreen = true;
                mLinearLayout.setVisibility(View.GONE);
                // FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
                // extend past the screen decorations.
                WindowManager.LayoutParams lp2 = getWindow().getAttributes();
                lp2.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp2);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                if (xwebchromeclient != null) {
                    xwebchromeclient.onShowCustomView(null, null);
                }
            }

        } else {
            // Back to portrait: shows the title again and hides the custom view if one is
            // attached.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            findViewById(R.id.web_view_title).setVisibility(View.VISIBLE);
            if (xwebchromeclient != null) {
                xwebchromeclient.onHideCustomView();
            }
        }
    }


    /**
     * Handles code 28 on the main thread: the first result item's success flag decides between the
     * filled star with a success toast and a failure toast.
     */
    private void setFavorites() {
        if (Favorites != null && Favorites.size().intValue() > 0) {
            AddLogHistory Item;
            Item = Favorites.get(0);
            if (Item.getSuccess()) {
                bShoucang = true;
                iv_CancelShoucang.setVisibility(View.VISIBLE);
                iv_Shoucang.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * 取消收藏成功
     */
    private void setCancelFavorites() {
        // A successful cancel also sets retCancelFavorites, so the activity returns RESULT_OK with
        // news_id when it closes.
        if (cancelFavorites != null && cancelFavorites.size().intValue() > 0) {
            AddLogHistory Item;
            Item = cancelFavorites.get(0);
            if (Item.getSuccess()) {
                retCancelFavorites = true;
                flFav.setVisibility(View.VISIBLE);
                bShoucang = false;
                iv_CancelShoucang.setVisibility(View.GONE);
                iv_Shoucang.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "取消收藏成功",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "取消收藏失败",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles code 31 after a login: the check result chooses which star icon is shown and makes
     * the favorite frame visible either way.
     */
    private void setCheckFavorites() {
        if (checkFavorites != null && checkFavorites.size().intValue() > 0) {
            AddLogHistory Item;
            Item = checkFavorites.get(0);
            if (Item.getSuccess()) {
                flFav.setVisibility(View.VISIBLE);
                bShoucang = true;
                iv_CancelShoucang.setVisibility(View.VISIBLE);
                iv_Shoucang.setVisibility(View.GONE);

            } else {
                flFav.setVisibility(View.VISIBLE);
                bShoucang = false;
                iv_CancelShoucang.setVisibility(View.GONE);
                iv_Shoucang.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Calls the page's onClickCommBtn function to move to the comment section.
     */
    private void scrollToComment() {
        webview.loadUrl(new StringBuilder().append("javascript:").append(
                "onClickCommBtn()").toString());
    }

    /**
     * h5 刷新评论列表
     */
    private void refreshComment() {
        // Calls the page's onRefreshComm with no argument, reloading the whole comment list after
        // a top-level comment.
        try {
            if (webview != null) {
                webview.loadUrl(new StringBuilder().append("javascript:").append(
                        "onRefreshComm()").toString());
            }
        } catch (Exception e) {

        }

    }

    /**
     * h5 刷新评论列表
     */
    private void refreshComment(String sunPinglunId) {
        try {
            if (webview != null) {
                // Passes the reply id as a quoted string, so id 42 runs onRefreshComm('42') and
                // only that thread refreshes.
                webview.loadUrl(new StringBuilder().append("javascript:").append(
                        "onRefreshComm('").append(sunPinglunId).append("')").toString());
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, which is why this comes ahead
        // of super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news_webdetail);

        // The launching Intent must carry newsItem; it is used without a null check here and again
        // in onResume and onPause.
        newsItem = (HomeClickEventModule) getIntent().getSerializableExtra("newsItem");
        initTitle(false, false, "", this, "关闭", 0);
        // Keeps the empty default when the item has no id; every thread then skips its network
        // call.
        if (!TextUtils.isEmpty(newsItem.getNewsid())) {
            newsId = newsItem.getNewsid();
        }
        initView();
        // 屏幕密度
        Density = ScreenUtils.getScreenDensity(mContext);
        // 开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        }
        // Share and favorite buttons stay unclickable until favoriteBtn has delivered share
        // content and favorite state.
        iv_Sharp.setClickable(false);
        iv_CancelShoucang.setClickable(false);
        iv_Shoucang.setClickable(false);
        String loadTo = "";
        // Items without subInfo pick their URL by type: url loads web_link directly, and every
        // other type, known or not, loads the asset page with the same query; items with subInfo
        // load that subInfo's web_link.
        if (newsItem.getSubInfo() == null) {
            mLinearLayout.setVisibility(View.VISIBLE);
            if (newsItem.getNewstype() != null) {
                if (newsItem.getNewstype().equals("url")) {
                    loadTo = newsItem.getWeb_link();
                } else if (newsItem.getNewstype().equals("news") || newsItem.getNewstype().equals("video")) {
                    loadTo = ZHENGSHI_PRE + "ab0101=" + newsId + "&customerid=" + appS.customerId +
                            "&download=0";
                } else if (newsItem.getNewstype().equals("photo")) {
                    // Photo sets switch to the dark style before the page loads.
                    updateToBlack();
                    loadTo = ZHENGSHI_PRE + "ab0101=" + newsId + "&customerid=" + appS.customerId +
                            "&download=0";
                } else {
                    loadTo = ZHENGSHI_PRE + "ab0101=" + newsId + "&customerid=" + appS.customerId +
                            "&download=0";
                }
            } else {
                loadTo = ZHENGSHI_PRE + "ab0101=" + newsId + "&customerid=" + appS.customerId +
                        "&download=0";
            }

        } else {
            loadTo = newsItem.getSubInfo().getWeb_link();
        }
        strMsg = "正在加载";
        // An empty URL shows the error text and hides both the WebView and the bottom bar.
        if (!TextUtils.isEmpty(loadTo)) {
            // With no network the method returns here, so the display size, bridges, comment popup
            // and share setup below are not done for this launch.
            if (!appS.hasNetWork()) {
                Toast.makeText(getApplicationContext(), "当前网络暂不可用，请稍候再试",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Both URLs start equal; onPageStarted then moves mPageUrl along while mStartUrl stays
            // fixed for isTrustedPage.
            mStartUrl = loadTo;
            mPageUrl = loadTo;
            webview.loadUrl(loadTo);
        } else {
            webview.setVisibility(View.GONE);
            texterror.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
        }

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Display.getWidth and getHeight give pixel sizes of the default display.
        mscreenWidth = display.getWidth();
        mscreenHeight = display.getHeight();
        // Bridges and the keyboard listener are set up only after the first load has been started.
        initWeb();
        initmain();
        mUmShare = UmShare.getInstance(this);
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("正在跳转");
        dialog.setMessage("请稍候");
        // Gives the share library a progress dialog to show while it hands off to another app.
        Config.dialog = dialog;
        // Decor view kept for hideInput, which needs a window token; it is null until this point.
        inputview = getWindow().peekDecorView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed only for url-type items, matching the pause that onPause applies
        // to that same type.
        if (newsItem.getNewstype() != null && newsItem.getNewstype().equals("url")) {
            webview.onResume();
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        pm.isScreenOn();
        // Pages that reported an iframe are reloaded, bringing back the iframes that videoStop
        // removed on pause; other pages just have their video paused again.
        if (biframe) {
            webview.reload();
        } else {
            videoStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video and strips iframes before any reload, so playback does not continue off
        // screen.
        videoStop();
        // For url items the page is reloaded and then the WebView is paused.
        if (newsItem.getNewstype() != null && newsItem.getNewstype().equals("url")) {
            webview.reload();
            webview.onPause();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Hooks the keyboard state to the comment popup, creates the popup with its send and layout
     * callbacks, and hides the keyboard when the page scrolls.
     */
    private void initmain() {
        SoftKeyboardStateHelper softkeyboardstatehelper = new SoftKeyboardStateHelper(
                tv_Comment);
        softkeyboardstatehelper
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        // The keyboard opening without a login sends the user to login and toggles
                        // the keyboard back off.
                        if (!appS.bLogin) {// 未登录时跳转登录
                            startActivity(new Intent(ActNewsWebDetail.this, ActUserLogin.class));
                            toggleInput(getApplicationContext());
                        } else {
                            // No popup on external links; for articles the visible frame is
                            // measured to size the popup above the keyboard.
                            if (newsItem != null && !isWaiLian) {
                                // 自动弹出评论框
                                View decorView = getWindow().getDecorView();
                                final Rect rect = new Rect();
                                decorView.getWindowVisibleDisplayFrame(rect);
                                // 可见区域高度
                                int displayHight = rect.bottom - rect.top;
                                // 屏幕高度
                                int hight = decorView.getHeight();
                                // Example: a decor height of 1920 with a visible frame from 72 to
                                // 1100 gives 1920 minus 1028, a keyboard height of 892.
                                keyboardHeight = hight - displayHight;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted to the UI thread, with the bottom bar as anchor,
                                        // the screen height, the keyboard height and the frame's
                                        // top offset.
                                        commentpop.showNewsPop(mLinearLayout,
                                                mscreenHeight, keyboardHeight,
                                                rect.top);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        Log.i("软键盘", "关闭");
                        // On close the bottom bar is rebuilt: the badge follows Num, the star
                        // follows bShoucang, and the share and jump icons come back.
                        tv_Comment.setHint("输入评论");
                        if (Num == 0) {
                            commentNum.setVisibility(View.GONE);
                        } else {
                            commentNum.setVisibility(View.VISIBLE);
                        }
                        iv_Shoucang.setVisibility(View.GONE);
                        iv_toComment.setVisibility(View.VISIBLE);
                        iv_CancelShoucang.setVisibility(View.GONE);
                        if (!bShoucang) {
                            iv_Shoucang.setVisibility(View.VISIBLE);
                        } else {
                            iv_CancelShoucang.setVisibility(View.VISIBLE);
                        }
                        iv_Sharp.setVisibility(View.VISIBLE);
                        // Applies the comment permission again, because the popup may have changed
                        // the input's state; an empty permission means favoriteBtn has not run
                        // yet, so the box stays locked.
                        if ("1002".equals(isPlable)) {
                            tv_Comment.setText("本条新闻暂不支持评论");
                            tv_Comment.setEnabled(false);
                            tv_Comment.setFocusable(false);
                            tv_Comment.setFocusableInTouchMode(false);
                            findViewById(R.id.iv_comment).setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(isPlable)) {// 还原
                            tv_Comment.setEnabled(false);
                            tv_Comment.setFocusable(false);
                            tv_Comment.setFocusableInTouchMode(false);
                        } else if ("1001".equals(isPlable) && !TextUtils.isEmpty(isPlable)) {
                            tv_Comment.setHint("输入评论");
                            tv_Comment.setEnabled(true);
                            tv_Comment.setFocusable(true);
                            tv_Comment.setFocusableInTouchMode(true);
                        }
                        //关闭键盘时清空回复信息
                        sunPinglunId = "";
                        // Clearing the reply fields here means a later plain comment is never sent
                        // as a reply.
                        sunPinglunName = "";
                        upclassid = "";
                        ab0603 = "";

                        // The bar returns only on article pages, not on external links or images.
                        if (!isWaiLian && !isPng) {
                            mLinearLayout.setVisibility(View.VISIBLE);
                        }
                        commentpop.closeNewsPop();
                        // Removes the spacer added for reply scrolling so the page height returns
                        // to normal.
                        if (addViewFlag) {
                            if (mview != null) {
                                mlayout.removeView(mview);
                            }
                            addViewFlag = false;
                        }
                    }
                });
        // Created with the application context; the listener decides whether and how a typed
        // comment is sent.
        commentpop = new CommentPop(getApplicationContext(),
                new CommentPop.CommentPopListener() {

                    @Override
                    public void onSendComment(String commentStr) {
                        if (appS.bLogin) {
                            // Logged-in users only; empty text gets a toast and nothing is sent.
                            if (TextUtils.isEmpty(commentStr) || commentStr == null) {
                                Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                            } else {
                                mPLcontent = commentStr;
                                // Self-replies are refused here again, because ab0603 may have
                                // been set after the popup opened.
                                if (ab0603.equals(appS.customerId)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    "抱歉，不支持自言自语",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {

                                    // Only top-level comments go through the popup's per-news rate
                                    // limit; replies are sent after the same 500 ms delay without
                                    // that check.
                                    if (TextUtils.isEmpty(sunPinglunId)) {
                                        // Returns false while this news item is still inside the
                                        // limit that setPrefOneLimit recorded after the last
                                        // successful top-level comment.
                                        boolean bool = commentpop
                                                .setLimitOneLimit(newsId);
                                        if (bool) {
                                            // The delay lets the popup close before
                                            // ThreadSendComment starts.
                                            mHandler.sendEmptyMessageDelayed(32, 500);
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(mContext,
                                                            "您说话太快了，请休息一会儿",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                            toggleInput(getApplicationContext());
                                        }
                                    } else {
                                        mHandler.sendEmptyMessageDelayed(32, 500);
                                    }

                                }
                            }
                        } else {
                            startActivity(new Intent(ActNewsWebDetail.this,
                                    ActUserLogin.class));
                        }
                    }

                    @Override
                    public void setFontContent(TextView tv_tip) {
                        // Both the reply id and the class id are needed to show a reply label;
                        // otherwise the popup shows the plain comment label.
                        if (TextUtils.isEmpty(sunPinglunId) || TextUtils.isEmpty(upclassid)) {
                            tv_tip.setText("我要评论");
                        } else {
                            if (!TextUtils.isEmpty(sunPinglunName)) {
                                // Names longer than 11 characters are cut: a 14-character name
                                // shows only its first 11 after 回复：.
                                if (sunPinglunName.length() > 11) {
                                    tv_tip.setText("回复：" + sunPinglunName.substring(0, 11));
                                } else {
                                    tv_tip.setText("回复：" + sunPinglunName);
                                }
                            }
                        }

                    }

                    @Override
                    public void onShowLocation(final int[] inputViewCoordinatesInScreen) {
                        // One spacer view is reused for every reply; its height is span, enough
                        // extra space for the page to scroll the tapped comment above the popup.
                        if (mview == null) {
                            mview = new View(getApplicationContext());
                        }
                        if (!TextUtils.isEmpty(sunPinglunId)) {
                            // Spacer added only for replies, since plain comments need no scroll.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), (int) span);
                            params.height = (int) span;
                            mview.setLayoutParams(params);
                            mlayout.addView(mview);
                            addViewFlag = true;
                            // Waits 300 ms for the layout to settle, then scrolls so the reply
                            // target sits just above the input: with scrollHeight 1200, span 151
                            // and the input at y 1500, it scrolls by minus 149.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    float scroollY = scrollHeight + span
                                            - inputViewCoordinatesInScreen[1];
                                    webview.scrollBy(0, (int) scroollY);
                                }
                            }, 300);
                        }
                    }

                });
        commentpop.setSoftHide(true);
        // A negative dy from the custom WebView's callback hides the keyboard.
        webview.setOnScrollChangedCallback(new MyWebview2.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                if (dy < 0) {// 向上滚动时隐藏输入法
                    hideInput();
                }
            }
        });
    }

    /**
     * 隐藏输入法
     */
    private void hideInput() {
        // Hides the keyboard through the decor view's window token; does nothing before onCreate
        // has stored that view.
        if (inputview != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(
                    inputview.getWindowToken(), 0);
        }
    }

    /**
     * Accepts local asset pages, or pages with the same host and scheme as the first URL; a start
     * URL on https and a page on http with the same host fails.
     */
    private boolean isTrustedPage() {
        String url = mPageUrl;
        if (url == null) {
            return false;
        }
        // Every asset page is accepted by prefix alone.
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri page = Uri.parse(url);
        Uri start = Uri.parse(mStartUrl == null ? "" : mStartUrl);
        // A page with no host, such as an unparsable URL, is rejected.
        return page.getHost() != null && page.getHost().equals(start.getHost())
                && TextUtils.equals(page.getScheme(), start.getScheme());
    }

    /**
     * Finds the views, attaches click listeners and installs the chrome client and the navigation
     * rules; the bottom bar starts hidden until the page reports its download flag.
     */
    private void initView() {
        mLinearLayout = (LinearLayout) findViewById(R.id.fl_send_comment);
        mLinearLayout.setVisibility(View.GONE);
        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
        activityRootView = (LinearLayout) findViewById(R.id.ll_main);
        webview = (MyWebview2) findViewById(R.id.news_webview);
        mlayout = (LinearLayout) findViewById(R.id.mlayout);
        tv_Comment = (MyEditText) findViewById(R.id.tv_comment);
        flFav = (FrameLayout) findViewById(R.id.web_fl_fav);
        iv_Shoucang = (ImageView) findViewById(R.id.web_iv_shoucang);
        iv_Sharp = (ImageView) findViewById(R.id.web_iv_sharp_news);// 分享
        iv_toComment = (ImageView) findViewById(R.id.iv_toComment);
        iv_CancelShoucang = (ImageView) findViewById(R.id.web_iv_fav_cancel);
        iv_back = (ImageView) findViewById(R.id.iv_backup);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_reg.setText("关闭");
        texterror = (TextView) findViewById(R.id.web_exception);
        commentNum = (TextView) findViewById(R.id.tv_commentnum);
        iv_Sharp.setOnClickListener(this);
        iv_toComment.setVisibility(View.VISIBLE);
        iv_toComment.setOnClickListener(this);
        iv_Shoucang.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_Comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);//多行输入
        tv_reg.setVisibility(View.GONE);
        iv_CancelShoucang.setOnClickListener(this);
        webview.setScrollBarStyle(1);
        // 设置WebView属性
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        xwebchromeclient = new myWebChromeClient();
        webview.setWebChromeClient(xwebchromeclient);
        // onPageStarted keeps mPageUrl current for isTrustedPage; onReceivedError only shows the
        // description in a toast.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(ActNewsWebDetail.this, "异常:! " + description,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                hideInput();
                // mailto, geo and tel links go to whatever app handles them; when none is
                // installed the exception is caught and the page stays.
                if (url != null && url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:")) {
                    Intent intent;
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW, Uri
                            .parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                } else if (url.endsWith("tour.html")) {
                    // tour.html pages open in an external viewer, but only with a network.
                    if (appS.hasNetWork()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "当前网络暂不可用，请稍候再试",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // All other links load in this WebView and set the page flags: an ab0101 query
                    // means an article with the bar shown, image files or pic.html mean a picture,
                    // anything else is an external link.
                    if (appS.hasNetWork()) {
                        view.loadUrl(url);
                        if (url.indexOf("ab0101") != -1) {
                            isWaiLian = false;
                            mLinearLayout.setVisibility(View.VISIBLE);
                            isPng = false;
                        } else if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".JPEG") ||
                                url.contains("/pic.html")) {
                            isPng = true;
                            isWaiLian = false;
                            mLinearLayout.setVisibility(View.GONE);
                        } else {
                            isWaiLian = true;
                            isPng = false;
                            mLinearLayout.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "当前网络暂不可用，请稍候再试",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Always returns true, so the WebView never follows a link on its own; every load
                // goes through the branches above.
                return true;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                // Posts the resend message so a form page reloads without asking the user.
                resend.sendToTarget();
                super.onFormResubmission(view, dontResend, resend);
            }
        });
        hideInput();
    }

    /**
     * True while a video view from onShowCustomView is attached.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pauses video as soon as the window is attached; videoStop does nothing while newsType is
        // still empty.
        videoStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toComment:// 跳转评论区
                scrollToComment();
                break;
            case R.id.web_iv_shoucang:
                // Favoriting without a login opens login with request code 100, and
                // onActivityResult then checks the favorite state.
                if (!appS.bLogin) {
                    Intent intent = new Intent(this, ActUserLogin.class);
                    startActivityForResult(intent, 100);
                } else {
                    // The delayed code 27 starts ThreadFavorites, whose result comes back as code
                    // 28.
                    mHandler.sendEmptyMessageDelayed(27, 200);
                }

                break;
            case R.id.web_iv_fav_cancel:
                if (!appS.bLogin) {
                    Intent intent = new Intent(this, ActUserLogin.class);
                    startActivityForResult(intent, 100);
                } else {
                    // Code 29 starts ThreadCancelFavorites, whose result comes back as code 30.
                    mHandler.sendEmptyMessageDelayed(29, 200);
                }
                break;
            case R.id.web_iv_sharp_news:
                if (mUmShare != null) {
                    // Shows the share board for the content favoriteBtn set; nothing happens
                    // before the helper exists.
                    mUmShare.addDisplayList(new UmShare.OnUMShareListenerCallBack() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {

                        }
                    });
                }
                break;
            case R.id.iv_backup:
                hideInput();
                // Back first walks the WebView history and reveals the close text, except on
                // picture pages.
                if (webview.canGoBack()) {
                    webview.goBack();
                    if (!isPng) {
                        tv_reg.setVisibility(View.VISIBLE);
                    }
                } else {
                    // At the first page, a successful cancel is reported to the caller before
                    // closing.
                    if (retCancelFavorites) {
                        intent = new Intent();
                        intent.putExtra("news_id", newsId);
                        setResult(RESULT_OK, intent);
                    }

                    // A full-screen video view is closed first; the activity only finishes when
                    // there is none.
                    if (inCustomView()) {
                        hideCustomView();
                    } else {
                        if (webview != null) {
                            videoStop();
                        }
                        mUmShare = null;
                        finish();
                    }

                }
                break;
            // The close text leaves straight away, skipping the WebView history.
            case R.id.tv_reg:
                if (webview != null) {
                    videoStop();
                }
                mUmShare = null;
                if (retCancelFavorites) {
                    intent = new Intent();
                    intent.putExtra("news_id", newsId);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same order as the back arrow: history, then the cancel result, then the video view, then
        // finishing.
        hideInput();
        if (webview.canGoBack()) {
            webview.goBack();
            if (!isPng) {
                tv_reg.setVisibility(View.VISIBLE);
            }
        } else {
            if (retCancelFavorites) {
                intent = new Intent();
                intent.putExtra("news_id", newsId);
                setResult(RESULT_OK, intent);
            }
            if (inCustomView()) {
                hideCustomView();
            } else {
                if (webview != null) {
                    videoStop();
                }
                mUmShare = null;
                finish();
                super.onBackPressed();
            }
        }
    }

    /**
     * 发表评论成功
     */
    private void setResult() {
        // Handles code 33 on the main thread; does nothing once the user has cancelled or when the
        // result list is empty.
        if (!bUserCancel && NewsComments != null
                && NewsComments.size().intValue() > 0) {

            AddLogHistory Item;
            Item = NewsComments.get(0);
            if (Item.getSuccess()) {
                mHandler.sendEmptyMessage(49);

                // A returned sunId means a reply, so only that thread is refreshed and Num stays
                // the same.
                if (!TextUtils.isEmpty(Item.getSunId())) {
                    refreshComment(Item.getSunId());
                } else {
                    // A top-level comment raises the count, refreshes the list and starts the rate
                    // limit for this news id.
                    Num++;
                    refreshComment();
                    commentpop.setPrefOneLimit(newsId);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same display rule as updateMyNews: 12 shows 12 and 34567 shows 3万.
                        if (Num > 0 && Num < 10000) {//评论数
                            commentNum.setVisibility(View.VISIBLE);
                            commentNum.setText(Num + "");
                        } else {
                            commentNum.setVisibility(View.VISIBLE);
                            int n = Num / 10000;
                            commentNum.setText(n + "万");
                        }

                        // Badge background by count: hidden at 0, a 13 dp red circle from 1 to 9
                        // and the wide background from 10.
                        if (Num == 0) {//评论数为0的时候默认不显示红点
                            commentNum.setVisibility(View.GONE);
                        } else if (Num > 0 && Num < 10) {
                            commentNum.setVisibility(View.VISIBLE);
                            int width = ScreenUtils.dp2px(getApplicationContext(), 13);
                            commentNum.setBackgroundDrawable(ScreenUtils.roundedColorDrawable(Color.RED, width, width));
                        } else if (Num >= 10) {
                            commentNum.setVisibility(View.VISIBLE);
                            commentNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.commentnum1));
                        }
                    }
                });

                tv_Comment.setText("");// 评论
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the server's message is shown as is.
                        Toast.makeText(getApplicationContext(), Item.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 comes from the favorite buttons; after a successful login the favorite state
        // is checked again.
        switch (requestCode) {
            case 100:
                if (appS.bLogin) {
                    mHandler.sendEmptyMessageDelayed(25, 50);
                }
                break;
        }
        // Forwards every result to the share library so it can finish its own login or share
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoStop();
        if (webview != null) {
            // The WebView is detached, stopped and stripped of its clients before destroy.
            activityRootView.removeView(webview);
            webview.removeAllViews();
            webview.stopLoading();
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.destroy();
            // Nulling the field makes the later null checks, such as the ones in videoStop, skip
            // the destroyed view.
            webview = null;
        }
        retCancelFavorites = false;
        mUmShare = null;
    }

    /**
     * Pauses the element with id newsVideo_html5_api and removes every iframe; it does nothing
     * until favoriteBtn has set newsType.
     */
    private void videoStop() {
        if (!TextUtils.isEmpty(newsType)) {
            String video = "var video = document.getElementById('newsVideo_html5_api');"
                    + "video.pause();";
            if (webview != null) {
                webview.loadUrl("javascript:" + video);
            }
            // Removing the iframes stops any media they play; onResume reloads pages that reported
            // one.
            String video1 = "var iframes = document.getElementsByTagName('iframe'); for (var i = 0; i < iframes.length; i++) { iframes[i].parentNode.removeChild(iframes[i]);}";
            if (webview != null) {
                webview.loadUrl("javascript:" + video1);
            }

        }
    }

    private void toggleInput(Context context) {
        InputMethodManager inputmanger = (InputMethodManager) (context
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Toggling with HIDE_NOT_ALWAYS hides the keyboard when it is showing.
        inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Reports load progress to the window's progress bar and shows or hides the HTML video
     * full-screen view.
     */
    public class myWebChromeClient extends WebChromeClient {
        /**
         * WebView progress runs 0 to 100 and the window's bar runs 0 to 10000, so 50 becomes 5000.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // 设置页加载进度
            setProgress(progress * 100);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Goes to landscape, hides the title and the page and makes the window full screen
            // before the video view is added.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            findViewById(R.id.web_view_title).setVisibility(View.GONE);
            webview.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams lp2 = getWindow().getAttributes();
            lp2.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp2);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // If a view is already shown, the new one is refused by calling its callback at once.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                video_fullView.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                video_fullView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView in reverse order and tells WebView the view is gone; without
            // a custom view it does nothing.
            if (xCustomView != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                findViewById(R.id.web_view_title).setVisibility(View.VISIBLE);
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attr);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                xCustomView.setVisibility(View.GONE);
                video_fullView.removeView(xCustomView);
                xCustomView = null;
                video_fullView.setVisibility(View.GONE);
                xCustomViewCallback.onCustomViewHidden();
                webview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes every view from the decor view before the activity finishes.
     */
    @Override
    public void finish() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    /**
     * 获取信息
     */
    public class ThreadNewsDetail extends Thread {

        @Override
        public void run() {
            // Started by code 1; fetches the news detail and always ends by hiding the loading
            // dialog.
            if (!bUserCancel) {
                strMsg = "请稍候...";
                if (!"".equals(newsId)) {
                    newDetail = NewsDetailBiz.getInstance(ActNewsWebDetail.this, newsId, appS.customerId);
                    try {
                        if (newDetail == null
                                || newDetail.size().intValue() == 0) {
                            mHandler.sendEmptyMessage(7);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    } catch (Exception ex) {
                        mHandler.sendEmptyMessage(7);
                        ex.printStackTrace();
                    } finally {
                        // The finally block sends code 7 in every outcome, so the loading dialog
                        // never stays up.
                        mHandler.sendEmptyMessage(7);
                    }
                }
            }
        }
    }

    /**
     * Sends mPLcontent, with the reply fields when it is a reply, and hands the result to
     * setResult through code 33.
     */
    public class ThreadSendComment extends Thread {

        @Override
        public void run() {
            if (!bUserCancel&& !"".equals(newsId)) {
                // Empty text only shows a toast and clears the input.
                if (TextUtils.isEmpty(mPLcontent)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(
                                            R.string.msg_empty_contents),
                                    Toast.LENGTH_LONG).show();
                            tv_Comment.setText("");
                        }
                    });
                } else {
                    // The input is cleared before the request, so the text survives only in
                    // mPLcontent.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_Comment.setText("");
                        }
                    });
                    strMsg = "正在提交...";
                    mHandler.sendEmptyMessage(6);
                    // Empty reply fields send a top-level comment; a filled sunPinglunId and
                    // upclassid make it a reply.
                    NewsComments = AddNewsComments.getInstance(ActNewsWebDetail.this, newsId,
                            appS.customerId, mPLcontent, sunPinglunId, upclassid, ab0603, "");
                    try {
                        if (NewsComments == null
                                || NewsComments.size().intValue() == 0) {
                            mHandler.sendEmptyMessage(7);
                        } else {
                            mHandler.sendEmptyMessage(33);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Code 7 comes after 33 in the queue, so the result is applied before the
                        // loading dialog hides.
                        mHandler.sendEmptyMessage(7);
                    }
                }

            }
        }
    }

    /**
     * 添加收藏
     */
    public class ThreadFavorites extends Thread {

        @Override
        public void run() {
            // Adds this news item to favorites behind a loading dialog, with the result coming
            // back as code 28.
            if (!"".equals(newsId)) {
                strMsg = "正在提交...";
                mHandler.sendEmptyMessage(6);
                Favorites = AddFavorites.getInstance(ActNewsWebDetail.this, newsId,
                        appS.customerId);
                try {
                    if (Favorites == null
                            || Favorites.size().intValue() == 0) {
                        mHandler.sendEmptyMessage(7);
                    } else {
                        mHandler.sendEmptyMessage(28);
                    }
                } catch (Exception ex) {
                    mHandler.sendEmptyMessage(7);
                    ex.printStackTrace();
                } finally {
                    mHandler.sendEmptyMessage(7);
                }
            }
        }

    }

    /**
     * 查询收藏
     */
    public class ThreadCheckFavorites extends Thread {

        @Override
        public void run() {
            // Runs after login without a dialog and reports through code 31.
            if (!"".equals(newsId)) {
                checkFavorites = CheckFavorites.getInstance(ActNewsWebDetail.this, newsId,
                        appS.customerId);
                try {
                    if (checkFavorites == null
                            || checkFavorites.size().intValue() == 0) {
                        iv_Shoucang.setVisibility(View.VISIBLE);
                    } else {
                        mHandler.sendEmptyMessage(31);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * 取消收藏
     */
    public class ThreadCancelFavorites extends Thread {

        @Override
        public void run() {
            // Cancels the favorite behind a loading dialog; code 30 applies the result.
            if (!"".equals(newsId)) {
                strMsg = "正在提交...";
                mHandler.sendEmptyMessage(6);
                cancelFavorites = CancelFavorites.getInstance(ActNewsWebDetail.this, newsId,
                        appS.customerId);
                try {
                    if (cancelFavorites == null
                            || cancelFavorites.size().intValue() == 0) {
                        mHandler.sendEmptyMessage(7);
                    } else {
                        mHandler.sendEmptyMessage(30);
                    }
                } catch (Exception ex) {
                    mHandler.sendEmptyMessage(7);
                    ex.printStackTrace();
                } finally {
                    mHandler.sendEmptyMessage(7);
                }

            }
        }
    }

    /**
     * Each interface below declares a method the page may call; getmyversion uses this one.
     */
    interface MyVersion {
        @JavascriptInterface
        String getVer();
    }

    /**
     * Used by getsuncommentid; every argument arrives as a string from the page.
     */
    interface GetSunCommentId {
        @JavascriptInterface
        void onSubComment(String sunId, String sunname, String mclassid, String mab0603, String positionTop, String top2, String itemTop);
    }

    /**
     * Used by getmyuser; the returned string goes straight back to the calling script.
     */
    interface GetMyUser {
        @JavascriptInterface
        String getUserInfo();
    }

    /**
     * Used by getuserinfo to ask for the login screen.
     */
    interface MyUserInfo {
        @JavascriptInterface
        void getUserInfo(String login);
    }

    /**
     * Used by myiframe to report whether the page contains an iframe.
     */
    interface MyIframe {
        @JavascriptInterface
        void hasIframe(String flag);
    }

    /**
     * Used by callBtn to open the dialer with a number.
     */
    interface Call {
        @JavascriptInterface
        void onClickCallBtn(String tel);
    }

    /**
     * Used by commReplay, whose native body is empty.
     */
    interface CommReplay {
        @JavascriptInterface
        void onClickCommReplay();
    }

    /**
     * This and the two WeChat interfaces below are each used by one share bridge.
     */
    interface WeiboShareBtn {
        @JavascriptInterface
        void onClickWeiboShareBtn();
    }

    interface inactiveScreen {
        @JavascriptInterface
        void onInactiveScreen();
    }

    interface fullScreen {
        @JavascriptInterface
        void onFullScreen();
    }

    interface WxShareBtn {
        @JavascriptInterface
        void onClickWxShareBtn();
    }

    interface WxFriendShareBtn {
        @JavascriptInterface
        void onClickWxFriendShareBtn();
    }

    /**
     * Used by favoriteBtn to deliver the page's item data once loading is done.
     */
    interface FavoriteBtn {
        @JavascriptInterface
        void onClickFavoriteBtn(String json, String num, String newsId, String download);
    }

    /**
     * Used by JsHiddenBottomView to show or hide the native bottom bar.
     */
    interface HideInput {
        @JavascriptInterface
        void hiddenBottomView(String ret);
    }

    /**
     * Used by naviBtn; the longitude comes first, then the latitude.
     */
    interface NaviBtn {
        @JavascriptInterface
        void onClickNaviBtn(String longitude, String latitude);
    }

}
