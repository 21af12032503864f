/*
 * Shows the user's profile screen: a header with name, points and a daily check-in button, an
 * avatar, and a function grid. onCreate binds the views and builds the grid. It then either
 * fetches version data on a worker thread, which leads through message 2 to setData and isLogin,
 * or calls isLogin directly; isLogin fills the header from app state and the cached avatar file.
 * Worker threads for check-in, version lookup, share logging, avatar upload and download, and push
 * registration post integer codes to two Handlers, which run the UI work on the main thread. The
 * bResult and bFirst flags tie onPause, onResume and onActivityResult together, so that returning
 * from the camera or gallery skips the usual resume refresh.
 */
package com.briverex.yueyang.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.CustomProgressDialog;
import com.briverex.yueyang.ctrl.OtherGridView;
import com.briverex.yueyang.entry.VersionItem;
import com.briverex.yueyang.push.SearchVersion;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.AddLogHistory;
import com.briverex.yueyang.user.biz.AddSignin;
import com.briverex.yueyang.user.biz.DoReg;
import com.briverex.yueyang.user.biz.ImageUpload;
import com.briverex.yueyang.user.biz.RegYunMSG;
import com.briverex.yueyang.user.biz.downloadMyPhoto;
import com.briverex.yueyang.utils.MD5;
import com.briverex.yueyang.utils.UmShare;
import com.briverex.yueyang.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用户详情页面
 * 
 */
public class ActUserDetail extends OtherBaseActivity {
	ImageView iv_User_icon;
	TextView tv_Jifen;
	TextView tv_Name;
	FrameLayout fl_qiandao;
	LinearLayout llLogin;
	LinearLayout llWeb;
	/**
	 * Built anew by showPopup each time it is not already showing; each of its three buttons
	 * dismisses it.
	 */
	PopupWindow PopMenu;
	ImageView ivQiandao;
	WebView wvContents;
	/**
	 * Written by ThreadGetVersion on a worker thread and read by setData on the main thread once
	 * message 2 arrives.
	 */
	SearchVersion version;
	downloadMyPhoto myPhoto;
	/**
	 * Written by ThreadGetQiandao on a worker thread and read by setQianDao after mHandler
	 * receives message 46.
	 */
	AddSignin Signin;
	private UmShare mUmShare = null;
	/**
	 * Set in onPause unless a picture result is pending; the next onResume then re-downloads the
	 * avatar (message 1) when the user is logged in, and clears it.
	 */
	boolean bFirst = false;
	/**
	 * Set true when a camera or gallery result arrives; the onResume that follows skips its
	 * refresh and resets this back to false.
	 */
	boolean bResult = false;
	String sType = "";
	String sCode = "";
	/**
	 * Share platform name set by the share callback just before message 26; ThreadSharpLog reads
	 * it when it sends the log.
	 */
	String doparams2 = "";
	private DisplayImageOptions options;
	/**
	 * Fades in each image URI only the first time it is shown; URIs already animated are kept in
	 * the synchronized displayedImages list.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();// 辅助显示
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());// 辅助显示
	/**
	 * Shared between threads: the upload and download threads assign it, and message 10 on the
	 * main thread puts it into the avatar view.
	 */
	Drawable iconDrawable = null;
	private CustomProgressDialog pdialog;
	private OtherGridView gridView = null;
	/**
	 * Backing rows for the grid's SimpleAdapter; setDefaultData fills it once, using the keys
	 * mine_item_image and mine_item_title.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	
	/**
	 * Broadcast actions: isLogin registers messageReceiver for LOGOUT when logged in and for LOGIN
	 * otherwise, but the receiver reacts only to LOGOUT.
	 */
	public static final String ACTION_LOGIN = "com.lbs.apps.zhcs.login.login";
	public static final String ACTION_LOGOUT = "com.lbs.apps.zhcs.login.logout";

	/**
	 * Tapping the avatar opens the photo source popup when logged in; otherwise it starts login
	 * with request code 100, so onActivityResult refreshes the header afterwards.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_user_icon:
			{
				if (appS.bLogin) {
					uploadProfile();
				} else {
					Intent intent = new Intent(ActUserDetail.this, ActUserLogin.class);
					intent.putExtra("sType", "1");
					startActivityForResult(intent, 100);
				}
			}
				break;
			case R.id.ll_login:
				startActivityForResult(new Intent(ActUserDetail.this, ActUserLogin.class), 100);
				break;
			case R.id.iv_qiandao:
			case R.id.fl_qiandao:
				if (appS.bLogin) {
					// 今天还未签到时才发起签到
					if (!Utils.checkToday(appS.getPrefString("currentData"))) {
						mHandler.sendEmptyMessage(45);
					} else {
						Toast.makeText(ActUserDetail.this, "今天已经签到", Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, for example if isLogin never ran; that case is ignored here.
			unregisterReceiver(messageReceiver);
		} catch (IllegalArgumentException e) {}
		super.onDestroy();
	}

	@Override
    protected void onPause()
    {
		// No picture result is pending, so mark the next onResume as one that must reload the
		// avatar.
		if (!bResult)
		{
			bFirst = true;
		}
        super.onPause();
        
    }
	
	@Override
	protected void onStart() {
		if (appS.bLogin) {
			ivQiandao.setVisibility(View.VISIBLE);
		} else {
			try {
				iv_User_icon.setImageResource(R.drawable.man);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Message 2 runs setData one second later, and setData always ends in isLogin, so each
		// start of the screen refreshes the header and avatar.
		handler.sendEmptyMessageDelayed(2, 1000);
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// bResult is true only just after onActivityResult got a camera or gallery picture; that
		// resume is skipped once and the flag is cleared.
		if (!bResult) {
			if(appS.bLogin){
				if (bFirst){
					handler.sendEmptyMessage(1);
				}
				bFirst = false;
			}
			if (appS.bLogin) {
				ivQiandao.setVisibility(View.VISIBLE);
				// msg_my_point is a format string; the points saved in preferences fill its
				// placeholder.
				tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point),appS.getPrefString("jifen")));
				tv_Name.setText(appS.getPrefString("userName"));
			} else {
				tv_Name.setText("立即登录");
				tv_Jifen.setText("登录后可攒积分换大礼");
				ivQiandao.setVisibility(View.GONE);
			}
		}else{
			bResult = false;
		}
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	View view;
	protected Map<String, Object> responseData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_detail);
		initTitle(false, false, getResources().getString(R.string.item_user_info),
				this, "",0);
		// Options for remote avatar loads: a stub while loading, the default man icon for an empty
		// URI or a failed load, memory and disk caching, and RGB_565 decoding.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)// 加载开始默认的图片
				.showImageForEmptyUri(R.drawable.man)// URI为空的时候显示的图片
				.showImageOnFail(R.drawable.man)// 不是图片文件 显示图片
				.cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true)// 加载图片时会在磁盘中加载缓存
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
		responseData = new HashMap<String, Object>();

		pdialog = new CustomProgressDialog();
		view = findViewById(R.id.ll_user);
		iv_User_icon = (ImageView) findViewById(R.id.iv_user_icon);
		tv_Jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_Name = (TextView) findViewById(R.id.tv_name);
		fl_qiandao = (FrameLayout) findViewById(R.id.fl_qiandao);
		llLogin = (LinearLayout) findViewById(R.id.ll_login);
		ivQiandao = (ImageView) findViewById(R.id.iv_qiandao);
		
		gridView = (OtherGridView) findViewById(R.id.user_info_gridview);
		gridView.setPadding(0, 20, 0, 0);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(40);
		
		// An empty download URL means version data has not been loaded yet. With a network
		// connection it is fetched on a worker thread, which posts message 2 on success; without
		// one the header is filled at once.
		if (TextUtils.isEmpty(appS.m_DownUrl)) {
			if (appS.hasNetWork()) {
				ThreadGetVersion version = new ThreadGetVersion();
				version.start();
			} else {
				isLogin();
			}
		} else {
			isLogin();
			String strContents = this.getResources().getString(R.string.app_contents);
			String strTitle = this.getResources().getString(R.string.app_name);
			// The share content is built from the download URL once it is known.
			if (mUmShare != null)
				mUmShare.setShareContent(appS.m_DownUrl, "", strTitle, strContents);
		}
		setDefaultData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Uses only the first VersionItem: the test flag chooses which version string is stored, and
	 * the download URL feeds the QR code cell and the share content. isLogin runs even when there
	 * is no version data.
	 */
	private void setData() {
		if (version != null && version.size() > 0) {
			VersionItem item = version.get(0);
			if (appS.bTest) {
				appS.m_Version = item.getversion_test();
			} else {
				appS.m_Version = item.getVersion();
			}
			appS.m_DownUrl = item.getDownUrl();
			String strShare = item.getDownUrl();
			String strContents = this.getResources().getString(R.string.app_contents);
			String strTitle = this.getResources().getString(R.string.app_name);
			if (mUmShare != null)
				mUmShare.setShareContent(strShare, "", strTitle, strContents);
		}
		isLogin();
	}
	
	// 显示功能列表
	private void setDefaultData() {
		String[] textItem = {"私人定制","我的收藏","我的积分","消息列表","推荐给好友", "我的二维码"};
		int[] imageResoure = {R.drawable.bus_my_setting, R.drawable.my_fav,
				R.drawable.my_point, R.drawable.push_list, R.drawable.userinfo_share, 
				R.drawable.userinfo_qr_code};
		// Only the first four titles and icons are added, so the grid holds four cells even though
		// both arrays have six entries.
		for (int i = 0; i < 4; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("mine_item_image", imageResoure[i]);
			item.put("mine_item_title", textItem[i]);
			items.add(item);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this, items,
				R.layout.life_grid_item, new String[] { "mine_item_image",
						"mine_item_title" }, new int[] { R.id.mine_item_image,
						R.id.mine_item_title });

		gridView.setAdapter(adapter);

		// The position index follows the textItem order. Entries that need login open ActUserLogin
		// with request code 100 or 1000, and onActivityResult treats both codes the same way.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				switch (arg2) {
				case 0://私人定制
		        {
		        	if(appS.bLogin)
					{
		        		Intent intentFeedback=new Intent(ActUserDetail.this, ActUserStyle.class);
		        		startActivity(intentFeedback); 
					}else{
						Intent intent = new Intent(ActUserDetail.this, ActUserLogin.class);
						intent.putExtra("sType","1000");
						startActivityForResult(intent, 1000);
					}
		        }
					break;
				case 1://我的收藏
					{
						if (appS.bLogin) {
							Intent intentVersion=new Intent(ActUserDetail.this, ActMyFavorites.class);
							startActivity(intentVersion);
						} else {
							Intent intent = new Intent(ActUserDetail.this,
									ActUserLogin.class);
							intent.putExtra("sType", "1");
							startActivityForResult(intent, 100);
						}
					}
					break;
				case 2://我的积分
				{
					showToast("功能建设中,敬请关注");
				}
					break;
				case 3://消息列表
				{
					Intent intentPush=new Intent(ActUserDetail.this, ActPushList.class);
					startActivity(intentPush);
				}
					break;
				case 4://推荐给好友
					{
						if (appS.bLogin) {
							if(mUmShare != null)
							{
								// The callback maps the chosen platform to a name and posts 26,
								// which logs the share on a worker thread; any other platform
								// leaves the previous doparams2 value unchanged.
								mUmShare.addDisplayList(new UmShare.OnUMShareListenerCallBack() {
										@Override
										public void onResult(SHARE_MEDIA share_media) {
											if(share_media == SHARE_MEDIA.QQ){
												doparams2 = "QQ";
											}else if(share_media == SHARE_MEDIA.QZONE){
												doparams2 = "QZONE";
											}else if(share_media == SHARE_MEDIA.SINA){
												doparams2 = "SINA";
											}else if(share_media == SHARE_MEDIA.WEIXIN){
												doparams2 = "WEIXIN";
											}else if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
												doparams2 = "WEIXIN_CIRCLE";
											}
											mHandler.sendEmptyMessage(26);
										}
										@Override
										public void onError(SHARE_MEDIA platform) {
										}
										@Override
										public void onCancel(SHARE_MEDIA platform) {
										}
								});
							}
							
						} else {
							Intent intent = new Intent(ActUserDetail.this, ActUserLogin.class);
							intent.putExtra("sType", "1000");
							startActivityForResult(intent, 1000);
						}
					}
					break;
				case 5:
					//我的二维码
				{
					// The QR code screen needs the download URL that setData stores from the
					// version data.
					if(!TextUtils.isEmpty(appS.m_DownUrl)){
						startActivity(new Intent(ActUserDetail.this, ScanQRCode.class).putExtra("download_url", appS.m_DownUrl));
					}else{
						Toast.makeText(ActUserDetail.this, "二维码获取失败,请刷新重试", Toast.LENGTH_LONG).show();
					}
				}
					break;
				}
			}
		});
	}
	
	/*
	 * 横竖屏切换的时候执行内容
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Handler for the progress dialog (6 shows it, 7 hides it), for check-in (45 starts the
	 * request, 46 applies the result) and for share logging (26).
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 6: {
				if (pdialog != null)
					pdialog.showProgressDialog(ActUserDetail.this, "");
			}
				break;
			case 7: {
				if (pdialog != null)
					pdialog.hideProgressDialog();
			}
				break;
			case 45: {
				ThreadGetQiandao threadQiandao = new ThreadGetQiandao();
				threadQiandao.start();
			}
				break;
			case 46: {
				setQianDao();
			}
				break;
			case 26:
			{
				ThreadSharpLog SharpLog = new ThreadSharpLog();
				SharpLog.start();
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Main-thread handler for avatar and version work: 1 starts ImageDownload, 2 runs setData, 10
	 * shows iconDrawable, and 6 and 7 show and hide the progress dialog. It returns false, so the
	 * Handler's own handleMessage also runs.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 6: {
				if (pdialog != null)
					pdialog.showProgressDialog(ActUserDetail.this, "");
			}
				break;
			case 7: {
				if (pdialog != null)
					pdialog.hideProgressDialog();
			}
				break;
			case 1: {
				ImageDownload down = new ImageDownload();
				down.start();
			}
				break;
			case 2: {
				setData();
			}
				break;
			case 10: {
				// Both branches send 7, so the dialog opened by an upload or download is hidden
				// whether or not a drawable arrived.
				if (iconDrawable != null) {
					try {
						iv_User_icon.setImageDrawable(null);
						iv_User_icon.setImageDrawable(iconDrawable);
						handler.sendEmptyMessage(7);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(7);
				}
			}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Reads the first AddLogHistory entry. On success it shows and stores the new points and saves
	 * today's date, so later taps show the "already checked in" toast, and it switches the icon to
	 * the checked-in image. The server message is shown either way.
	 */
	private void setQianDao() {
		if (Signin != null && Signin.size() > 0) {
			final AddLogHistory item = Signin.get(0);
			if (item.getSuccess())// true
			{
				tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point),item.getJifen()));
				tv_Name.setText(appS.userName);
				appS.jifen = item.getJifen();
				appS.setPrefString("jifen", appS.jifen);
				appS.setPrefString("currentData", Utils.GetCurrentDate());
				ivQiandao.setBackgroundResource(R.drawable.qiandao);
				runOnUiThread(new Runnable() {
					public void run() {
						showToast(item.getMessage());
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						showToast(item.getMessage());
					}
				});
			}
		}
	}

	public class ThreadSharpLog extends Thread {
		@Override
		public void run() {
			// Reports the share to the server with the "app推荐" label, the customer id and the
			// platform name; the size() result is not used.
			DoReg item = DoReg.getInstance(ActUserDetail.this,"app推荐","", appS.customerId, doparams2);
			if(item != null){
				try {
					item.size();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	public class ThreadGetQiandao extends Thread {
		@Override
		public void run() {
			// bUserCancel comes from the base class and is checked before the request. Only a
			// non-empty result posts 46; an empty or null result leaves the screen unchanged.
			if (!bUserCancel) {
				Signin = AddSignin.getInstance(ActUserDetail.this,appS.customerId);
				try {
					if (Signin == null || Signin.size() == 0) {
					} else {
						mHandler.sendEmptyMessage(46);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public class ThreadGetVersion extends Thread {
		@Override
		public void run() {
			// The progress dialog opens before the request and closes in the finally block on
			// every path; message 2 is sent only when at least one version item came back.
			mHandler.sendEmptyMessage(6);
			version = SearchVersion.getInstance(ActUserDetail.this, "1001", "");
			try {
				if (version == null || version.size() == 0) {
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Center-crops a square and scales it to 220x220. A 400x300 input gives drawX=(400-300)/2=50,
	 * so the source rect is (50,0)-(350,300); a 300x400 input gives drawY=50 instead. If the input
	 * is null, the exception is caught and null is returned.
	 */
	private Bitmap cropImage(Bitmap bitmap) {
		Bitmap newbitmap = null;
		try {
			int w = bitmap.getWidth();// 源图宽度
			int h = bitmap.getHeight();// 源图高度
			System.out.println("W: " + w + ", H:" + h);
			double inputAspectRatio = (double) w / h;
			double outputAspectRatio = (double) 1 / 1;
			int drawX = 0;
			int drawY = 0;
			int drawWidth = 0;
			int drawHeight = 0;
			if (inputAspectRatio > outputAspectRatio) {
				// Input wider/shorter than output.
				// Left/right have blank space.
				drawX = (w - h) / 2;
				drawY = 0;
				drawWidth = h;
				drawHeight = h;
			} else {
				// Input taller/narrower than output.
				// Top/bottom have blank space.
				drawX = 0;
				drawY = (h - w) / 2;
				drawWidth = w;
				drawHeight = w;
			}
			newbitmap = Bitmap
					.createBitmap(220, 220, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas();
			c.setBitmap(newbitmap);
			c.drawBitmap(bitmap, new Rect(drawX, drawY, drawX + drawWidth, drawY + drawHeight),
					new Rect(0, 0, newbitmap.getWidth(), newbitmap.getHeight()),
					new Paint());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return newbitmap;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, closes both streams, and
	 * returns all the bytes read.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	public void uploadProfile() {
		// The popup is anchored to the ll_user view that onCreate looks up.
		showPopup(view);
	}

	/**
	 * Code 0 is a camera thumbnail, code 1 a gallery pick, codes 100 and 1000 the return from
	 * login, and 200 a plain refresh. resultCode is not read; if data is null, the exception ends
	 * in the outer catch and nothing changes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// 通过照相机获取的临时文件
			if (requestCode == 0) {
				bResult = true;
				Bitmap nbmp;
				Bitmap image = (Bitmap) data.getParcelableExtra("data");
				if (image != null) {
					Matrix m = new Matrix();
					// Halves each side before uploading; a 160x120 thumbnail becomes 80x60.
					m.postScale(0.5f, 0.5f);
					nbmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
							image.getHeight(), m, true);
					new ImageUploader(nbmp).start();
					if (image.isRecycled())
						image.recycle();
				}
			}
			// 通过图片路径获取的图片文件
			else if (requestCode == 1) {
				bResult = true;
				try {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// The file path comes from the MediaStore DATA column when the query returns a
					// cursor; otherwise the URI path is used as is.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					String path;
					if (cursor != null) {
						cursor.moveToFirst();
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						path = cursor.getString(column_index);
					} else {
						path = uri.getPath();
					}

					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inSampleSize 4, each side is decoded at a quarter of its size; a
					// 4000x3000 photo becomes 1000x750.
					options.inSampleSize = 4;
					Bitmap image = BitmapFactory.decodeFile(path, options); // 直接获得图片
					if (image != null) {
						new ImageUploader(image).start();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (requestCode == 100 || requestCode == 1000) {
				try {
					if(!TextUtils.isEmpty(appS.jifen)){
						tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point),appS.jifen));
					}
					if (!TextUtils.isEmpty(appS.userName))
						tv_Name.setText(appS.userName);
					if (appS.bLogin) {
						ivQiandao.setVisibility(View.VISIBLE);
					} else {
						ivQiandao.setVisibility(View.GONE);
					}
					// The check-in icon shows whether the stored check-in date is today.
					if (!Utils.checkToday(appS
							.getPrefString("currentData")))// 今天是否已签到
					{
						ivQiandao.setBackgroundResource(R.drawable.unqiandao);
					} else {
						ivQiandao.setBackgroundResource(R.drawable.qiandao);
					}
					if (appS.bLogin) {
						// After login, ThreadLogRegister registers the push ids with the server on
						// a worker thread.
						ThreadLogRegister threadPush = new ThreadLogRegister();
						threadPush.start();
						ivQiandao.setVisibility(View.VISIBLE);
					} else {
						tv_Name.setText("立即登录");
						tv_Jifen.setText("登录后可攒积分换大礼");
						ivQiandao.setVisibility(View.GONE);
						iv_User_icon.setImageDrawable(null);
						iv_User_icon.setImageResource(R.drawable.man);
					}
					if (appS.bLogin) {
						ivQiandao.setVisibility(View.VISIBLE);
					}
					if (appS.bLogin) {
						// Message 1 downloads the avatar for the newly logged-in user.
						handler.sendEmptyMessage(1);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (requestCode == 200) {
				if (appS.bLogin) {
					ivQiandao.setVisibility(View.VISIBLE);
					try {
						tv_Name.setText(appS.userName);
					} catch (Exception ex) {

					}
				} else {
					tv_Name.setText("立即登录");
					tv_Jifen.setText("登录后可攒积分换大礼");
					ivQiandao.setVisibility(View.GONE);
					iv_User_icon.setImageResource(R.drawable.man);
					iv_User_icon.setBackgroundDrawable(null);
				}
				if (!Utils.checkToday(appS
						.getPrefString("currentData")))// 今天是否已签到
				{
					ivQiandao.setBackgroundResource(R.drawable.unqiandao);
				} else {
					ivQiandao.setBackgroundResource(R.drawable.qiandao);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; a missing tag, any other value or
	 * an unreadable file gives 0.
	 */
	public static synchronized int GetExifOrientation(String filepath) {  
	    int degree = 0;
	    ExifInterface exif = null;  
	    try {  
	        exif = new ExifInterface(filepath);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    if (exif != null) {  
	        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1); 
	        if (ori != -1) {  
	            switch (ori) {  
	                case ExifInterface.ORIENTATION_ROTATE_90:  
	                    degree = 90;  
	                    break;  
	                case ExifInterface.ORIENTATION_ROTATE_180:  
	                    degree = 180;  
	                    break;  
	                case ExifInterface.ORIENTATION_ROTATE_270:  
	                    degree = 270;  
	                    break;  
	                default:  
	                    break;  
	            }  
	        }  
	    }  
	    return degree;
	}  
	
	/**
	 * Runs the avatar upload on a worker thread. It crops the picture to 220x220, uploads under a
	 * 14-digit yyyyMMddHHmmss name, and on success deletes the cache file for the old name, stores
	 * the new name in preferences and app state, and shows the cropped bitmap through message 10.
	 * On failure it hides the dialog and shows a toast.
	 */
	private class ImageUploader extends Thread{
		private Bitmap image;
		public ImageUploader(Bitmap image)
		{
			this.image = image;
		}
		@Override
		public void run() {
			try {
				Bitmap bitmap = cropImage(image);
				Calendar calendar = Calendar.getInstance();
				Date date = calendar.getTime();
				String OldFile = appS.sIconFileName;
				String Current = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(date);
				ImageUpload api = ImageUpload.upload(appS.customerId,
						image, Current, getApplicationContext());
				if (api.isSuccess()) {
					handler.sendEmptyMessage(7);
					// Avatar cache files are named by the MD5 of the icon file name plus ".jpge";
					// isLogin and ImageDownload use the same key.
					File cacheFile = new File(getCacheDir(),MD5.md5(OldFile) + ".jpge");
					try {
						if (cacheFile.exists()) {
							cacheFile.delete();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					appS.setPrefString("sIconFileName", Current);
					appS.sIconFileName = Current;
					if (image != null) {
						iconDrawable = new BitmapDrawable(bitmap);
						handler.sendEmptyMessage(10);
					} else {
						// With no local image, the avatar is fetched from the server into the
						// cache file and decoded from there.
						try {
							String MethodName = String.format(
								"http://app.server.example:8686/zhyy/%s.action",
								"downloadMyPhoto");
							MethodName = MethodName + "?customerid="
									+ appS.customerId + "&fileName="
									+ MD5.md5(appS.sIconFileName) + ".jpge";
							URL url = new URL(MethodName);
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setConnectTimeout(5 * 1000);
							conn.setReadTimeout(5 * 1000);
							conn.setRequestMethod("GET");
							if (conn.getResponseCode() == 200) {
								InputStream inStream = conn.getInputStream();
								byte[] Imagebyte = readStream(inStream);
								FileOutputStream outStream = new FileOutputStream(
										new File(getCacheDir(), 
												MD5.md5(appS.sIconFileName) + ".jpge"));
								outStream.write(Imagebyte);
								outStream.close();
								FileInputStream fis = new FileInputStream(
										new File(getCacheDir(),
												MD5.md5(appS.sIconFileName)
												+ ".jpge"));
								if (fis != null) {
									Bitmap bitmap1 = BitmapFactory.decodeStream(fis);
									iconDrawable = new BitmapDrawable(bitmap1);
									fis.close();
									if (bitmap1.isRecycled())
										bitmap1.recycle();
									handler.sendEmptyMessage(10);
								}
							} else {
								handler.sendEmptyMessage(7);
							}
							conn.disconnect();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// The header is refreshed from preferences on the main thread, because this
					// code runs on the worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
					try {
						if (appS.bLogin) {
							ivQiandao.setVisibility(View.VISIBLE);
							tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point),
											appS.getPrefString("jifen")));
							tv_Name.setText(appS.getPrefString("userName"));
						} else {
							tv_Name.setText("立即登录");
							tv_Jifen.setText("登录后可攒积分换大礼");
							ivQiandao.setVisibility(View.GONE);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
						}
					});
				} else {
					handler.sendEmptyMessage(7);
					runOnUiThread(new Runnable() {
						public void run() {
							showToast("上传头像失败");
						}
					});
				}
			} catch (Exception ex) {
				// Any failure during upload only hides the progress dialog.
				handler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Works as a toggle: a second call while the popup is showing dismisses it. Otherwise a thread
	 * checks bUserCancel and posts the popup build to the UI thread; camera uses request code 0
	 * and gallery uses code 1.
	 */
	protected void showPopup(View v) {
		if (PopMenu != null && PopMenu.isShowing()) {
			PopMenu.dismiss();
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						if (!bUserCancel) {
							runOnUiThread(new Runnable() {
								public void run() {
									LinearLayout llPopup = (LinearLayout) LayoutInflater
											.from(ActUserDetail.this).inflate(
													R.layout.dialog_camera,
													null);
									TextView tvCamera = (TextView) llPopup
											.findViewById(R.id.tv_camera);
									TextView tvPic = (TextView) llPopup
											.findViewById(R.id.tv_pic);
									TextView tvCancel = (TextView) llPopup
											.findViewById(R.id.tv_cancel);
									tvCamera.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// 调用系统的拍照功能
													Intent intent = new Intent(
															"android.media.action.IMAGE_CAPTURE");
													intent.putExtra("orientation",
															0);
													startActivityForResult(
															intent, 0);
													PopMenu.dismiss();
												}
											});
									tvPic.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													PopMenu.dismiss();
													Intent intent = new Intent(
															Intent.ACTION_PICK);
													intent.setType("vnd.android.cursor.dir/image");
													startActivityForResult(
															intent, 1);
												}
											});
									tvCancel.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											PopMenu.dismiss();
										}
									});
									PopMenu = new PopupWindow(
											ActUserDetail.this);
									// With a background drawable set, being outside-touchable and
									// focusable lets a touch outside the window dismiss it.
									PopMenu.setBackgroundDrawable(new BitmapDrawable());
									PopMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
									PopMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
									PopMenu.setOutsideTouchable(true);
									PopMenu.setFocusable(true);
									PopMenu.update();
									PopMenu.setContentView(llPopup);
									Rect rect = new Rect();
									ActUserDetail.this.getWindow()
											.getDecorView()
											.getWindowVisibleDisplayFrame(rect);
									// 显示在指定位置
									PopMenu.showAtLocation(v, Gravity.BOTTOM,
											0, 0);
								}
							});
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		}
	}

	/*
	 * 退出登录时动态更新ui
	 */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the logout action resets the header to the logged-out text; any other action is
			// ignored.
			if (intent.getAction().equalsIgnoreCase(ACTION_LOGOUT)) {
				tv_Name.setText("立即登录");
				tv_Jifen.setText("登录后可攒积分换大礼");
				ivQiandao.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Registers the receiver and sets the check-in icon from the stored date. When logged in, it
	 * fills the header from app state and loads the avatar: from the cache file if it exists,
	 * otherwise by download (message 1), or through the image loader when only sFileName is set.
	 */
	private void isLogin() {
		if (appS.bLogin) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_LOGOUT);
			registerReceiver(messageReceiver, filter);
			ivQiandao.setVisibility(View.VISIBLE);
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_LOGIN);
			registerReceiver(messageReceiver, filter);
			ivQiandao.setVisibility(View.VISIBLE);
			tv_Name.setText("立即登录");
			tv_Jifen.setText("登录后可攒积分换大礼");
			ivQiandao.setBackgroundResource(R.drawable.unqiandao);
			ivQiandao.setVisibility(View.GONE);
		}
		if (!Utils.checkToday(appS.getPrefString("currentData")))// 今天是否已签到
		{
			ivQiandao.setBackgroundResource(R.drawable.unqiandao);
		} else {
			ivQiandao.setBackgroundResource(R.drawable.qiandao);
		}
		if (appS.bLogin) {
			ivQiandao.setVisibility(View.VISIBLE);
			tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point), appS.jifen));
			tv_Name.setText(appS.userName);
			if (!TextUtils.isEmpty(appS.sIconFileName))
			{
				File cacheFile = new File(getCacheDir(),
						MD5.md5(appS.sIconFileName) + ".jpge");
				if (cacheFile.exists()) {
					try {
						FileInputStream fis = new FileInputStream(new File(
								getCacheDir(), MD5.md5(appS.sIconFileName)
										+ ".jpge"));
						if (fis != null) {
							Bitmap bitmap = BitmapFactory.decodeStream(fis);
							final Drawable drawable = new BitmapDrawable(bitmap);
							runOnUiThread(new Runnable() {
								public void run() {
									iv_User_icon.setImageDrawable(null);
									iv_User_icon.setImageDrawable(drawable);
								}
							});
						}
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				} else {
					// No cached file for the current icon name, so message 1 downloads it.
					handler.sendEmptyMessage(1);
				}
			} else if (!TextUtils.isEmpty(appS.sFileName))
			{
				String url = "";
				if(appS.sFileName.startsWith("http"))
				{
					url = appS.sFileName;
				}else
				{
					// A relative sFileName is joined to the server's base path; a value that
					// starts with "http" is used unchanged.
					url = "http://app.server.example:8686/zhyy/" + appS.sFileName;
				}
				iv_User_icon.setImageDrawable(null);
				loader.displayImage(url, iv_User_icon, options, animateFirstListener);
			}
		} else {
			tv_Name.setText("立即登录");
			tv_Jifen.setText("登录后可攒积分换大礼");
		}
	}

	/**
	 * Builds a query with the device or channel id, the push id ("000000" when absent), the
	 * platform, a timestamp, a key, the OS and app versions, the network type, the model, the
	 * install source and the location ("未知" when empty). It then downloads the avatar into the
	 * cache and decodes it.
	 */
	private class ImageDownload extends Thread {
		@Override
		public void run() {
			try {
				handler.sendEmptyMessage(6);
				StringBuffer param = new StringBuffer();
				String imei_encode = "";
				// channelId is used when set, otherwise the device ID; the same encoded value also
				// goes into the key.
				if(TextUtils.isEmpty(appS.channelId)){
					param.append("y0102="+URLEncoder.encode(appS.getDeviceID(), "UTF-8")+"&");
					imei_encode = URLEncoder.encode(appS.getDeviceID(), "UTF-8");
				}else{
					param.append("y0102="+URLEncoder.encode(appS.channelId, "UTF-8")+"&");
					imei_encode = URLEncoder.encode(appS.channelId, "UTF-8");
				}
				if(TextUtils.isEmpty(appS.userPushId)){
					param.append("y0103="+URLEncoder.encode("000000", "UTF-8")+"&");
				}else{
					param.append("y0103="+URLEncoder.encode(appS.userPushId, "UTF-8")+"&");
				}
				param.append("y0105="+URLEncoder.encode("ANDROID", "UTF-8")+"&");
				// The same millisecond timestamp is sent as a parameter and used to derive the
				// key, so both must match.
				long ll_currentMillion = System.currentTimeMillis();
				param.append("timestamp="+ll_currentMillion+"&");
				param.append("key="+Utils.getGeneralKey(String.valueOf(ll_currentMillion),"YOUR_GENERAL_KEY",imei_encode)+"&");
				String osversion = "android"+android.os.Build.VERSION.RELEASE;
				String appversion = "";
				String connecttype = "";
				try {
					PackageInfo pi = getPackageManager()
							.getPackageInfo(getPackageName(), 0);
					appversion = pi.versionName;
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				try {
					connecttype = appS.getCurrentNetworkType();
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				param.append("osversion="+URLEncoder.encode(osversion, "UTF-8")+"&");
				param.append("appversion="+URLEncoder.encode(appversion, "UTF-8")+"&");
				param.append("connecttype="+URLEncoder.encode(connecttype, "UTF-8")+"&");
				param.append("phonetype="+URLEncoder.encode(android.os.Build.MODEL, "UTF-8")+"&");
				param.append("setupsource="+URLEncoder.encode(appS.getSetupSource(getString(R.string.item_setup_source)), "UTF-8")+"&");
				String localprovince = appS.getPrefString("localprovince","");
				if(TextUtils.isEmpty(localprovince)){
					localprovince = "未知";
				}
				String localcity = appS.getPrefString("localcity","");
				if(TextUtils.isEmpty(localcity)){
					localcity = "未知";
				}
				String localcounty = appS.getPrefString("localcounty","");
				if(TextUtils.isEmpty(localcounty)){
					localcounty = "未知";
				}
				param.append("localprovince="+URLEncoder.encode(localprovince, "UTF-8")+"&");
				param.append("localcity="+URLEncoder.encode(localcity, "UTF-8")+"&");
				param.append("localcounty="+URLEncoder.encode(localcounty, "UTF-8"));
				String MethodName = String.format(
						"http://app.server.example:8686/zhyy/%s.action",
						"downloadMyPhoto");
				MethodName = MethodName + "?customerid=" + appS.customerId + "&" + param.toString()
						+ "&fileName=" + MD5.md5(appS.sIconFileName)
						+ ".jpge";
				URL url = new URL(MethodName);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				try {
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				// Only an HTTP 200 response writes the cache file; any other status leaves the
				// existing file in place.
				if (conn.getResponseCode() == 200) {
					InputStream inStream = conn.getInputStream();
					byte[] Imagebyte;
					try {
						Imagebyte = readStream(inStream);
					} finally {
						inStream.close();
					}
					FileOutputStream outStream = new FileOutputStream(new File(
							getCacheDir(), MD5.md5(appS.sIconFileName)
									+ ".jpge"));
					try {
						outStream.write(Imagebyte);
					} finally {
						outStream.close();
					}
					FileInputStream fis = new FileInputStream(new File(
							getCacheDir(), MD5.md5(appS.sIconFileName)
									+ ".jpge"));
					if (fis != null) {
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory
									.decodeStream(fis);
						} finally {
							fis.close();
						}
						iconDrawable = new BitmapDrawable(bitmap);
						fis.close();
						// A file that cannot be decoded falls back to loading sFileName through
						// the image loader.
						if (bitmap != null) {
							handler.sendEmptyMessage(10);
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									String url = "";
									if(appS.sFileName.startsWith("http"))
									{
										url = appS.sFileName;
									}else
									{
										url = "http://app.server.example:8686/zhyy/" + appS.sFileName;
									}
									iv_User_icon.setImageDrawable(null);
									loader.displayImage(url, iv_User_icon,
											options, animateFirstListener);
								}
							});
						}
					}
				}
				} finally {
					conn.disconnect();
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(7);
				ex.printStackTrace();
			} finally {
				// The finally block hides the dialog on every path; after an exception, message 7
				// is sent twice.
				handler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Fades in each loaded image with a 300 ms animation the first time its URI is displayed; a
	 * null bitmap is skipped.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}

	}
	
	/**
	 * Sends the customer, channel and push ids to the server if the user is still logged in; the
	 * isSuccess result is not used.
	 */
	private class ThreadLogRegister extends Thread {
		public ThreadLogRegister() {
		}

		@Override
		public void run() {
			try {
				if (appS.bLogin) {
					RegYunMSG reg = RegYunMSG.getInstance(ActUserDetail.this, appS.customerId, appS.channelId, appS.userPushId);
					reg.isSuccess();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
