/*
 * Activity base for screens that carry a title bar inside their own layout instead of a window
 * title. onCreate removes the window title, caches the application and initialises the shared
 * ImageLoader. It also starts a location client whose listener copies each fix onto the
 * application and stops the client after the first network fix with an address. Subclasses call
 * one of the initTitle overloads after setting their content so the title views can be found. They
 * also get toast, loading-dialog and one-second event-block helpers, while the lifecycle hooks
 * handle activity-list registration, current-activity tracking and page analytics.
 */
package com.briverex.yueyang.ui.title.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.loading.LoadingFragment;

public class OtherBaseActivity extends FragmentActivity {
	public TextView actTitleRight;
	public TextView actTitle;
	public TextView actTitleLeft;
	public ImageView iv_Backup;
	public ImageView ivRight;
	/**
	 * The activity passed to the last initTitle call; the back button finishes this one, which
	 * need not be this activity.
	 */
	Activity mAct;
	public boolean bFinish = true;
	public Context mContext;

	/**
	 * True during roughly the second after clearEventBlock is called; this class only writes it.
	 */
	protected boolean bEventBlock;
	/**
	 * False after onCreate and true once onDestroy runs.
	 */
	protected boolean bUserCancel;

	protected YYApplication appS;
	public BDLocation location;
	public MyLocationData locData = null;
	/**
	 * Holds only the most recently shown loading dialog, which is the one hideLoading dismisses.
	 */
	LoadingFragment dialog;
	public ImageLoader loader;

	// 定位相关
	LocationClient mLocClient;

	/**
	 * Runs on each location callback, requested about every 1000 ms. Every non-null fix updates
	 * the coordinates on the application as strings. Only a network-based fix with a non-empty
	 * address also stores province, city and district in memory and in preferences, then stops the
	 * client. Fixes of any other type therefore keep the client running.
	 */
	public class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				appS.mll = new LatLng(location.getLatitude(), location.getLongitude());
				appS.Weidu = Double.toString(appS.mll.latitude);
				appS.Jingdu = Double.toString(appS.mll.longitude);
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					appS.Address = location.getAddrStr();
					if (!TextUtils.isEmpty(appS.Address)) {
						// Concatenates province, city and district with no separator.
						appS.m_Address = location.getProvince() + location.getCity() + location.getDistrict();
						appS.setPrefString("localprovince", location.getProvince());
						appS.setPrefString("localcity", location.getCity());
						appS.setPrefString("localcounty", location.getDistrict());
						mLocClient.stop();
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate so the feature is in place before any content view is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		bUserCancel = false;
		mContext = this;
		appS = (YYApplication) getApplication();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Re-initialises the ImageLoader singleton on every activity creation, with the same
		// settings as BaseFragment but using the application context.
		ImageLoader.getInstance().init(config);
		loader = ImageLoader.getInstance();
		// 定位服务初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		// Network positioning only, BD-09 latitude and longitude coordinates, full address details
		// and a scan every 1000 ms.
		option.setOpenGps(false);
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// Stopped later either by the listener after an address fix or in onDestroy.
		mLocClient.start();
		YYApplication.getInstance().addActivity(this);
	}

	public void callbackRightClick() {
	}

	/**
	 * Both title helpers cast the found view to LinearLayout, so ll_title must exist in the given
	 * activity's layout and be a LinearLayout; otherwise a NullPointerException or
	 * ClassCastException follows.
	 */
	public void hideTitle(Activity m_Activity) {
		((LinearLayout) m_Activity.findViewById(R.id.ll_title)).setVisibility(View.GONE);
	}

	public void showTitle(Activity m_Activity) {
		((LinearLayout) m_Activity.findViewById(R.id.ll_title)).setVisibility(View.VISIBLE);
	}

	/**
	 * Right side precedence: isShowIco forces text. Otherwise, no text and no id hide both, and a
	 * positive id shows the image. The last branch shows the right text when it is not empty.
	 */
	public void initTitle(boolean isMain, boolean isShowIco, String titleName, Activity m_Activity, String RightText, int RightID) {
		mAct = m_Activity;
		// All views are looked up in m_Activity, so its content must already be set and include
		// these ids; a missing one throws NullPointerException when it is used.
		actTitleRight = (TextView) m_Activity.findViewById(R.id.tv_reg);
		iv_Backup = (ImageView) m_Activity.findViewById(R.id.iv_backup);
		ivRight = (ImageView) m_Activity.findViewById(R.id.iv_comment);
		iv_Backup.setOnClickListener(btnClickListener);
		if (isShowIco) {
			actTitleRight.setVisibility(View.VISIBLE);
			ivRight.setVisibility(View.GONE);
			// With isShowIco the text is set even when empty or null, which leaves a visible but
			// blank view.
			actTitleRight.setText(RightText);
		} else {
			// For example, "Save" with a drawable id shows only the image, because the id check
			// comes before the text check.
			if (TextUtils.isEmpty(RightText) && RightID == 0) {
				actTitleRight.setVisibility(View.GONE);
				ivRight.setVisibility(View.GONE);
			} else if (RightID > 0) {
				ivRight.setVisibility(View.VISIBLE);
				ivRight.setImageResource(RightID);
				actTitleRight.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(RightText)) {
				actTitleRight.setVisibility(View.VISIBLE);
				ivRight.setVisibility(View.GONE);

				actTitleRight.setText(RightText);
			}
		}
		// Declares a local, so this overload leaves the actTitle field untouched, unlike the
		// seven-argument one.
		TextView actTitle = (TextView) m_Activity.findViewById(R.id.tv_title);
		// Only null hides the title, as INVISIBLE so it keeps its space; an empty string shows an
		// empty title.
		if (titleName == null) {
			actTitle.setVisibility(View.INVISIBLE);
		} else {
			actTitle.setVisibility(View.VISIBLE);
			actTitle.setText(titleName);
		}
	}

	/**
	 * Same right-side and title handling as the six-argument overload. It also stores the title in
	 * the actTitle field and shows tv_left with leftName only when leftName is non-empty, removing
	 * it with GONE otherwise.
	 */
	public void initTitle(boolean isMain, boolean isShowIco, String titleName, Activity m_Activity, String RightText, int RightID, String leftName) {
		mAct = m_Activity;
		actTitleRight = (TextView) m_Activity.findViewById(R.id.tv_reg);
		actTitleLeft = (TextView) m_Activity.findViewById(R.id.tv_left);
		iv_Backup = (ImageView) m_Activity.findViewById(R.id.iv_backup);
		ivRight = (ImageView) m_Activity.findViewById(R.id.iv_comment);
		iv_Backup.setOnClickListener(btnClickListener);
		if (isShowIco) {
			actTitleRight.setVisibility(View.VISIBLE);
			ivRight.setVisibility(View.GONE);
			actTitleRight.setText(RightText);
		} else {
			if (TextUtils.isEmpty(RightText) && RightID == 0) {
				actTitleRight.setVisibility(View.GONE);
				ivRight.setVisibility(View.GONE);
			} else if (RightID > 0) {
				ivRight.setVisibility(View.VISIBLE);
				ivRight.setImageResource(RightID);
				actTitleRight.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(RightText)) {
				actTitleRight.setVisibility(View.VISIBLE);
				ivRight.setVisibility(View.GONE);
				actTitleRight.setText(RightText);
			}
		}
		actTitle = (TextView) m_Activity.findViewById(R.id.tv_title);
		if (titleName == null) {
			actTitle.setVisibility(View.INVISIBLE);
		} else {
			actTitle.setVisibility(View.VISIBLE);
			actTitle.setText(titleName);
		}
		if (!TextUtils.isEmpty(leftName)) {
			actTitleLeft.setVisibility(View.VISIBLE);
			actTitleLeft.setText(leftName);
		} else {
			actTitleLeft.setVisibility(View.GONE);
		}
	}

	protected void clearEventBlock() {
		bEventBlock = true;
		// Sets the flag now and clears it about 1000 ms later through a Handler on the calling
		// thread's Looper, so this must be called from a thread with a Looper, such as the main
		// thread. With calls at 0 s and 0.5 s, the first callback clears the flag at 1 s, not 1.5
		// s.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				bEventBlock = false;
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		// The listener may already have stopped the client; failures from stop are printed and
		// ignored so destroy still completes.
		if (mLocClient != null) {
			try {
				mLocClient.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		bUserCancel = true;
		YYApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Only iv_backup is handled; any other view id falls through with no effect.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.iv_backup:
				mAct.finish();
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(this.getClass().toString());
			// mContext is this activity, as set in onCreate.
			MobclickAgent.onPause(mContext);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		YYApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart(this.getClass().toString());
			MobclickAgent.onResume(mContext);
		} catch (Exception e) {

		}
	}

	public void showToast(String str) {
		Toast.makeText(getApplication(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates a new dialog on each call and replaces the field, so after two calls without
	 * hideLoading, only the second can be dismissed. It is shown through the fragment manager of
	 * the mContext argument, which must be a FragmentActivity.
	 */
	public void showLoading(Context mContext, String msg) {
		dialog = new LoadingFragment();
		if (getSupportFragmentManager() != null) {
			dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "Loading");
			dialog.setMsg(msg);
		}
	}

	public void hideLoading() {
		if (dialog != null && dialog.getShowsDialog()) {
			dialog.dismiss();
		}
	}
}
