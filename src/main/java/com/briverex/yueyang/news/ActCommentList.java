/*
 * Shows the comment list for one news item and lets a logged-in user post a new comment. Each
 * network call runs on a short-lived worker Thread, and mHandler on the main thread chains the
 * steps by message code: detail fetch, then page fetch, then rendering; or send, then an instant
 * local row and a reload of page one. Worker threads hand results back through shared fields
 * (newDetail, NewsComments, Comments, strMsg, strContents), which the handler reads once the
 * matching message arrives. Pull-down resets to page one and replaces the rows, while pull-up
 * advances the page and appends.
 */
package com.briverex.yueyang.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.ctrl.PullToRefreshView;
import com.briverex.yueyang.entry.NewsCommentsItem;
import com.briverex.yueyang.entry.NewsDetailItem;
import com.briverex.yueyang.news.biz.AddNewsComments;
import com.briverex.yueyang.news.biz.NewsDetailBiz;
import com.briverex.yueyang.news.biz.SearchNewsComments;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.AddLogHistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 新闻评论的列表<br>
 * 
 */
public class ActCommentList extends OtherBaseActivity  implements ViewPager.OnPageChangeListener, View.OnTouchListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/** 头像图片地址前缀 */
	private static final String IMG_HOST = "http://app.news-portal.example:8686/zhyy/";

	/**
	 * Message codes for mHandler: LOAD, LISNEWDETAIL and SENDCOMMENT start worker threads, the
	 * worker threads post LOAD_FINISH, LISNEWDETAIL_F and SENDCOMMENT_OK back with their results,
	 * and SHOW and HIDE open or close the loading dialog with the text in strMsg.
	 */
	private static final int COM_LIST_LOAD = 1;
	private static final int COM_LIST_LOAD_FINISH = 2;
	private static final int COM_LIST_SHOW = 6;
	private static final int COM_LIST_HIDE = 7;
	private static final int COM_LIST_SENDCOMMENT = 32;
	private static final int COM_LIST_SENDCOMMENT_OK = 33;
	private static final int COM_LIST_LISNEWDETAIL = 49;
	private static final int COM_LIST_LISNEWDETAIL_F = 51;

	/**
	 * Result of the last send; setResult reads only its first entry.
	 */
	AddNewsComments Comments;// 添加评论
	NewsDetailItem Item;
	NewsDetailBiz newDetail;

	/**
	 * The comments of the current page, replaced on each ThreadGetData run and drawn by setData.
	 */
	SearchNewsComments NewsComments;// 获取评论数据
	Dialog dialog;
	LinearLayout llContents;
	ImageView iv_CloseComment;
	ImageView iv_SendComment;
	private DisplayImageOptions options;

	/** 下拉刷新 **/
	PullToRefreshView prList;
	String strNewsId = "";
	LayoutInflater li;
	String strMsg;
	/**
	 * Text of the last submitted comment, saved before the input is cleared so setResult can still
	 * show it.
	 */
	String strContents = "";
	EditText et_Comment;

	LinearLayout ll_Comment;
	
	/**
	 * False makes setData replace the existing rows (first page or refresh); true makes it append
	 * them (load more).
	 */
	boolean bDataLoad = false;//标识是否为加载棘指更多
	/**
	 * Page counter starting at 1; the request offset is (CurrentPage-1)*10, so page 3 asks from
	 * offset 20.
	 */
	int CurrentPage = 1;//当前页数
	/**
	 * Hint icon shown inside the collapsed input; its bounds are set in onCreate because
	 * setCompoundDrawables uses the bounds a drawable already has.
	 */
	Drawable drawable = null;

	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * URIs that have already faded in once; AnimateFirstDisplayListener checks it so that repeated
	 * loads of the same avatar skip the animation.
	 */
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Runs on the main thread, so the view work (setData, setData1, setResult) happens here,
		// while network work is passed to new threads.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COM_LIST_SHOW:
				showLoading(ActCommentList.this, strMsg);
				break;
			case COM_LIST_HIDE:
				hideLoading();
				break;
			case COM_LIST_LOAD:
				ThreadGetData tGetData=new ThreadGetData();
				tGetData.start();
				break;
			case COM_LIST_LOAD_FINISH:
				setData();
				break;
			case COM_LIST_LISNEWDETAIL:// 新闻热点详情
				ThreadNewsDetail thread = new ThreadNewsDetail();
				thread.start();
				break;
			case COM_LIST_LISNEWDETAIL_F:
				setData1();
				break;
			case COM_LIST_SENDCOMMENT:
				ThreadSendComment thdSendComment=new ThreadSendComment();
				thdSendComment.start();
				break;
			case COM_LIST_SENDCOMMENT_OK:
				setResult();
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_backup:// 返回
				finish();
				break;
			case R.id.iv_comment_close:// 关闭
				// Returns the input to the same collapsed look that the keyboard-hidden branch of
				// the layout listener applies.
				et_Comment.setMinLines(1);
				et_Comment.setText("");
				et_Comment.setCompoundDrawables(drawable, null, null, null);
				et_Comment.setHint(R.string.item_pinglun);
				et_Comment.setBackgroundResource(R.drawable.conment_input_bg);
				// 隐藏虚拟键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_Comment.getWindowToken(), 0);

				break;
			case R.id.iv_comment_send:// 发评论
				// When not logged in, a tap on send does nothing.
				if (appS.bLogin) {
					if (TextUtils.isEmpty(et_Comment.getText().toString())) {
						Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();

					} else {
						//ab0117 1002表示该新闻不能评论
						if(Item!=null&&"1002".equals(Item.getAb0117())){
							
							showToast("本条新闻暂不支持评论");
							EditText et_comment = (MyEditText) findViewById(R.id.et_comment);
							et_comment.setText("");
						}else{
						// Sending happens in ThreadSendComment, which reads the text from
						// et_Comment, so the field is left filled here and cleared by that thread.
						mHandler.sendEmptyMessageDelayed(COM_LIST_SENDCOMMENT, 500);
						et_Comment.setMinLines(1);
						et_Comment.setCompoundDrawables(drawable, null, null, null);
						et_Comment.setHint(R.string.item_pinglun);
						et_Comment.setBackgroundResource(R.drawable.conment_input_bg);
						InputMethodManager im=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(et_Comment.getWindowToken(), 0);
					}
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment);
		initTitle(false, false, "评论", this, "", 0);
		// Avatars use the default icon while loading, for empty URIs and on failure, and are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_icon)// 加载图片时的图片
		.showImageForEmptyUri(R.drawable.default_icon)// 没有图片资源时的默认图片
		.showImageOnFail(R.drawable.default_icon).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();// 创建配置过得DisplayImageOption对象
		li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		llContents = (LinearLayout) findViewById(R.id.ll_content);
		prList = (PullToRefreshView) findViewById(R.id.pr_list);
		prList.setOnHeaderRefreshListener(this);
		prList.setOnFooterRefreshListener(this);
		drawable = ContextCompat.getDrawable(this, R.drawable.comment_hint_drawable);
		drawable.setBounds(0, 0, 32, 32);
		iv_SendComment = (ImageView) findViewById(R.id.iv_comment_send);
		iv_CloseComment = (ImageView) findViewById(R.id.iv_comment_close);


		final View activityRootView = findViewById(R.id.ll_main);
		ll_Comment = (LinearLayout) findViewById(R.id.ll_send_comment);
		et_Comment = (EditText) findViewById(R.id.et_comment);
		et_Comment.setSingleLine(false);
		// Watches layout changes to detect the soft keyboard: when shown, the input grows to five
		// lines and the send bar appears; when hidden, it returns to one line with the hint icon.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 根布局高度差超过100即认为软键盘已弹出
				int heightDiff = activityRootView.getRootView().getHeight()-activityRootView.getHeight();
				if (heightDiff>100) {
					ll_Comment.setVisibility(View.VISIBLE);
					et_Comment.setMinLines(5);
					et_Comment.setCompoundDrawables(null, null, null, null);
					et_Comment.setHint(null);
					et_Comment.setBackgroundResource(R.drawable.edit_input);
				} else {
					et_Comment.setMinLines(1);
					ll_Comment.setVisibility(View.GONE);
					et_Comment.setCompoundDrawables(drawable, null, null, null);
					et_Comment.setHint(R.string.item_pinglun);
					et_Comment.setBackgroundResource(R.drawable.conment_input_bg);
				}

			}
		});
		iv_CloseComment.setOnClickListener(btnClickListener);
		
		
		iv_SendComment.setOnClickListener(btnClickListener);
		// The news id drives every request; a passed NewsDetailItem is kept until the fetched
		// detail replaces it in setData1.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strNewsId = bundle.getString("news_id");
			Item = (NewsDetailItem) bundle.getSerializable("NewsDetailItem");
		}

		// With no news id, no detail or comment request is started.
		if (!TextUtils.isEmpty(strNewsId)) {
			mHandler.sendEmptyMessageDelayed(COM_LIST_LISNEWDETAIL, 500);
		}
	}

	/** 上传评论后的即时显示 */
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	private void setResult() {

		// The list is reloaded whenever the send returned a result, while the instant row below is
		// added only when that result reports success.
		if (!bUserCancel && Comments != null && Comments.size() > 0) {
			AddLogHistory Item = Comments.get(0);
			if (Item.getSuccess()) {
				NewsCommentsItem item = new NewsCommentsItem();
				item.setcomment(strContents);
				Calendar calendar = Calendar.getInstance();
				Date date = calendar.getTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String Current = dateFormat.format(date);
				item.setcommentData(Current);
				String name = appS.userName;
				// When the user id equals the user name, the middle is masked: first 3 characters,
				// "****", then everything from index 8, so "abcdefghijk" becomes "abc****ijk".
				if (appS.userId.equals(appS.userName)) {
					name = name.substring(0, 3) + "****" + name.substring(8, name.length());
				}
				item.setuserId(name);
				item.setUrl(appS.sIconFileName);
				
				View v = li.inflate(R.layout.view_hudong_comment_item, null);
				TextView tvName = (TextView) v.findViewById(R.id.tv_niname);	
				TextView tvContents = (TextView) v.findViewById(R.id.tv_contents);
				TextView ivData = (TextView) v.findViewById(R.id.tv_data);
				ImageView imgIcon = (ImageView) v.findViewById(R.id.iv_user_icon);
				// Names over 8 characters are cut to 8 plus "...", e.g. 11 characters show as the
				// first 8 followed by "...".
				if(item.getuserId().length()>8){
					tvName.setText(item.getuserId().substring(0, 8)+"...");
				}else{				
					tvName.setText(item.getuserId());
				}
				tvContents.setText(item.getcomment());
				ivData.setText(item.getcommentData());
				loader.displayImage(IMG_HOST + item.getUrl(), imgIcon, options, animateFirstListener);
				// Index 0 puts the new comment at the top before the server list arrives.
				llContents.addView(v, 0);
			}
			// Reloading page one with bDataLoad false clears all rows, including the locally added
			// one, and redraws them from the server.
			bDataLoad = false;
			CurrentPage=1;
			mHandler.sendEmptyMessageDelayed(COM_LIST_LOAD, 500);
			prList.postDelayed(new Runnable() {

				@Override
				public void run() {
					prList.onHeaderRefreshComplete();

				}
			}, 500);
			runOnUiThread(new Runnable() {
				public void run() {
					// Shows the server's message for both success and failure.
					Toast.makeText(getApplicationContext(), Item.getMessage(), Toast.LENGTH_SHORT).show();

				}
			});

		}
	}

	/**
	 * Replaces Item with the fetched detail when one came back, then starts the first comment page
	 * request.
	 */
	protected void setData1() {
		if (newDetail != null && newDetail.size() > 0) {
			Item = newDetail.get(0);
		}

		mHandler.sendEmptyMessageDelayed(COM_LIST_LOAD, 500);

	}

	/** 评论数据显示 */
	@SuppressLint("InflateParams")
	private void setData() {
		try {
			// An empty page leaves the rows already on screen untouched; any exception while
			// drawing is only printed.
			if (NewsComments.size() != 0) {

				// On a fresh load the old rows are removed before the new page is added; on load
				// more they stay and the new rows follow them.
				if(bDataLoad==false){
					if(NewsComments.size()>0){
						llContents.removeAllViews();
					}
				}
				for (int i = 0; i < NewsComments.size(); i++) {
					NewsCommentsItem item = NewsComments.get(i);
					
					View v = li.inflate(R.layout.view_hudong_comment_item, null);				
					TextView tvName = (TextView) v.findViewById(R.id.tv_niname);	
					TextView tvContents = (TextView) v.findViewById(R.id.tv_contents);
					TextView ivData = (TextView) v.findViewById(R.id.tv_data);
					ImageView imgIcon = (ImageView) v.findViewById(R.id.iv_user_icon);
					tvName.setText(item.getuserId());
					tvContents.setText(item.getcomment());
					ivData.setText(item.getcommentData());
					loader.displayImage(IMG_HOST + item.getUrl(), imgIcon, options, animateFirstListener);
					v.setId(i);
					llContents.addView(v);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	public void showCustomToast(String text) {
		Toast.makeText(getApplication(), text, Toast.LENGTH_SHORT).show();
	}

	public class ThreadNewsDetail extends Thread {
		public void run() {
			// After a failed or empty detail fetch only the dialog is hidden, so no comment page
			// is requested.
			if (!"".equals(strNewsId)) {
				strMsg = "加载中。。。";
				newDetail = NewsDetailBiz.getInstance(ActCommentList.this, strNewsId, appS.customerId);
				try {
					if (newDetail == null || newDetail.size() == 0) {
						mHandler.sendEmptyMessage(COM_LIST_HIDE);
					} else {
						mHandler.sendEmptyMessage(COM_LIST_LISNEWDETAIL_F);
					}
				} catch (Exception ex) {
					ex.printStackTrace();

				}
			}
		}
	}

	/** 添加新闻评论 */
	public class ThreadSendComment extends Thread {
		@Override
		public void run() {
			if (!bUserCancel) {
				// An empty input shows a message and sends nothing.
				String contents = et_Comment.getText().toString();
				if (TextUtils.isEmpty(contents)) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_empty_contents), Toast.LENGTH_SHORT).show();
							et_Comment.setText("");
						}
					});

				} else {
				
					runOnUiThread(new Runnable() {
						public void run() {
							et_Comment.setText("");
					
						}
					});
					// strContents and strMsg are set before the SHOW message so the handler and
					// setResult read the values for this send.
					strContents = contents;
					strMsg = "正在提交";
					mHandler.sendEmptyMessage(COM_LIST_SHOW);
					Comments = AddNewsComments.getInstance(ActCommentList.this, strNewsId, appS.customerId, contents, "");
					try {

						if (Comments == null || Comments.size() == 0) {
							mHandler.sendEmptyMessage(COM_LIST_HIDE);
						} else {

							mHandler.sendEmptyMessage(COM_LIST_SENDCOMMENT_OK);
						}
					} catch (Exception ex) {
						mHandler.sendEmptyMessage(COM_LIST_HIDE);
						ex.printStackTrace();

					} finally {

						// The finally block posts HIDE whichever branch ran, so the loading dialog
						// closes even after SENDCOMMENT_OK or an exception.
						mHandler.sendEmptyMessage(COM_LIST_HIDE);
					}
				}
			}
		}

	}

/** 获取新闻评论 */
	class ThreadGetData extends Thread {

		public ThreadGetData() {

		}

		@Override
		public void run() {

			if (!bUserCancel) {
				strMsg = "正在加载";
				mHandler.sendEmptyMessage(COM_LIST_SHOW);
				// The page number is turned into a record offset in steps of 10, e.g. CurrentPage
				// 1 gives "0" and 2 gives "10".
				NewsComments = SearchNewsComments.getInstance(ActCommentList.this, strNewsId, Integer.toString((CurrentPage-1)*10));
				try {

					// An empty page shows "暂无数据" and leaves the rows as they are, because
					// LOAD_FINISH is not posted.
					if (NewsComments == null || NewsComments.size() == 0) {
						mHandler.sendEmptyMessage(COM_LIST_HIDE);
						runOnUiThread(new Runnable() {
							public void run() {
								showCustomToast("暂无数据");
								return;
							}
						});
					} else {
						mHandler.sendEmptyMessage(COM_LIST_LOAD_FINISH);
					}
				} catch (Exception ex) {
					mHandler.sendEmptyMessage(COM_LIST_HIDE);
					ex.printStackTrace();

				} finally {

					mHandler.sendEmptyMessage(COM_LIST_HIDE);
				}
			}

		}

	}

	/** 下拉刷新 上拉加载更多*/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		CurrentPage++;
		bDataLoad = true;
		// A request is sent only when the row count is a multiple of 10, e.g. 20 rows load page 3
		// while 17 rows send nothing, since a short last page means no more data.
		if(llContents.getChildCount()%10==0){
			mHandler.sendEmptyMessageDelayed(COM_LIST_LOAD, 500);
		}
		prList.postDelayed(new Runnable() {
			@Override
			public void run() {
				prList.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		bDataLoad = false;
		CurrentPage = 1;
		mHandler.sendEmptyMessageDelayed(COM_LIST_LOAD, 500);
		prList.postDelayed(new Runnable() {
			@Override
			public void run() {
				prList.onHeaderRefreshComplete();
			}
		}, 500);
	}

	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		private AnimateFirstDisplayListener() {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Fades in for 300 ms only the first time a given URI loads; failed loads (null
			// bitmap) are not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// duration is 300ms
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false does not consume the touch, so normal view handling continues.
		return false;
	}

	/**
	 * The ViewPager page callbacks have empty bodies; a page change has no effect here.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}
