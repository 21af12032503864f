/*
 * Shows one picture-news item with comments and favourites. Each network call runs on its own
 * worker Thread subclass, which stores the result in a shared field and posts a message code to
 * mHandler; mHandler then runs the matching set* method on the main thread. The flow starts when
 * onCreate posts code 1, which fetches the detail. Code 2 then renders it in setData, and if the
 * user is logged in it posts code 25, which checks the favourite state. bShoucang holds that
 * favourite state and decides which of the two favourite icons the bottom bar shows whenever it is
 * rebuilt.
 */
package com.briverex.yueyang.news;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.entry.NewsDetailItem;
import com.briverex.yueyang.news.biz.AddFavorites;
import com.briverex.yueyang.news.biz.AddNewsComments;
import com.briverex.yueyang.news.biz.CancelFavorites;
import com.briverex.yueyang.news.biz.CheckFavorites;
import com.briverex.yueyang.news.biz.NewsDetailBiz;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.user.biz.AddLogHistory;
import com.briverex.yueyang.user.biz.DoReg;
import com.briverex.yueyang.utils.UmShare;
import com.briverex.yueyang.utils.Utils;

public class ActTPDetail extends OtherBaseActivity
{
	String strNewsId;
	String strTitle;
	String strContents;
	TextView tv_NewsTitle;
	TextView tv_NewsDate;
	WebView wvContents;
	LinearLayout llWeb;

	LinearLayout ll_Comment;
	MyEditText tv_Comment;
	ImageView iv_Sharp;
	ImageView iv_Shoucang;
	ImageView iv_CancelShoucang;
	ImageView iv_SendComment;
	ImageView iv_VideoImg;
	ImageView iv_CloseComment;
	NewsDetailBiz newDetail;
	NewsDetailItem Item;
	/**
	 * Gets 32x32 bounds in onCreate, because setCompoundDrawables draws a drawable at its bounds
	 * and would show nothing without them.
	 */
	Drawable drawable = null;
	String strImgUrl;
	private UmShare mUmShare = null;
	String strUrl, doparams2;
	/**
	 * True when the item is a favourite. It is set by setFavorites, setCheckFavorites and
	 * setCancelFavorites, and read every time the bar is restored after the comment box collapses.
	 */
	boolean bShoucang = false;
	AddFavorites Favorites;
	CheckFavorites checkFavorites;
	CancelFavorites cancelFavorites;
	AddNewsComments NewsComments;
	/**
	 * Created in a field initializer on the main thread, so every case runs on the main looper.
	 * Worker threads use this handler to reach the UI. Codes 1, 25, 27, 29, 32 and 26 start
	 * threads; 2, 28, 31, 30 and 33 apply results; 6 and 7 show and hide the loading dialog.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler()
	{
		@Override public void handleMessage(Message msg){
			switch(msg.what) {
				case 2:
					setData();
					break;
				case 1:
					ThreadNewsDetail thread = new ThreadNewsDetail();
					thread.start();
					break;
				case 6:
					// strMsg must be assigned before code 6 is sent, because this line reads it
					// when the message is handled.
					showLoading(ActTPDetail.this, strMsg);
					break;
				case 7:
					hideLoading();
					break;
				case 27:
					ThreadFavorites threadFa = new ThreadFavorites();
					threadFa.start();
					break;
				case 28:
					setFavorites();
					break;
				case 31:
					setCheckFavorites();
					break;
				case 25:
					ThreadCheckFavorites threadCheck = new ThreadCheckFavorites();
					threadCheck.start();
					break;
				case 29:
					ThreadCancelFavorites threadCancel = new ThreadCancelFavorites();
					threadCancel.start();
					break;
				case 30:
					setCancelFavorites();
					break;
				case 32:
					ThreadSendComment sendComment = new ThreadSendComment();
					sendComment.start();
					break;
				case 33:
					setResult();
					break;
				case 26:
					ThreadSharpLog SharpLog = new ThreadSharpLog();
					SharpLog.start();
					break;
				default:
					break;
			}
		}
	};
	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tupian_news_detail);
		// ivRight is the comment icon set here, and it is dispatched by id R.id.iv_comment in
		// btnClickListener.
		initTitle(false, false, getResources().getString(R.string.msg_detail_title), this, "", R.drawable.comment);
		Utils.SetEvent(this, getResources().getString(R.string.item_news_detail_code));
		ivRight.setOnClickListener(btnClickListener);
		final View activityRootView = findViewById(R.id.ll_main);
		flFav = (FrameLayout)findViewById(R.id.fl_fav);
		tv_NewsTitle = (TextView)findViewById(R.id.tv_news_title);
		tv_NewsDate = (TextView)findViewById(R.id.tv_news_date);
		ll_Comment = (LinearLayout)findViewById(R.id.ll_send_comment);
		tv_Comment = (MyEditText)findViewById(R.id.tv_comment);
		iv_Sharp = (ImageView)findViewById(R.id.iv_sharp_news);
		iv_Shoucang = (ImageView)findViewById(R.id.iv_shoucang);
		iv_CancelShoucang = (ImageView)findViewById(R.id.iv_fav_cancel);
		iv_CancelShoucang.setVisibility(View.INVISIBLE);
		iv_SendComment = (ImageView)findViewById(R.id.iv_comment_send);
		iv_CloseComment = (ImageView)findViewById(R.id.iv_comment_close);
		iv_CloseComment.setOnClickListener(btnClickListener);
		iv_SendComment.setOnClickListener(btnClickListener);
		iv_Sharp.setOnClickListener(btnClickListener);
		iv_CancelShoucang.setOnClickListener(btnClickListener);
		iv_Shoucang.setOnClickListener(btnClickListener);
		llWeb = (LinearLayout)findViewById(R.id.ll_web);
		drawable = ContextCompat.getDrawable(ActTPDetail.this, R.drawable.comment_hint_drawable);
		drawable.setBounds(0, 0, 32, 32);
		// When no extras are present, strNewsId stays null. The threads only skip an empty string,
		// so a null id still reaches the fetch calls.
		Bundle bunde = getIntent().getExtras();
		if(bunde != null) {
			strNewsId = bunde.getString("news_id");
		}
		// Detects the soft keyboard by height. If the root view is 100 px or more taller than the
		// content, the keyboard is taken to be open. For example, 1920 - 1200 = 720 > 100, so the
		// comment box expands and the favourite and share icons hide. While Item is unloaded, or
		// comments are disabled for it, nothing changes when the keyboard opens.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override public void onGlobalLayout(){
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if(heightDiff > 100) {
					if(Item != null && !"1002".equals(Item.getAb0117())) {
						ll_Comment.setVisibility(View.VISIBLE);
						tv_Comment.setMinLines(5);
						tv_Comment.setCompoundDrawables(null,null,null,null);
						tv_Comment.setHint(null);
						tv_Comment.setBackgroundResource(R.drawable.edit_input);
						flFav.setVisibility(View.GONE);
						iv_Shoucang.setVisibility(View.GONE);
						iv_Sharp.setVisibility(View.GONE);
						iv_CancelShoucang.setVisibility(View.GONE);
					}
				} else {
					flFav.setVisibility(View.VISIBLE);
					tv_Comment.setMinLines(1);
					tv_Comment.setCompoundDrawables(drawable,null,null,null);
					tv_Comment.setHint(R.string.item_pinglun);
					tv_Comment.setBackgroundResource(R.drawable.conment_input_bg);
					ll_Comment.setVisibility(View.GONE);
					iv_Shoucang.setVisibility(View.GONE);
					iv_CancelShoucang.setVisibility(View.GONE);
					if(!bShoucang) {
						iv_Shoucang.setVisibility(View.VISIBLE);
					} else {
						iv_CancelShoucang.setVisibility(View.VISIBLE);
					}
					iv_Sharp.setVisibility(View.VISIBLE);
				}
			}
		});
		tv_Comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		tv_Comment.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override public void onFocusChange(View v, boolean hasFocus){
				if(hasFocus) {
					// The box only grows to five lines when it is still in its one-line collapsed
					// size (under 50 px measured); an already expanded box is left alone.
					if(tv_Comment.getMeasuredHeight() < 50) {
						tv_Comment.setMinLines(5);
					}
					tv_Comment.setCompoundDrawables(null,null,null,null);
					tv_Comment.setHint(null);
					tv_Comment.setBackgroundResource(R.drawable.edit_input);
				}
			}
		});

		// The fetch starts 500 ms later. Handler messages cannot run before onCreate returns, so
		// wvContents below always exists by the time setData uses it.
		mHandler.sendEmptyMessageDelayed(1, 500);
		wvContents = new WebView(this);
		wvContents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings settings = wvContents.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(false);
		settings.setGeolocationEnabled(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		// Together with clearCache in onPageFinished, this keeps no copy of the loaded pages
		// between loads.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);
		wvContents.setWebViewClient(new WebViewClient(){
			// 除直播页外的链接都交给外部应用打开

			@Override public boolean shouldOverrideUrlLoading(WebView view,String url){
				if(!url.contains("http://client/zb.html") && !url.contains("http://www.live-host.example:8686/zhibo.jsp")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch(ActivityNotFoundException ex) {
						ex.printStackTrace();
					}
				}
				// Returning true for every URL means this WebView never navigates by itself; even
				// the two excluded addresses are not followed here.
				return true;
			}

			@Override public void onReceivedError(WebView view,int errorCode,String description,String fallingUrl){}

			@Override public void onPageFinished(WebView view,String url){
				super.onPageFinished(view, url);
				view.clearCache(true);
			}
		});
		llWeb.addView(wvContents);
		mUmShare = UmShare.getInstance(this);
	}

	@SuppressLint("ShowToast") private View.OnClickListener btnClickListener = new View.OnClickListener(){
		@Override public void onClick(View v){
			switch(v.getId()) {
				case R.id.iv_backup:
					finish();
					break;
				case R.id.iv_comment:
					// Opening the comment list needs a login. If comments are disabled for the
					// item, or the detail has not loaded, the tap does nothing.
					if(appS.bLogin) {
						if(Item != null && !"1002".equals(Item.getAb0117())) {
							Intent intent = new Intent(ActTPDetail.this, ActCommentList.class);
							intent.putExtra("news_id", strNewsId);
							startActivity(intent);
						}
					} else {
						startActivity(new Intent(ActTPDetail.this, ActUserLogin.class));
					}
					break;
				// Undoes the expanded state from the layout listener and hides the keyboard. That
				// lets the listener's else branch finish restoring the bar.
				case R.id.iv_comment_close:
					tv_Comment.setMinLines(1);
					tv_Comment.setCompoundDrawables(drawable,null,null,null);
					tv_Comment.setHint(R.string.item_pinglun);
					tv_Comment.setBackgroundResource(R.drawable.conment_input_bg);
					flFav.setVisibility(View.VISIBLE);
					if(!bShoucang) {
						iv_Shoucang.setVisibility(View.VISIBLE);
					} else {
						iv_CancelShoucang.setVisibility(View.VISIBLE);
					}
					iv_Sharp.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tv_Comment.getWindowToken(), 0);
					break;
				case R.id.iv_comment_send:
					if(appS.bLogin) {
						// Checked here on the main thread and again in ThreadSendComment. The
						// second check catches text that was cleared during the 500 ms delay.
						if(TextUtils.isEmpty(tv_Comment.getText().toString())) {
							Toast.makeText(getApplicationContext(),"请输入评论内容", Toast.LENGTH_SHORT).show();
						}else{
							if(Item != null && "1002".equals(Item.getAb0117())) {
								showToast("本条新闻暂不支持评论");
								tv_Comment.setText("");
							} else {
								// The field is not cleared here; ThreadSendComment reads the text
								// when it runs 500 ms later and clears the field itself.
								mHandler.sendEmptyMessageDelayed(32, 500);
								tv_Comment.setMinLines(1);
								tv_Comment.setCompoundDrawables(drawable,null,null,null);
								tv_Comment.setHint(R.string.item_pinglun);
								tv_Comment.setBackgroundResource(R.drawable.conment_input_bg);
								flFav.setVisibility(View.VISIBLE);
								if(!bShoucang) {
									iv_Shoucang.setVisibility(View.VISIBLE);
								} else {
									iv_CancelShoucang.setVisibility(View.VISIBLE);
								}
								iv_Sharp.setVisibility(View.VISIBLE);
								InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								im.hideSoftInputFromWindow(tv_Comment.getWindowToken(), 0);
							}
						}
					} else {
						ActTPDetail.this.startActivity(new Intent(ActTPDetail.this, ActUserLogin.class));
					}
					break;
				case R.id.iv_sharp_news:
					// Share content is only filled in by setData, so sharing before the detail
					// loads uses whatever UmShare held before.
					if(mUmShare != null) {
						mUmShare.addDisplayList(new UmShare.OnUMShareListenerCallBack(){
							@Override public void onResult(SHARE_MEDIA platform){}

							@Override public void onError(SHARE_MEDIA platform){}

							@Override public void onCancel(SHARE_MEDIA platform){}
						});
					}
					break;
				case R.id.iv_shoucang:
					if(appS.bLogin) {
						// A logged-out tap opens the login screen instead of adding the favourite.
						mHandler.sendEmptyMessageDelayed(27, 200);
					} else {
						startActivity(new Intent(ActTPDetail.this, ActUserLogin.class));
					}
					break;
				case R.id.iv_fav_cancel:
					// Unlike adding a favourite, this path has no login check before posting code
					// 29.
					mHandler.sendEmptyMessageDelayed(29, 200);
					break;
			}
		}
	};
	/**
	 * Whenever a result arrives while logged in, the favourite state is re-checked 50 ms later so
	 * the icons match the server.
	 */
	@Override protected void onActivityResult(int requestCode,int resultCode,Intent data){
		if(appS.bLogin) {
			mHandler.sendEmptyMessageDelayed(25, 50);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs the detail fetch off the main thread and calls showLoading and hideLoading directly
	 * rather than through codes 6 and 7. Code 2 is posted before the finally block hides the
	 * dialog.
	 */
	public class ThreadNewsDetail extends Thread
	{
		@Override public void run(){
			if(bUserCancel || "".equals(strNewsId))
				return;
			showLoading(ActTPDetail.this, "正在加载...");
			newDetail = NewsDetailBiz.getInstance(ActTPDetail.this, strNewsId,appS.customerId);
			try {
				if(newDetail == null || newDetail.size() == 0) {
					hideLoading();
					return;
				}
				mHandler.sendEmptyMessage(2);
			} catch(Exception ex) {
				hideLoading();
				ex.printStackTrace();
			} finally {
				hideLoading();
			}
		}
	}

	/**
	 * Adds the item to favourites. Code 6 shows the dialog with strMsg, and code 7 is sent from
	 * the finally block on every exit, including the early return.
	 */
	public class ThreadFavorites extends Thread
	{
		@Override public void run(){
			if(bUserCancel || "".equals(strNewsId))
				return;
			strMsg = "正在提交...";
			mHandler.sendEmptyMessage(6);
			Favorites = AddFavorites.getInstance(ActTPDetail.this, strNewsId, appS.customerId);
			try {
				if(Favorites == null || Favorites.size() == 0) {
					mHandler.sendEmptyMessage(7);
					return;
				}
				mHandler.sendEmptyMessage(28);
			} catch(Exception ex) {
				mHandler.sendEmptyMessage(7);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	String strMsg;
	FrameLayout flFav;

	/**
	 * Only the first entry of the response matters: its success flag flips bShoucang to true and
	 * swaps the icons; a failure leaves the state unchanged and only shows a toast.
	 */
	private void setFavorites(){
		if(bUserCancel || Favorites == null || Favorites.size() <= 0)
			return;
		AddLogHistory Item = Favorites.get(0);
		if(Item.getSuccess()) {
			bShoucang = true;
			flFav.setVisibility(View.VISIBLE);
			iv_CancelShoucang.setVisibility(View.VISIBLE);
			iv_Shoucang.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Unlike setFavorites, a failed check actively sets bShoucang to false. So a negative server
	 * answer resets the icons to "add" even if they showed "cancel".
	 */
	private void setCheckFavorites(){
		if(bUserCancel || checkFavorites == null || checkFavorites.size() <= 0)
			return;
		AddLogHistory Item = checkFavorites.get(0);
		if(Item.getSuccess()) {
			bShoucang = true;
			flFav.setVisibility(View.VISIBLE);
			iv_Shoucang.setVisibility(View.GONE);
			iv_CancelShoucang.setVisibility(View.VISIBLE);
		} else {
			flFav.setVisibility(View.VISIBLE);
			bShoucang = false;
			iv_CancelShoucang.setVisibility(View.GONE);
			iv_Shoucang.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks the favourite state silently: it never shows the dialog, but still calls hideLoading
	 * on every exit.
	 */
	public class ThreadCheckFavorites extends Thread
	{
		@Override public void run(){
			if(bUserCancel || "".equals(strNewsId))
				return;
			checkFavorites = CheckFavorites.getInstance(ActTPDetail.this, strNewsId, appS.customerId);
			try {
				if(checkFavorites == null || checkFavorites.size() == 0) {
					hideLoading();
					return;
				}
				mHandler.sendEmptyMessage(31);
			} catch(Exception ex) {
				hideLoading();
				ex.printStackTrace();
			} finally {
				hideLoading();
			}
		}
	}

	/**
	 * Mirror of setFavorites: success sets bShoucang to false and shows the add icon; failure only
	 * toasts.
	 */
	private void setCancelFavorites(){
		if(bUserCancel || cancelFavorites == null || cancelFavorites.size() <= 0)
			return;
		AddLogHistory Item = cancelFavorites.get(0);
		if(Item.getSuccess()) {
			bShoucang = false;
			flFav.setVisibility(View.VISIBLE);
			iv_CancelShoucang.setVisibility(View.GONE);
			iv_Shoucang.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), "取消收藏失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes the favourite, with the same 6/7 dialog handling as ThreadFavorites; code 30 applies
	 * the result.
	 */
	public class ThreadCancelFavorites extends Thread
	{
		@Override public void run(){
			if(bUserCancel || "".equals(strNewsId))
				return;
			strMsg = "正在提交...";
			mHandler.sendEmptyMessage(6);
			cancelFavorites = CancelFavorites.getInstance(ActTPDetail.this, strNewsId,appS.customerId);
			try {
				if(cancelFavorites == null || cancelFavorites.size() == 0) {
					mHandler.sendEmptyMessage(7);
					return;
				}
				mHandler.sendEmptyMessage(30);
			} catch(Exception ex) {
				mHandler.sendEmptyMessage(7);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Uses only the first detail entry. It fills the title and date, loads the HTML body, and
	 * prepares share content. It then triggers the favourite check for logged-in users.
	 */
	private void setData(){
		if(bUserCancel || newDetail == null || newDetail.size() <= 0)
			return;
		Item = newDetail.get(0);
		strTitle = Item.getTitle();
		strImgUrl = Item.getImgUrl();
		try {
			strContents = Item.getContents();
			// strContents becomes plain text with the tags stripped and is used only as the share
			// description. If parsing throws, the raw HTML value is kept.
			strContents = Html.fromHtml(strContents).toString();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		// When ab0117 equals "1002", comments are disabled. The input shows a notice and is
		// disabled, and the comment-list icon is hidden. The other comment paths check the same
		// value.
		if(Item != null && "1002".equals(Item.getAb0117())) {
			tv_Comment.setText("本条新闻暂不支持评论");
			tv_Comment.setEnabled(false);
			findViewById(R.id.iv_comment).setVisibility(View.GONE);
		}
		tv_NewsTitle.setText(Item.getTitle());
		tv_NewsDate.setText(Item.getDate());
		tv_NewsDate.setText(String.format(getString(R.string.msg_news_tupian_detail_inifo),Item.getSource(),Item.getDate()));
		String Contents = Item.getContents();
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// The image box is 85% of the screen width after px2dip, with height set to three
			// quarters of that. For example, if px2dip returns 360, w_screen is 306 and h_screen
			// is (int)229.5 = 229.
			int w_screen = (int)(0.85 * YYApplication.px2dip(this, dm.widthPixels));
			int h_screen = (int)(0.75 * w_screen);
			// Images are sized and the body is wrapped in a full XHTML page only when the content
			// contains no "width=" anywhere; otherwise the HTML is loaded as delivered.
			if(!Contents.contains("width=")) {
				Contents = Contents.replaceAll("<img"," <img align=baseline width=\"" + w_screen + " \"  height= \"" + h_screen + "\"");
				Contents = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" ><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title></head><body>" + Contents + "</body></html>";
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
		// The base URL lets relative links and resources in the body resolve against that host.
		wvContents.loadDataWithBaseURL("http://app.news-host.example:8686/zhyy/%s.action",Contents,"text/html","utf-8",null);
		strUrl = Item.getShareLink();
		if(mUmShare != null) {
			mUmShare.setShareContent(strUrl, strImgUrl, strTitle, strContents);
		}
		if(appS.bLogin) {
			// Runs after Item is set, so the icons are updated only for a loaded item.
			mHandler.sendEmptyMessageDelayed(25, 200);
		}
	}

	/**
	 * Logs a share event through DoReg using strUrl from setData. It skips only an empty id and
	 * does not check bUserCancel; the size() call is the only use of the result, and any exception
	 * is printed.
	 */
	public class ThreadSharpLog extends Thread
	{
		@Override public void run(){
			if("".equals(strNewsId))
				return;
			DoReg reg = DoReg.getInstance(ActTPDetail.this, "新闻分享", strUrl,appS.customerId,doparams2);
			if(reg != null) {
				try {
					reg.size();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows the server's message from the first response entry as a toast. This already runs on
	 * the main thread through code 33, so runOnUiThread executes the Runnable immediately.
	 */
	private void setResult(){
		if(bUserCancel || NewsComments == null || NewsComments.size() <= 0)
			return;
		final AddLogHistory Item = NewsComments.get(0);
		runOnUiThread(new Runnable(){
			@Override public void run(){
				Toast.makeText(getApplicationContext(),Item.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Captures the comment text, clears the field on the UI thread, and submits the captured text.
	 * The 6/7 dialog handling matches the favourite threads, and code 33 shows the server reply.
	 */
	public class ThreadSendComment extends Thread
	{
		@Override public void run(){
			if(bUserCancel || "".equals(strNewsId))
				return;
			final String contents = tv_Comment.getText().toString();
			if(TextUtils.isEmpty(contents)) {
				runOnUiThread(new Runnable(){
					@Override public void run(){
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg_empty_contents), Toast.LENGTH_LONG).show();
						tv_Comment.setText("");
					}
				});
			} else {
				runOnUiThread(new Runnable(){
					@Override public void run(){
						tv_Comment.setText("");
					}
				});
				strMsg = "正在提交...";
				mHandler.sendEmptyMessage(6);
				NewsComments = AddNewsComments.getInstance(ActTPDetail.this, strNewsId,appS.customerId, contents,"");
				try {
					if(NewsComments == null || NewsComments.size() == 0) {
						mHandler.sendEmptyMessage(7);
						return;
					}
					mHandler.sendEmptyMessage(33);
				} catch(Exception ex) {
					mHandler.sendEmptyMessage(7);
					ex.printStackTrace();
				} finally {
					mHandler.sendEmptyMessage(7);
				}
			}
		}
	}
}
