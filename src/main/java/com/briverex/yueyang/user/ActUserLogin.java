/*
 * Runs one screen that switches between password login, registration, password reset, password
 * change and, for a logged-in user, profile editing with an avatar upload, by showing and hiding
 * layout sections. Clicks go through btnClickListener, which checks the input fields and then
 * either starts a worker thread or posts a numbered message to mHandler. Each worker thread calls
 * a blocking biz class, stores the returned list in a field, and posts another number so that the
 * matching set* method reads that field on the main thread. The second handler, handler, drives
 * the avatar: it downloads the cached icon, shows the decoded drawable and uploads a third-party
 * profile picture. A successful password, registration or third-party login copies the server's
 * account fields into YYApplication's preferences and fields, broadcasts a login action and
 * finishes with a result chosen from the sType extra.
 */
package com.briverex.yueyang.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.entry.ChkLoginItem;
import com.briverex.yueyang.entry.LoginByOtherUser;
import com.briverex.yueyang.main.fragment.ActMineFragment;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.news.ActNewsWebDetail;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.AddCustomer;
import com.briverex.yueyang.user.biz.AddLogHistory;
import com.briverex.yueyang.user.biz.AddSmsVerifyCode;
import com.briverex.yueyang.user.biz.ChkLogin;
import com.briverex.yueyang.user.biz.ImageUpload;
import com.briverex.yueyang.user.biz.ModCustomer;
import com.briverex.yueyang.user.biz.ModPassword;
import com.briverex.yueyang.user.biz.ModPasswordByVerifyCode;
import com.briverex.yueyang.user.biz.RegYunMSG;
import com.briverex.yueyang.user.biz.SendCustomerPwd;
import com.briverex.yueyang.utils.MD5;
import com.briverex.yueyang.utils.SearchMyParaTask;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用户登录
 */
public class ActUserLogin extends OtherBaseActivity {
	/**
	 * Seconds left on the SMS-code countdown. 90 means idle, and only at 90 does the registration
	 * code button send a new request. Both countdown threads count it down and set it back to 90
	 * when it reaches zero.
	 */
	int codeCountdown = 90;
	/**
	 * Result of the password login. ThreadGetData fills it and setData reads element 0.
	 */
	ChkLogin chkLogin;
	/**
	 * Shared by the registration-code and reset-code requests. Whichever request ran last decides
	 * what setRegCode or setVerifyData reads from element 0.
	 */
	AddSmsVerifyCode smsVerifyCode;
	/**
	 * These result holders work like chkLogin: a worker thread assigns one, and the set* method it
	 * triggers through mHandler reads element 0.
	 */
	ModPassword modPassword;
	ModCustomer modCustomer;
	SendCustomerPwd CustomerPwd;
	AddCustomer Customer;
	ModPasswordByVerifyCode PasswordByVerifyCode;
	/**
	 * Stop flag for the countdown threads. A code button clears it before each request. The
	 * UI-thread runnable sets it once codeCountdown reaches zero, and the loop then exits at its
	 * next check.
	 */
	boolean bThread = false;
	/**
	 * Countdown thread for the reset-code button. ThReg below is the matching thread for the
	 * registration-code button.
	 */
	Thread ThPage;
	Thread ThReg;
	String regCode = "";
	String findCode = "";
	int verify;
	Button btn_RegCode;
	ImageView iv_User_icon;
	Button btn_Mod_Password;
	Button btn_FindPw;
	Button btn_FindCodePw;
	Button btn_Login;
	Button btn_Reg;
	Button btn_ModOK;
	LinearLayout llReg;
	LinearLayout llLogin;
	LinearLayout llEdit;
	LinearLayout llModPassWord;
	LinearLayout llFindPassWord;
	LinearLayout llIcon;
	/**
	 * Anchor view for the avatar popup that showPopup shows at the bottom of the screen.
	 */
	View view;

	PopupWindow PopMenu;
	TextView tv_Reg;
	TextView tv_Find_Password;
	/**
	 * Value of the "sType" extra. After a successful login, "1" or "1000" sets an ActUserDetail
	 * result intent and "2" sets an ActNewsWebDetail result and raises appS.bFirst. Any other
	 * value, including the default "", sets no result.
	 */
	String strType = "";

	MyEditText et_userId;
	MyEditText et_password;
	MyEditText et_Reg_Num;
	MyEditText et_Reg_Code;
	MyEditText et_FindPhoneNum;
	MyEditText et_FindCode;
	MyEditText et_modPhoneNum;
	MyEditText et_oldPassword;
	MyEditText et_newPassword;
	MyEditText et_OnenewPassword;
	MyEditText etRegPassword;
	MyEditText etRegOnePassword;
	MyEditText etResetPassword;
	MyEditText etResetOnePassword;
	MyEditText et_EditoldPassword;
	MyEditText et_EditnewPassword;
	MyEditText et_EditOnenewPassword;
	MyEditText et_EditNiName, met_suggestcode;
	/**
	 * Platform chosen in onClickAuth. platformInfoListener reads this field, not its own argument,
	 * to decide which profile keys to take.
	 */
	SHARE_MEDIA platform = null;

	/**
	 * Application object that holds the login state and the preference store shared with other
	 * screens.
	 */
	YYApplication appS;
	/**
	 * Starts as the optional "bitmap" extra. ImageDownloadWebLink later overwrites it with the
	 * decoded third-party avatar, and message 79 hands it on for upload.
	 */
	Bitmap bitmap;
	/**
	 * Passed to ImageLoader only in ImageDownload's fallback path, when the cached file cannot be
	 * decoded.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	public ImageLoader loader;
	/**
	 * Built in onCreate and used by that same fallback display.
	 */
	private DisplayImageOptions options;
	/**
	 * Written by ImageDownload on its worker thread, then shown by handler message 10 on the main
	 * thread.
	 */
	Drawable iconDrawable = null;

	/**
	 * Finishes without setting a result, unlike the back icon in the title, which sets an
	 * ActUserDetail result first.
	 */
	@Override
	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_login);
		// The cast assumes the manifest names YYApplication as the application class.
		appS = (YYApplication) getApplicationContext();
		// Uses default_icon while loading, for an empty URI and on failure. RGB_565 stores 2 bytes
		// per pixel instead of the 4 bytes of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Extras may be absent, in which case strType stays "".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strType = bundle.getString("sType");
		}
		// getParcelableExtra gives null when the caller passed no bitmap.
		bitmap = (Bitmap) getIntent().getParcelableExtra("bitmap");
		loader = ImageLoader.getInstance();
		llModPassWord = (LinearLayout) this.findViewById(R.id.ll_mode_password);
		llFindPassWord = (LinearLayout) this
				.findViewById(R.id.ll_find_password);
		llLogin = (LinearLayout) findViewById(R.id.ll_login);
		llReg = (LinearLayout) findViewById(R.id.ll_reg);
		llEdit = (LinearLayout) findViewById(R.id.ll_edit_info);
		llIcon = (LinearLayout) findViewById(R.id.ll_icon);

		view = findViewById(R.id.ll_login_main);
		iv_User_icon = (ImageView) findViewById(R.id.iv_user_icon);

		btn_RegCode = (Button) findViewById(R.id.btn_reg_code);
		btn_Mod_Password = (Button) findViewById(R.id.btn_mod_password);
		btn_Login = (Button) findViewById(R.id.btn_userlogin);
		btn_ModOK = (Button) findViewById(R.id.btn_mod_ok);
		btn_Reg = (Button) findViewById(R.id.btn_reg);
		btn_FindPw = (Button) findViewById(R.id.btn_find_password);
		btn_FindCodePw = (Button) findViewById(R.id.btn_find_code);

		tv_Reg = (TextView) findViewById(R.id.tv_reg);
		tv_Find_Password = (TextView) this.findViewById(R.id.tv_find_password);
		et_userId = (MyEditText) findViewById(R.id.met_id);
		et_password = (MyEditText) findViewById(R.id.met_password);
		// Prefills the account field with the phone number that setData saved at the last
		// successful login.
		et_userId.setText(appS.getPrefString("phonenum"));
		et_modPhoneNum = (MyEditText) findViewById(R.id.met_mode_phone_num);
		et_oldPassword = (MyEditText) findViewById(R.id.met_old_password);
		et_newPassword = (MyEditText) findViewById(R.id.met_new_password);
		et_OnenewPassword = (MyEditText) findViewById(R.id.met_one_new_password);
		et_FindPhoneNum = (MyEditText) findViewById(R.id.met_find_phone_num);
		et_FindCode = (MyEditText) findViewById(R.id.met_find_code);
		et_Reg_Num = (MyEditText) findViewById(R.id.met_phone_num);
		met_suggestcode=(MyEditText) findViewById(R.id.met_suggestcode);
		et_Reg_Code = (MyEditText) findViewById(R.id.met_code);
		etRegPassword = (MyEditText) findViewById(R.id.met_reg_new_password);
		etRegOnePassword = (MyEditText) findViewById(R.id.met_reg_one_new_password);
		etResetPassword = (MyEditText) findViewById(R.id.met_reset_new_password);
		etResetOnePassword = (MyEditText) findViewById(R.id.met_reset_one_new_password);
		et_EditoldPassword = (MyEditText) findViewById(R.id.met_edit_old_password);
		et_EditnewPassword = (MyEditText) findViewById(R.id.met_edit_new_password);
		et_EditOnenewPassword = (MyEditText) findViewById(R.id.met_edit_one_new_password);
		et_EditNiName = (MyEditText) findViewById(R.id.met_niname);
		// Setting the class and password variation together masks these fields, whatever input
		// type the layout declares.
		etResetOnePassword
				.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
		et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		et_oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		et_newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		et_OnenewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		etRegPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		etRegOnePassword
				.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
		etResetPassword
				.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
		et_EditoldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		et_EditnewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		et_EditOnenewPassword
				.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);

		// Every clickable view shares btnClickListener, which dispatches on the view id.
		llIcon.setOnClickListener(btnClickListener);
		btn_FindPw.setOnClickListener(btnClickListener);
		btn_FindCodePw.setOnClickListener(btnClickListener);
		btn_RegCode.setOnClickListener(btnClickListener);
		btn_Reg.setOnClickListener(btnClickListener);
		btn_ModOK.setOnClickListener(btnClickListener);
		tv_Find_Password.setOnClickListener(btnClickListener);
		tv_Reg.setOnClickListener(btnClickListener);
		btn_Mod_Password.setOnClickListener(btnClickListener);
		btn_Login.setOnClickListener(btnClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The mode is chosen on every resume, not only at creation. A user who logs in elsewhere
		// sees the edit panel when returning here.
		if (appS.bLogin) {

			llEdit.setVisibility(View.VISIBLE);
			llLogin.setVisibility(View.GONE);
			et_EditNiName.setText(appS.userName);
			tv_Reg.setVisibility(View.GONE);
			// The edit mode's title shows a save icon. Its right image and the back image are
			// wired to the same listener as the buttons.
			initTitle(false, false,
					getResources().getString(R.string.title_edit), this, "",
					R.drawable.save);
			ivRight.setOnClickListener(btnClickListener);
			iv_Backup.setOnClickListener(btnClickListener);
			
			if (appS.bLogin) {
				if (!TextUtils.isEmpty(appS.sIconFileName)) {
					// Cache name is the MD5 of sIconFileName plus ".jpge". ImageDownload writes
					// this same name, and ImageUploader deletes it when the icon changes.
					File cacheFile = new File(getCacheDir(),
							MD5.md5(appS.sIconFileName) + ".jpge");
					if (cacheFile.exists()) {
						FileInputStream fis;
						try {
							fis = new FileInputStream(new File(getCacheDir(),
									MD5.md5(appS.sIconFileName) + ".jpge"));
							if (fis != null) {
								// Decodes the cached icon directly on the main thread. onResume
								// already runs there, so runOnUiThread executes the runnable at
								// once.
								Bitmap bitmap = BitmapFactory.decodeStream(fis);
								final Drawable drawable = new BitmapDrawable(
										bitmap);
								runOnUiThread(new Runnable() {
									@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
									public void run() {
										// The view's image, background drawable and background are
										// cleared before setting the new drawable, so that the
										// default icon cannot show behind it.
										iv_User_icon
												.setImageDrawable(null);
										iv_User_icon
												.setBackgroundDrawable(null);
										iv_User_icon.setBackground(null);

										iv_User_icon.setImageDrawable(drawable);

									}
								});
							}
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
					} else {
						// No cached file for the current icon name, so message 9 starts
						// ImageDownload to fetch it.
						handler.sendEmptyMessage(9);
					}
				} else {
					// With no icon name recorded, the download still runs and requests the MD5 of
					// the empty name.
					handler.sendEmptyMessage(9);
				}
			}
		} else {
			tv_Reg.setVisibility(View.VISIBLE);
			llEdit.setVisibility(View.GONE);
			llLogin.setVisibility(View.VISIBLE);
			// The share API is created only in the logged-out branch. onClickAuth relies on it
			// being set, and onActivityResult checks it for null before forwarding.
			mShareAPI = UMShareAPI.get(this);
			initTitle(false, true,
					getResources().getString(R.string.msg_login_title), this,
					"注册", R.drawable.save);
			actTitleRight.setOnClickListener(btnClickListener);
			iv_Backup.setOnClickListener(btnClickListener);
		}
	}

	private UMShareAPI mShareAPI = null;

	/**
	 * Maps the tapped button to a platform and starts OAuth. Any other id leaves platform as it
	 * was and still calls doOauthVerify with it.
	 */
	public void onClickAuth(View view) {
		switch (view.getId()) {
		case R.id.login_wechat:
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.login_sina:
			platform = SHARE_MEDIA.SINA;
			// Config.REDIRECT_URL is a static setting of the share library. It is assigned just
			// before a SINA authorization starts.
			Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
			break;
		case R.id.login_qq:
			platform = SHARE_MEDIA.QQ;
			break;
		default:
			break;
		}
		mShareAPI.doOauthVerify(ActUserLogin.this, platform, umAuthListener);
	}

	/**
	 * Third-party identity filled by platformInfoListener. ThreadChkLoginByOther sends compid,
	 * uuid and otherusername, and ImageDownloadWebLink downloads headimgurl.
	 */
	private String compid;
	private String uuid;
	private String otherusername;
	private String headimgurl;
	/**
	 * Authorization alone does not log in. On success it requests the user's profile, which
	 * arrives in platformInfoListener.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			/* 执行数据获取 */
			mShareAPI.getPlatformInfo(ActUserLogin.this, platform,
					platformInfoListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "Authorize fail",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "Authorize cancel",
					Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Receives the platform's profile map and turns it into the fields above before the server
	 * login.
	 */
	private UMAuthListener platformInfoListener = new UMAuthListener() {

		@Override
		public void onCancel(SHARE_MEDIA arg0, int arg1) {
			Toast.makeText(getApplicationContext(), arg1 + "===",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1,
				Map<String, String> data) {
			if (data != null) {
				/* 在这就能够取到微信或新浪的第三方登录信息，进行下一步操作。 */
				Log.d("auth callbacl", "getting data");

				// Each platform names its id, nickname and avatar fields differently: QQ uses
				// openid, screen_name and profile_image_url, WEIXIN uses openid, nickname and
				// headimgurl, and SINA uses uid, screen_name and profile_image_url.
				if (platform == SHARE_MEDIA.QQ) {
					compid = "30002";
					uuid = data.get("openid");// 唯一标识
					otherusername = data.get("screen_name");
					headimgurl = data.get("profile_image_url");
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					compid = "30001";
					uuid = data.get("openid");// 唯一标识
					otherusername = data.get("nickname");
					headimgurl = data.get("headimgurl");
				} else if (platform == SHARE_MEDIA.SINA) {
					compid = "30003";
					uuid = data.get("uid");// 唯一标识
					otherusername = data.get("screen_name");
					headimgurl = data.get("profile_image_url");
				}
				// Message 78 starts ThreadChkLoginByOther after 500 ms, off the main thread.
				mHandler.sendEmptyMessageDelayed(78, 500);
			} else {
				Toast.makeText(getApplicationContext(), "系统异常",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
			Toast.makeText(getApplicationContext(), arg1 + "===" + arg2,
					Toast.LENGTH_SHORT).show();
		}

	};

	// 网络数据获取
	public class ThreadGetData extends Thread {

		public ThreadGetData() {
		}

		/**
		 * Checks the account and password on a worker thread. It reads the two fields, calls the
		 * blocking ChkLogin, and on a non-empty list posts message 2 so that setData runs on the
		 * main thread. That path leaves the loading dialog to setData's finally. An empty list
		 * shows "登录失败" and posts 7 to hide the dialog.
		 */
		@Override
		public void run() {
			try {
				mHandler.sendEmptyMessage(6);

				String userId = et_userId.getText().toString();
				String userPW = et_password.getText().toString();

				chkLogin = ChkLogin.getInstance(ActUserLogin.this, userId,
						userPW);
			} catch (Exception ex) {

				ex.printStackTrace();
			}
			try {
				if (chkLogin != null && chkLogin.size() != 0) {
					mHandler.sendEmptyMessage(2);
					Utils.SetEvent(ActUserLogin.this, getString(R.string.item_login_code));
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "登录失败",
									Toast.LENGTH_LONG).show();
						}
					});

					mHandler.sendEmptyMessage(7);
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}

		}
	}

	// 网络数据获取
	public class ThreadModPassword extends Thread {

		public ThreadModPassword() {

		}

		/**
		 * Changes the password on a worker thread after checking that the new password and its
		 * confirmation match. This worker shows no loading dialog. An empty result posts nothing,
		 * and a non-empty one posts 12 so that setModData shows the server message.
		 */
		@Override
		public void run() {
			String modPhoneNum = et_modPhoneNum.getText().toString();
			String oldPassword = et_oldPassword.getText().toString();
			String newPassword = et_newPassword.getText().toString();
			String OnenewPassword = et_OnenewPassword.getText().toString();
			// compareTo returns zero only for equal strings, so any difference, including case,
			// reaches the mismatch toast.
			if (newPassword.compareTo(OnenewPassword) != 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {

				modPassword = ModPassword.getInstance(ActUserLogin.this,
						modPhoneNum, oldPassword, newPassword);

				try {
					if (modPassword != null && modPassword.size() != 0) {
						mHandler.sendEmptyMessage(12);
					}
				} catch (Exception ex) {

					ex.printStackTrace();
				}
			}

		}
	}

	// 从输入流中读取数据
	public byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream into memory in 1024-byte chunks until read returns -1, then closes
		// both streams. For example, a 2500-byte body is read as 1024, 1024 and 452 bytes, and the
		// result is the full 2500-byte array.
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

	/**
	 * Worker threads call this to re-enable a code button, because view changes must happen on the
	 * main thread.
	 */
	private void enableOnUi(final Button btn) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btn.setEnabled(true);
			}
		});
	}

	// 获取验证码
	public class ThreadGetVerifyCode extends Thread {

		public ThreadGetVerifyCode() {
		}

		/**
		 * Requests a reset SMS code for the number in the find-password field. Success posts 14,
		 * and setVerifyData then starts the countdown. An empty or failed result re-enables the
		 * button, which btnClickListener disabled before starting this thread. Message 7 is posted
		 * again from finally on every path, so hideLoading runs more than once per request.
		 */
		@Override
		public void run() {
			mHandler.sendEmptyMessage(6);
			String PhoneNum = et_FindPhoneNum.getText().toString();
			smsVerifyCode = AddSmsVerifyCode.getInstance(ActUserLogin.this,
					PhoneNum, "", "1002");
			try {
				if (smsVerifyCode == null || smsVerifyCode.size() == 0) {
					enableOnUi(btn_FindCodePw);
					mHandler.sendEmptyMessage(7);
					return;
				}
				mHandler.sendEmptyMessage(14);
				mHandler.sendEmptyMessage(7);
			} catch (Exception ex) {
				enableOnUi(btn_FindCodePw);
				mHandler.sendEmptyMessage(7);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	// 找回密码
	public class ThreadGetPw extends Thread {

		public ThreadGetPw() {
		}

		/**
		 * Sends the phone number, SMS code and new password for a reset. It shows no loading
		 * dialog. An empty result posts nothing, and a non-empty one posts 15 so that setFindPw
		 * shows the message and closes the screen on success.
		 */
		@Override
		public void run() {

			String PhoneNum = et_FindPhoneNum.getText().toString();
			String Pass = etResetPassword.getText().toString();
			String code = et_FindCode.getText().toString();
			PasswordByVerifyCode = ModPasswordByVerifyCode.getInstance(
					ActUserLogin.this, PhoneNum, code, Pass);
			try {
				if (PasswordByVerifyCode == null
						|| PasswordByVerifyCode.size() == 0) {
					return;
				}
				mHandler.sendEmptyMessage(15);
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
	}

	// 修改信息
	public class ThreadEditInfo extends Thread {

		public ThreadEditInfo() {

		}

		/**
		 * Saves the nickname and, optionally, a new password for the logged-in user. A blank new
		 * password passes both checks and means a nickname-only change. For example, new "abc"
		 * with confirmation "abc" stops at the length check, because 3 is less than 6.
		 */
		@Override
		public void run() {
			String niName = et_EditNiName.getText().toString();
			String oldPassword = et_EditoldPassword.getText().toString();
			String newPassword = et_EditnewPassword.getText().toString();
			String OnenewPassword = et_EditOnenewPassword.getText().toString();
			if (newPassword.compareTo(OnenewPassword) != 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入",
								Toast.LENGTH_LONG).show();
					}
				});
			} else if (!TextUtils.isEmpty(newPassword)
					&& newPassword.length() < 6) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "密码长度不能小于6位",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				mHandler.sendEmptyMessage(6);
				modCustomer = ModCustomer.getInstance(ActUserLogin.this,
						appS.userId, appS.customerId, niName, oldPassword,
						newPassword, "");
				try {
					if (modCustomer == null || modCustomer.size() == 0) {
						mHandler.sendEmptyMessage(7);
						return;
					}
					// The new password travels as msg.obj only so that case 22 can tell whether it
					// was empty. It chooses whether setEditData ends the session.
					Message msg = Message.obtain();
					msg.obj = newPassword;
					msg.what = 22;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(7);
				} catch (Exception ex) {
					mHandler.sendEmptyMessage(7);
					ex.printStackTrace();
				} finally {
					mHandler.sendEmptyMessage(7);
				}
			}
		}
	}

	// 获取注册验证码
	public class ThreadGetRegVerifyCode extends Thread {

		public ThreadGetRegVerifyCode() {
		}

		/**
		 * Same flow as ThreadGetVerifyCode, but for the registration number, and success posts 18
		 * to start setRegCode's countdown.
		 */
		@Override
		public void run() {
			mHandler.sendEmptyMessage(6);
			String PhoneNum = et_Reg_Num.getText().toString();
			smsVerifyCode = AddSmsVerifyCode.getInstance(ActUserLogin.this,
					PhoneNum, "", "1001");
			try {
				if (smsVerifyCode == null || smsVerifyCode.size() == 0) {
					enableOnUi(btn_RegCode);
					mHandler.sendEmptyMessage(7);
					return;
				}
				mHandler.sendEmptyMessage(18);
				mHandler.sendEmptyMessage(7);
			} catch (Exception ex) {
				enableOnUi(btn_RegCode);
				mHandler.sendEmptyMessage(7);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	// 注册
	public class ThreadGetReg extends Thread {

		public ThreadGetReg() {
		}

		/**
		 * Registers the account with phone, SMS code, password and the optional suggest code. A
		 * non-empty result posts 20, and setReg then stores the new account.
		 */
		@Override
		public void run() {
			String PhoneNum = et_Reg_Num.getText().toString();
			String code = et_Reg_Code.getText().toString();
			String password = etRegPassword.getText().toString();
			String suggestcode=met_suggestcode.getText().toString();
			mHandler.sendEmptyMessage(6);
			Customer = AddCustomer.getInstance(ActUserLogin.this, PhoneNum,
					code, password,suggestcode);
			try {
				if (Customer == null || Customer.size() == 0) {
					mHandler.sendEmptyMessage(7);
					return;
				}
				mHandler.sendEmptyMessage(20);
				mHandler.sendEmptyMessage(7);
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(7);
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Main-thread dispatcher keyed by msg.what. Codes 1, 11, 13, 16, 17, 19, 21 and 78 start
	 * worker threads. Codes 2, 12, 14, 15, 18, 20 and 22 apply a worker's stored result. Codes 6
	 * and 7 show and hide the loading dialog, and 33 uploads the Bitmap in msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ThreadGetData thread = new ThreadGetData();
				thread.start();
				break;
			case 2:
				// Order matters here. setData sets appS.bLogin only on success, and LogRegister
				// checks bLogin, so a failed login skips push registration.
				setData();
				new LogRegister().execute();
				new SearchMyParaTask(ActUserLogin.this, appS).execute();
				break;
			case 7:
				hideLoading();
				break;
			case 6:
				showLoading(ActUserLogin.this, "请您稍等");
				break;
			case 11:
				ThreadModPassword modPw = new ThreadModPassword();
				modPw.start();
				break;
			case 12:
				setModData();
				break;
			case 13:
				ThreadGetVerifyCode threadVerify = new ThreadGetVerifyCode();
				threadVerify.start();
				break;
			case 14:
				setVerifyData();
				break;

			case 15:
				setFindPw();
				break;
			case 16:
				ThreadGetPw threadFindPw = new ThreadGetPw();
				threadFindPw.start();
				break;
			case 17:
				ThreadGetRegVerifyCode regThread = new ThreadGetRegVerifyCode();
				regThread.start();
				break;
			case 18:
				setRegCode();
				break;
			case 19:
				ThreadGetReg threadReg = new ThreadGetReg();
				threadReg.start();
				break;
			case 20:
				setReg();
				break;
			case 21:
				ThreadEditInfo threadEdit = new ThreadEditInfo();
				threadEdit.start();
				break;
			case 22:
				// An empty string means only the nickname changed. A non-empty one means the
				// password changed, and setEditData(true) then ends the session.
				String isModifyPwd = (String) msg.obj;
				if (TextUtils.isEmpty(isModifyPwd)) {
					setEditData(false);
				} else {
					setEditData(true);
				}

				break;
			case 33:

				// The bitmap arrives from handler case 79 after a third-party avatar download.
				Bitmap image = (Bitmap) msg.obj;
				new ImageUploader(image).start();
				break;
			case 78:
				ThreadChkLoginByOther chkloginbyother = new ThreadChkLoginByOther();
				chkloginbyother.start();
				break;
			}
		}
	};
	/**
	 * Avatar handler. Case 9 downloads the cached icon, 10 shows iconDrawable, 40 downloads the
	 * third-party picture, and 79 forwards the bitmap field to mHandler as message 33 for upload.
	 * Returning false lets Handler's own handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				ImageDownload down = new ImageDownload();
				down.start();
				break;

			// Shows iconDrawable as ImageDownload last set it, whatever object the message
			// carries.
			case 10:
				if (iconDrawable != null) {
					iv_User_icon.setBackgroundDrawable(null);
				}
				iv_User_icon.setBackground(null);
				iv_User_icon.setImageDrawable(iconDrawable);

				break;
			case 40:
				ImageDownloadWebLink downw = new ImageDownloadWebLink();
				downw.start();
				break;
			// Last step of the third-party avatar chain, which runs 40, then ImageDownloadWebLink,
			// then 79, then 33, then ImageUploader.
			case 79:
				Message msgi = new Message();
				msgi.obj = bitmap;
				msgi.what = 33;
				mHandler.sendMessage(msgi);
				break;
			}
			return false;
		}
	});

	// 找回密码
	private void setFindPw() {
		// Runs on the main thread after ThreadGetPw. It shows the server's message and closes the
		// screen only when element 0 reports success.
		try {
			if (PasswordByVerifyCode == null || PasswordByVerifyCode.size() == 0) {
				return;
			}
			final AddLogHistory item = PasswordByVerifyCode.get(0);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), item.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			});
			if (item.getSuccess()) {
				finish();
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	// 获取注册手机短信
	private void setRegCode() {
		// Applies the registration-code result. On success it disables the button and starts
		// ThReg, which each second posts a runnable that shows the remaining seconds through
		// msg_time and counts down. At zero it sets bThread, resets the count to 90 and restores
		// the button. From 90 the button reads 90, 89, … 1, and the next tick restores it. The
		// loop checks bThread before the posted runnable may have run, so it can sleep one more
		// round. The inner !bThread check keeps that extra tick from relabelling the restored
		// button.
		try {
			if (smsVerifyCode == null || smsVerifyCode.size() == 0) {
				return;
			}
			final AddLogHistory item = smsVerifyCode.get(0);
			if (item.getSuccess()) {
				btn_RegCode.setEnabled(false);
				ThReg = new Thread(new Runnable() {
					public void run() {
						try {

							while (true) {
								runOnUiThread(new Runnable() {
									public void run() {
										if (codeCountdown > 0) {
											if (!bThread) {
												btn_RegCode.setText(String
														.format(getResources()
																.getString(
																		R.string.msg_time),
																Integer.toString(codeCountdown)));
												codeCountdown--;
											}
										} else {
											bThread = true;
											codeCountdown = 90;
											btn_RegCode.setEnabled(true);
											btn_RegCode
													.setText(getResources()
															.getString(
																	R.string.item_get_code));
										}
									}
								});
								if (bThread) {
									break;
								}
								Thread.sleep(1000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});

				ThReg.start();
				Toast.makeText(getApplicationContext(), item.getMessage(),
						Toast.LENGTH_LONG).show();

			} else {
				// On failure the button becomes usable again at once, and the count stays at 90.
				btn_RegCode.setEnabled(true);
				Toast.makeText(getApplicationContext(), item.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Applies the reset-code result. Its loop condition tests bThread itself. On exit it resets
	 * codeCountdown to 90, so that value holds even if the last runnable has not yet run.
	 */
	private void setVerifyData() {
		try {
			if (smsVerifyCode == null || smsVerifyCode.size() == 0) {
				return;
			}
			final AddLogHistory item = smsVerifyCode.get(0);
			if (item.getSuccess()) {
				btn_FindCodePw.setEnabled(false);
				ThPage = new Thread(new Runnable() {
					public void run() {
						try {

							while (!bThread) {
								runOnUiThread(new Runnable() {
									public void run() {
										if (codeCountdown > 0) {
											btn_FindCodePw.setText(String
													.format(getResources()
															.getString(
																	R.string.msg_time),
															Integer.toString(codeCountdown)));
											codeCountdown--;
										} else {
											bThread = true;
											codeCountdown = 90;
											btn_FindCodePw.setEnabled(true);
											btn_FindCodePw
													.setText(getResources()
															.getString(
																	R.string.item_get_code));
										}
									}
								});
								if (bThread) {
									codeCountdown = 90;
									break;
								}
								Thread.sleep(1000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
				ThPage.start();
				Toast.makeText(getApplicationContext(), item.getMessage(),
						Toast.LENGTH_LONG).show();
			} else {
				// Already on the main thread, so this runnable executes at once.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						btn_FindCodePw.setEnabled(true);
						Toast.makeText(getApplicationContext(),
								item.getMessage(), Toast.LENGTH_LONG).show();
					}
				});

			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Shows the password-change message and closes the screen only on success.
	 */
	private void setModData() {
		try {
			if (modPassword == null || modPassword.size() == 0) {
				return;
			}
			final AddLogHistory item = modPassword.get(0);
			if (item.getSuccess()) {
				Toast.makeText(getApplicationContext(), item.getMessage(),
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), item.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	// 保存登录结果
	private void setData() {
		// Applies the password login on the main thread. Its finally posts 7, which closes the
		// loading dialog that ThreadGetData opened.
		try {
			if (chkLogin == null || chkLogin.size() == 0) {
				return;
			}
			ChkLoginItem item = chkLogin.get(0);
			if (item != null) {
				// Element 0 is serialized to JSON under "myuserinfo" before the success check, so
				// a failed login also overwrites it.
				String userinfo = JSON.toJSON(item).toString();
				if (!TextUtils.isEmpty(userinfo)) {
					appS.setPrefString("myuserinfo", userinfo);
				}
			}
			if (item.getSuccess()) {
				YYApplication app = (YYApplication) getApplicationContext();
				if (!item.getUserId().equals(appS.userId)
						&& !TextUtils.isEmpty(appS.userId)) {
					appS.setPrefString("currentData", "");
				}
				app.setPrefString("phonenum", item.getUserId());
				app.setPrefString("userId", item.getUserId());
				app.setPrefString("customerId", item.getCustomerId());
				if (!TextUtils.isEmpty(item.getUsername())) {
					app.setPrefString("userName", item.getUsername());
				}
				app.setPrefString("jifen", item.getPoint());
				app.setPrefBoolean("prefLogin", true);
				app.setPrefString("iconfile", item.getFileName());
				app.setPrefString("ispolice", item.getIspolice());
				// Reloads the icon name that ImageUploader last saved, so the edit screen looks up
				// the matching cache file.
				appS.sIconFileName = appS.getPrefString("sIconFileName");
				app.setPrefString("isinoutmanger", item.getIsinoutmanger());
				appS.setPrefString("isreporter", item.getIsreporter());
				appS.setPrefString("currentData", "");
				appS.sFileName = item.getFileName();
				app.bLogin = true;
				app.customerId = item.getCustomerId();
				app.userId = item.getUserId();
				app.userName = item.getUsername();
				app.jifen = item.getPoint();
				app.ac0132 = item.getAc0132();
				MobclickAgent.onProfileSignIn(app.userId);
				Utils.SetEvent(ActUserLogin.this, "login");
				appS.ispolice = item.getIspolice();
				appS.isinoutmanger = item.getIsinoutmanger();
				appS.isreporter = item.getIsreporter();
				Toast.makeText(getApplicationContext(), item.getMessage(),
						Toast.LENGTH_LONG).show();
				// Result routing by strType. For example, "1000" sets ActUserDetail, "2" sets
				// ActNewsWebDetail and raises bFirst, and "" sets no result before finish.
				if (!"1".equals(strType) && !"1000".equals(strType)) {
					if ("2".equals(strType)) {
						Intent intent = new Intent(ActUserLogin.this,
								ActNewsWebDetail.class);
						setResult(RESULT_OK, intent);
						appS.bFirst = true;
					}
				} else {
					Intent intent = new Intent(ActUserLogin.this,
							ActUserDetail.class);
					setResult(RESULT_OK, intent);
				}
				// Other components can react to this login action.
				Intent intTemp = new Intent();
				intTemp.setAction("com.lbs.apps.zhcs.login.login");
				getApplicationContext().sendBroadcast(intTemp);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), item.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			mHandler.sendEmptyMessage(7);
			ex.printStackTrace();
		} finally {
			mHandler.sendEmptyMessage(7);
		}
	}

	/**
	 * Applies the registration result. It stores the same account fields as setData, except the
	 * "phonenum" prefill and "myuserinfo". The login broadcast, the result and finish happen only
	 * when the user confirms the success dialog.
	 */
	private void setReg() {
		try {
			if (Customer == null || Customer.size() == 0) {
				return;
			}
			ChkLoginItem item = this.Customer.get(0);

			if (item.getSuccess()) {
				Utils.SetEvent(ActUserLogin.this, getString(R.string.item_login_code));
				Utils.SetEvent(ActUserLogin.this, getString(R.string.item_reg_code));
				YYApplication app = (YYApplication) getApplicationContext();
				app.setPrefString("userId", item.getUserId());
				app.setPrefString("customerId", item.getCustomerId());
				if (!TextUtils.isEmpty(item.getUsername())) {
					app.setPrefString("userName", item.getUsername());
				}
				app.setPrefString("jifen", item.getPoint());
				app.setPrefBoolean("prefLogin", true);
				app.setPrefString("iconfile", item.getFileName());
				app.setPrefString("ispolice", item.getIspolice());
				app.setPrefString("isinoutmanger", item.getIsinoutmanger());
				appS.setPrefString("isreporter", item.getIsreporter());
				appS.setPrefString("currentData", "");
				appS.sFileName = item.getFileName();
				app.bLogin = true;
				app.customerId = item.getCustomerId();
				app.userId = item.getUserId();
				app.userName = item.getUsername();
				app.jifen = item.getPoint();
				appS.ispolice = item.getIspolice();
				app.isinoutmanger = item.getIsinoutmanger();
				app.isreporter=item.getIsreporter();

				Dialog alertDialog = new AlertDialog.Builder(this).setTitle("注册成功")
						.setMessage("注册成功").setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(ActUserLogin.this,
										ActUserDetail.class);
								Intent intTemp = new Intent();
								intTemp.setAction("com.lbs.apps.zhcs.login.login");
								ActUserLogin.this.getApplicationContext()
										.sendBroadcast(intTemp);
								setResult(RESULT_OK, intent);
								finish();
							}
						}).create();
				alertDialog.show();
			} else {
				Toast.makeText(getApplicationContext(), item.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Applies the profile edit. A blank nickname keeps appS.userName, which is still written back
	 * to preferences. With isExit it broadcasts the logout action and calls appS.ClearData before
	 * finishing with an ActMineFragment result.
	 */
	private void setEditData(boolean isExit) {
		if (modCustomer == null || modCustomer.size() == 0) {
			return;
		}
		final AddLogHistory item1 = this.modCustomer.get(0);
		if (item1.getSuccess()) {
			if (!TextUtils.isEmpty(et_EditNiName.getText().toString())) {
				appS.userName = et_EditNiName.getText().toString();
			}

			appS.setPrefString("userName", appS.userName);
			if (isExit) {
				Intent intTemp = new Intent();
				intTemp.setAction("com.lbs.apps.zhcs.login.logout");
				getApplicationContext().sendBroadcast(intTemp);
				appS.ClearData();
			}
			Toast.makeText(getApplicationContext(), item1.getMessage(),
					Toast.LENGTH_LONG).show();
			Intent intentser = new Intent(ActUserLogin.this, ActMineFragment.class);
			setResult(RESULT_OK, intentser);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), item1.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Registers the push channel and push id for the logged-in customer in the background.
	 * doInBackground always returns null, so onPostExecute receives null.
	 */
	private class LogRegister extends AsyncTask<String, Integer, RegYunMSG> {
		@Override
		protected RegYunMSG doInBackground(String... arg0) {
			if (appS.bLogin) {

				RegYunMSG reg = RegYunMSG.getInstance(ActUserLogin.this,
						appS.customerId, appS.channelId, appS.userPushId);
				if (reg.isSuccess()) {
				}
			}

			return null;

		}

		protected void onPostExecute(RegYunMSG result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Uploads the given bitmap as the avatar, named by the current local time as a 14-digit
	 * yyyyMMddHHmmss string. On success it deletes the cache file for the old name and stores the
	 * new name. It schedules message 9 to download the new icon into the cache and posts 10, then
	 * sets a result and finishes from this worker thread. The uploaded flag makes both a failed
	 * upload and an exception show the failure toast.
	 */
	private class ImageUploader extends Thread {
		private Bitmap image;

		public ImageUploader(Bitmap image) {
			this.image = image;
		}

		@Override
		public void run() {
			boolean uploaded = false;
			try {
				Calendar calendar = Calendar.getInstance();
				Date date = calendar.getTime();
				// The old name must be captured before sIconFileName is replaced, because the
				// stale cache file is named from it.
				String OldFile = appS.sIconFileName;
				String Current = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(date);

				ImageUpload api = ImageUpload.upload(appS.customerId, image,
						Current, getApplicationContext());
				if (api.isSuccess()) {
					uploaded = true;
					File cacheFile = new File(getCacheDir(),
							MD5.md5(OldFile) + ".jpge");
					if (cacheFile.exists()) {
						cacheFile.delete();
					}
					appS.setPrefString("sIconFileName", Current);
					appS.sIconFileName = Current;
					handler.sendEmptyMessageDelayed(9, 500);
					Message.obtain(handler, 10, image).sendToTarget();
					try {
						Intent intent = new Intent(ActUserLogin.this,
								ActUserDetail.class);
						setResult(RESULT_OK, intent);
						finish();
					} catch (Exception ex) {

						ex.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!uploaded) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("上传头像失败");
					}
				});
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Downloads the current icon from the server's downloadMyPhoto action and caches it under the
	 * MD5 name used elsewhere. The query carries device and push ids, platform, a timestamp, a key
	 * from Utils.getGeneralKey, OS and app versions, network type, model, setup source and
	 * location. On HTTP 200 it writes the body, decodes the file and posts 10. If decoding fails,
	 * it has ImageLoader show appS.sFileName instead.
	 */
	private class ImageDownload extends Thread {
		@SuppressLint("NewApi")
		public void run() {

			HttpURLConnection conn = null;
			try {
				handler.sendEmptyMessage(6);
				String MethodName;
				StringBuffer param = new StringBuffer();
				String deviceId = "";

				// The same identifier, the channel id when present and otherwise the device id, is
				// sent as y0102 and passed to the key function, so the two stay consistent.
				if (TextUtils.isEmpty(appS.channelId)) {
					param.append("y0102="
							+ URLEncoder.encode(appS.getDeviceID(), "UTF-8")
							+ "&");
					deviceId = URLEncoder.encode(appS.getDeviceID(), "UTF-8");
				} else {
					param.append("y0102="
							+ URLEncoder.encode(appS.channelId, "UTF-8") + "&");
					deviceId = URLEncoder.encode(appS.channelId, "UTF-8");
				}
				// Without a push id a fixed placeholder value is sent.
				if (TextUtils.isEmpty(appS.userPushId)) {
					param.append("y0103="
							+ URLEncoder.encode("000000", "UTF-8") + "&");
				} else {
					param.append("y0103="
							+ URLEncoder.encode(appS.userPushId, "UTF-8")
							+ "&");
				}
				param.append("y0105="
						+ URLEncoder.encode("ANDROID", "UTF-8") + "&");
				// The same millisecond timestamp is sent as a parameter and fed to the key, so a
				// server can recompute the key.
				long ll_currentMillion = System.currentTimeMillis();
				param.append("timestamp=" + ll_currentMillion + "&");
				param.append("key="
						+ Utils.getGeneralKey(String.valueOf(ll_currentMillion),
								"SIGNING_KEY_PLACEHOLDER", deviceId) + "&");
				String osversion = "android" + android.os.Build.VERSION.RELEASE;
				String appversion = "";
				String connecttype = "";
				try {
					PackageInfo pi = getPackageManager().getPackageInfo(
							getPackageName(), 0);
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
				param.append("osversion="
						+ URLEncoder.encode(osversion, "UTF-8") + "&");
				param.append("appversion="
						+ URLEncoder.encode(appversion, "UTF-8") + "&");
				param.append("connecttype="
						+ URLEncoder.encode(connecttype, "UTF-8") + "&");
				param.append("phonetype="
						+ URLEncoder.encode(android.os.Build.MODEL, "UTF-8")
						+ "&");
				param.append("setupsource="
						+ URLEncoder
								.encode(appS.getSetupSource(getString(R.string.item_setup_source)),
										"UTF-8") + "&");
				// Missing location preferences are sent as "未知" rather than as empty strings.
				String localprovince = appS.getPrefString("localprovince", "");
				if (TextUtils.isEmpty(localprovince)) {
					localprovince = "未知";
				}
				String localcity = appS.getPrefString("localcity", "");
				if (TextUtils.isEmpty(localcity)) {
					localcity = "未知";
				}
				String localcounty = appS.getPrefString("localcounty", "");
				if (TextUtils.isEmpty(localcounty)) {
					localcounty = "未知";
				}
				param.append("localprovince="
						+ URLEncoder.encode(localprovince, "UTF-8") + "&");
				param.append("localcity="
						+ URLEncoder.encode(localcity, "UTF-8") + "&");
				param.append("localcounty="
						+ URLEncoder.encode(localcounty, "UTF-8"));
				MethodName = String.format("http://app.city-news.example:8686/zhyy/%s.action", "downloadMyPhoto");
				MethodName += "?customerid=" + appS.customerId + "&"
						+ param.toString() + "&fileName="
						+ MD5.md5(appS.sIconFileName) + ".jpge";

				URL url = new URL(MethodName);
				conn = (HttpURLConnection) url
						.openConnection();
				// Connect and read each time out after 5 seconds, with 5 * 1000 ms each.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);
				conn.setRequestMethod("GET");

				if (conn.getResponseCode() == 200) {
					InputStream inStream = conn.getInputStream();

					byte[] Imagebyte = readStream(inStream);
					FileOutputStream outStream = new FileOutputStream(new File(
							getCacheDir(), MD5.md5(appS.sIconFileName) + ".jpge"));
					try {
						outStream.write(Imagebyte);
					} finally {
						outStream.close();
					}
					FileInputStream fis = new FileInputStream(new File(
							getCacheDir(), MD5.md5(appS.sIconFileName) + ".jpge"));
					if (fis != null) {
						Bitmap bitmap = BitmapFactory.decodeStream(fis);
						iconDrawable = new BitmapDrawable(bitmap);
						fis.close();
						if (bitmap != null) {
							handler.sendEmptyMessage(10);
						} else {
							runOnUiThread(new Runnable() {
								@SuppressLint("NewApi")
								public void run() {
									String url = "";
									// sFileName may already be a full URL, for example a
									// third-party avatar stored by ThreadChkLoginByOther.
									// Otherwise it is treated as a path under the server root.
									if (appS.sFileName.startsWith("http")) {
										url = appS.sFileName;
									} else {
										url = "http://app.city-news.example:8686/zhyy/" + appS.sFileName;
									}
									iv_User_icon
											.setImageDrawable(null);
									iv_User_icon
											.setBackgroundDrawable(null);
									iv_User_icon.setBackground(null);
									loader.displayImage(url, iv_User_icon,
											options, animateFirstListener);
								}
							});

						}
					}
				}
				conn.disconnect();

			} catch (Exception ex) {
				handler.sendEmptyMessage(7);
				ex.printStackTrace();
			} finally {
				handler.sendEmptyMessage(7);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
	/**
	 * Downloads the third-party avatar from headimgurl into the cache file "aa.jpge", decodes it
	 * into the bitmap field and posts 79 to upload it as the user's own icon. Non-200 responses
	 * and exceptions end silently.
	 */
	private class ImageDownloadWebLink extends Thread {
		public void run() {

			HttpURLConnection conn = null;
			try {
				
				URL url = new URL(headimgurl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);
				conn.setRequestMethod("GET");

				if (conn.getResponseCode() == 200) {
					InputStream inStream = conn.getInputStream();

					byte[] Imagebyte = readStream(inStream);
					FileOutputStream outStream = new FileOutputStream(new File(
							getCacheDir(), "aa" + ".jpge"));
					try {
						outStream.write(Imagebyte);
					} finally {
						outStream.close();
					}
					FileInputStream fis = new FileInputStream(new File(
							getCacheDir(), "aa" + ".jpge"));
					if (fis != null) {
						bitmap = BitmapFactory.decodeStream(fis);
						fis.close();
						handler.sendEmptyMessage(79);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
	/**
	 * Logs in with the third-party identity through a Volley POST to the server's ChkLoginByOther
	 * action. It does nothing without a network. A result with a customer id is applied like
	 * setData, including the "currentData" reset, the result routing by strType, the broadcast and
	 * finish. An empty customer id shows "登陆失败", and a null result shows a server error toast.
	 */
	private class ThreadChkLoginByOther extends Thread {

		public ThreadChkLoginByOther() {

		}

		@Override
		public void run() {
			YYApplication app = YYApplication.getInstance();
			if (app.hasNetWork()) {
				RequestParams Rparams = new RequestParams();
				Rparams.put("compid", compid);
				Rparams.put("uuid", uuid);
				Rparams.put("username", otherusername);
				VolleyRequest.post(
						ActUserLogin.this.mContext,
						String.format("http://app.city-news.example:8686/zhyy/%s.action", "ChkLoginByOther"),
						LoginByOtherUser.class, Rparams,
						new RequestJsonListener<LoginByOtherUser>() {

							public void requestSuccess(LoginByOtherUser result) {
								if (result == null) {
									runOnUiThread(new Runnable() {

										public void run() {
											Toast.makeText(ActUserLogin.this,
													"服务器异常,请稍后再试", Toast.LENGTH_LONG).show();
										}
									});
								} else {
									new SearchMyParaTask(ActUserLogin.this, appS).execute();
									if (!TextUtils.isEmpty(result.customerid)) {
										YYApplication app = (YYApplication) mContext
												.getApplicationContext();
										if (!result.userid.equals(appS.userId)
												&& !TextUtils.isEmpty(appS.userId)) {
											appS.setPrefString("currentData", "");
										}
										app.setPrefString("userId", result.userid);
										app.setPrefString("customerId",
												result.customerid);
										app.setPrefString("userName", result.username);
										app.setPrefString("jifen", result.ac0125);
										app.setPrefBoolean("prefLogin", true);
										// The server's file name wins. Only when it is empty is
										// the platform avatar stored as the icon, and message 40
										// then uploads a copy after 500 ms.
										if (!TextUtils.isEmpty(result.fileName)) {
											app.setPrefString("iconfile", result.fileName);
											appS.sFileName = result.fileName;
										} else if (!TextUtils.isEmpty(headimgurl)) {
											appS.setPrefString("iconfile", headimgurl);
											appS.sFileName = headimgurl;
											handler.sendEmptyMessageDelayed(40, 500);
										}
										app.setPrefString("ispolice", result.ispolice);
										appS.sIconFileName = appS
												.getPrefString("sIconFileName");
										app.setPrefString("isinoutmanger",
												result.isinoutmanger);
										appS.setPrefString("isreporter",
												result.isreporter);
										appS.setPrefString("currentData", "");
										app.bLogin = true;
										app.customerId = result.customerid;
										appS.ac0132 = result.ac0132;
										app.userId = result.userid;
										app.userName = result.username;
										app.jifen = result.ac0125;
										MobclickAgent.onProfileSignIn(app.userId);
										Utils.SetEvent(ActUserLogin.this,
												"login");
										appS.isinoutmanger = result.isinoutmanger;
										appS.isreporter = result.isreporter;
										if (!"1".equals(strType)
												&& !"1000".equals(strType)) {
											if ("2".equals(strType)) {
												Intent intent = new Intent(
														ActUserLogin.this,
														ActNewsWebDetail.class);
												setResult(RESULT_OK, intent);
												appS.bFirst = true;
											}
										} else {
											Intent intent = new Intent(
													ActUserLogin.this,
													ActUserDetail.class);
											setResult(RESULT_OK, intent);
										}
										Intent intTemp = new Intent();
										intTemp.setAction("com.lbs.apps.zhcs.login.login");
										ActUserLogin.this.getApplicationContext()
												.sendBroadcast(intTemp);
										finish();
									} else {
										runOnUiThread(new Runnable() {

											public void run() {
												Toast.makeText(ActUserLogin.this,
														"登陆失败", Toast.LENGTH_LONG)
														.show();
											}
										});
									}
								}
							}

							public void requestError(VolleyError e) {

							}
						});
			}
			super.run();
		}
	}

	/**
	 * Listener handed to ImageLoader for the fallback avatar display in ImageDownload.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		private AnimateFirstDisplayListener() {
		}

		@Override
		public void onLoadingComplete(String paramString, View paramView,
				Bitmap paramBitmap) {
			ImageView localImageView = null;
			if (paramBitmap != null) {
				localImageView = (ImageView) paramView;
				if (!displayedImages.contains(paramString)) {
					return;
				}
			}
			boolean bb = false;
			if (bb) {
				FadeInBitmapDisplayer.animate(localImageView, 300);
				displayedImages.add(paramString);
			}
		}
	}

	/**
	 * Single click handler for every button, panel and title icon. It checks the network,
	 * validates the fields in a fixed order with a toast and break at the first failure, then
	 * starts the matching worker thread or posts a delayed message to mHandler.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.ll_icon:
				if (appS.hasNetWork()) {
					uploadProfile();
				} else {
					Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.btn_userlogin:
				if (appS.hasNetWork()) {
					String userId = et_userId.getText().toString();
					String userPW = et_password.getText().toString();

					// An empty account stops here. The password may be any non-empty text, with no
					// length rule at login.
					if ("".equals(userId)) {
						Toast.makeText(getApplicationContext(), "请输入帐号", Toast.LENGTH_LONG)
								.show();
						break;
					}
					if (TextUtils.isEmpty(userPW)) {
						Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_LONG)
								.show();
						break;
					}

					// Message 1 starts ThreadGetData 200 ms later.
					mHandler.sendEmptyMessageDelayed(1, 200);
				} else {
					Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG)
							.show();
				}
				break;
			// The panels are siblings, so each switch hides the others explicitly. The title is
			// rebuilt with the section's name.
			case R.id.btn_mod_password:
				tv_Reg.setVisibility(View.GONE);
				llLogin.setVisibility(View.GONE);
				llReg.setVisibility(View.GONE);
				llFindPassWord.setVisibility(View.GONE);
				llModPassWord.setVisibility(View.VISIBLE);
				initTitle(false, false,
						getResources().getString(R.string.msg_mod_password_title),
						ActUserLogin.this, "", R.drawable.save);
				iv_Backup.setOnClickListener(btnClickListener);
				break;
			case R.id.tv_find_password:
				tv_Reg.setVisibility(View.GONE);
				llLogin.setVisibility(View.GONE);
				llReg.setVisibility(View.GONE);
				llModPassWord.setVisibility(View.GONE);
				llFindPassWord.setVisibility(View.VISIBLE);
				initTitle(false, false,
						getResources().getString(R.string.msg_find_password_title),
						ActUserLogin.this, "", R.drawable.save);
				iv_Backup.setOnClickListener(btnClickListener);
				break;
			case R.id.btn_reg_code:
				if (appS.hasNetWork()) {
					// While a countdown runs, codeCountdown is below 90 and taps are ignored with
					// no message.
					if (codeCountdown == 90) {
						bThread = false;
						verify = (int) (Math.random() * 900000 + 100000);
						regCode = Integer.toString(verify);
						String strCode = et_Reg_Num.getText().toString();
						if ("".equals(strCode)) {
							Toast.makeText(getApplicationContext(), "请输入手机号码",
									Toast.LENGTH_LONG).show();
							break;
						}
						// Only the length is checked: the number must be exactly 11 characters.
						if (strCode.length() != 11) {
							Toast.makeText(getApplicationContext(),
									"输入的手机号码有误,请重新输入", Toast.LENGTH_LONG).show();
							break;
						}
						// The button is disabled before the request so that a second tap cannot
						// start another. enableOnUi or the countdown's end enables it again.
						btn_RegCode.setEnabled(false);
						new ThreadGetRegVerifyCode().start();
					}

				} else {
					Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG)
							.show();
				}
				break;
			// The checks run in order: phone present, phone length 11, code present, password
			// present, password length at least 6, confirmation present, and both passwords equal.
			// ThreadGetReg starts only if all pass.
			case R.id.btn_reg:
				if (appS.hasNetWork()) {
					String RegCode = regCode;
					String strCode = et_Reg_Num.getText().toString();
					String strRegCode = et_Reg_Code.getText().toString();
					String pass = etRegPassword.getText().toString();
					String passOne = etRegOnePassword.getText().toString();
					if ("".equals(strCode)) {
						Toast.makeText(getApplicationContext(), "请输入手机号码",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (strCode.length() != 11) {
						Toast.makeText(getApplicationContext(), "输入的手机号码有误,请重新输入",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (TextUtils.isEmpty(strRegCode)) {
						Toast.makeText(getApplicationContext(), "请输入验证码",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (TextUtils.isEmpty(pass)) {
						Toast.makeText(getApplicationContext(), "请输入密码",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (pass.length() < 6) {
						Toast.makeText(getApplicationContext(), "密码长度不能小于6位",
								Toast.LENGTH_LONG).show();
						break;
					}

					if (TextUtils.isEmpty(passOne)) {
						Toast.makeText(getApplicationContext(), "请输入确认密码",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (!pass.equals(passOne)) {
						Toast.makeText(getApplicationContext(), "两次输入的密码不一至，请重新输入",
								Toast.LENGTH_LONG).show();
						break;
					}

					ThreadGetReg threadreg = new ThreadGetReg();
					threadreg.start();

				} else {
					Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG)
							.show();
				}
				break;
			// Unlike the registration button, this one has no countdown gate and no length check.
			// It needs only a non-empty number.
			case R.id.btn_find_code:
				if (appS.hasNetWork()) {
					bThread = false;
					verify = (int) (Math.random() * 900000 + 100000);
					findCode = Integer.toString(verify);
					String strCode = et_FindPhoneNum.getText().toString();
					if ("".equals(strCode)) {
						Toast.makeText(getApplicationContext(), "请输入手机号码",
								Toast.LENGTH_LONG).show();
						break;
					}
					btn_FindCodePw.setEnabled(false);
					new ThreadGetVerifyCode().start();
				} else {
					Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG)
							.show();
				}
				break;
			// The verification code is trimmed for the emptiness check, but ThreadGetPw reads the
			// field again untrimmed.
			case R.id.btn_find_password:
				if (appS.hasNetWork()) {
					String strFindCode = et_FindCode.getText().toString().trim();
					String strCode = et_FindPhoneNum.getText().toString();
					String resetPass = etResetPassword.getText().toString();
					String resetOne = etResetOnePassword.getText().toString();
					if ("".equals(strCode)) {
						Toast.makeText(getApplicationContext(), "请输入手机号码",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (TextUtils.isEmpty(strFindCode)) {
						Toast.makeText(getApplicationContext(), "请输入验证码",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (TextUtils.isEmpty(resetPass)) {
						Toast.makeText(getApplicationContext(), "请输入新密码",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (resetPass.length() < 6) {
						Toast.makeText(getApplicationContext(), "密码长度不能小于6位",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (TextUtils.isEmpty(resetOne)) {
						Toast.makeText(getApplicationContext(), "请输入确认密码",
								Toast.LENGTH_LONG).show();
						break;
					}
					if (!resetPass.equals(resetOne)) {
						Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入",
								Toast.LENGTH_LONG).show();
						break;
					}
					ThreadGetPw threadFindPw = new ThreadGetPw();
					threadFindPw.start();
				} else {
					Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG)
							.show();
				}
				break;
			// Message 11 starts ThreadModPassword 200 ms later. That thread does its own
			// comparison of the two new passwords.
			case R.id.btn_mod_ok:
				if (appS.hasNetWork()) {
					mHandler.sendEmptyMessageDelayed(11, 200);
				} else {
					Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.iv_backup:
				intent = new Intent(ActUserLogin.this, ActUserDetail.class);
				setResult(RESULT_OK, intent);
				finish();
				break;
			// Message 21 starts ThreadEditInfo 500 ms later.
			case R.id.iv_comment:
				if (appS.hasNetWork()) {
					mHandler.sendEmptyMessageDelayed(21, 500);
				} else {
					Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.tv_reg:
				tv_Reg.setVisibility(View.GONE);
				llLogin.setVisibility(View.GONE);
				llFindPassWord.setVisibility(View.GONE);
				llModPassWord.setVisibility(View.GONE);
				llReg.setVisibility(View.VISIBLE);
				llReg.setOnClickListener(btnClickListener);
				initTitle(false, false,
						getResources().getString(R.string.msg_reg_title), ActUserLogin.this, "",
						0);
				iv_Backup.setOnClickListener(btnClickListener);
				break;
			}
		}
	};

	/**
	 * 上传头像
	 */
	public void uploadProfile() {
		// Opens, or closes if already shown, the camera and gallery chooser anchored at the main
		// layout.
		showPopup(view);
	}

	/**
	 * Toggles the chooser popup. If it is showing it is dismissed. Otherwise a short-lived thread
	 * posts the building and showing to the UI thread. The camera choice uses request code 0 and
	 * the gallery choice code 1, the same codes that onActivityResult tests.
	 */
	@SuppressLint("InflateParams")
	protected void showPopup(final View v) {
		if (PopMenu != null && PopMenu.isShowing()) {
			PopMenu.dismiss();
		} else {
			new Thread() {
				@Override
				public void run() {
					try {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout llPopup = (LinearLayout) LayoutInflater
										.from(ActUserLogin.this).inflate(
												R.layout.dialog_camera, null);
								TextView tvCamera = (TextView) llPopup
										.findViewById(R.id.tv_camera);
								TextView tvPic = (TextView) llPopup
										.findViewById(R.id.tv_pic);

								TextView tvCancel = (TextView) llPopup
										.findViewById(R.id.tv_cancel);

								tvCamera.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(intent, 0);
									}
								});

								tvPic.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
										Intent intent = new Intent(
												Intent.ACTION_PICK);
										intent.setType("vnd.android.cursor.dir/image");
										startActivityForResult(intent, 1);
									}
								});

								tvCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
									}
								});
								// A background drawable is set so that outside touches and the
								// back key can dismiss the focusable popup.
								PopMenu = new PopupWindow(ActUserLogin.this);
								PopMenu.setBackgroundDrawable(new BitmapDrawable());
								PopMenu.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
								PopMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
								PopMenu.setOutsideTouchable(true);
								PopMenu.setFocusable(true);
								PopMenu.setAnimationStyle(R.style.popupshow);
								PopMenu.update();
								PopMenu.setContentView(llPopup);
								Rect rect = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(rect);
								PopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
							}
						});
					} catch (Exception ex) {

						ex.printStackTrace();
					}
				}
			}.start();

		}
	}

	/**
	 * Handles the camera and gallery results and forwards every RESULT_OK result to the share API
	 * so that third-party authorization can finish. Code 0 takes the "data" bitmap extra and
	 * halves both sides, for example 160x120 becomes 80x60. Code 1 resolves the file path through
	 * the MediaStore DATA column, or uses the URI path when the query returns no cursor, then
	 * decodes it. Each non-null image goes to ImageUploader.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Bitmap image = (Bitmap) data.getParcelableExtra("data");
				if (image != null) {
					Matrix matrix = new Matrix();
					matrix.postScale(0.5F, 0.5F);
					Bitmap resizeBmp = Bitmap.createBitmap(image, 0, 0,
							image.getWidth(), image.getHeight(), matrix, true);
					new ImageUploader(resizeBmp).start();
				}
			} else if (requestCode == 1) {
				try {
					Uri uri = data.getData();
					Cursor cursor = managedQuery(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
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
					// inSampleSize 4 decodes at a quarter of each dimension, so a 4000x3000 photo
					// loads as 1000x750 and uses a sixteenth of the pixels.
					options.inSampleSize = 4;
					Bitmap image = BitmapFactory.decodeFile(path, options);

					if (image != null)
						new ImageUploader(image).start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (mShareAPI != null) {
				Log.d("auth", "on activity re 2");
				mShareAPI.onActivityResult(requestCode, resultCode, data);
				Log.d("auth", "on activity re 3");
			}
		}
	}
}
