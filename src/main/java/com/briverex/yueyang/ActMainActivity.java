/*
 * Hosts the app's four bottom tabs (home, news, services, mine), swapping one fragment into the
 * main content area per tab and changing the title bar to suit it. CurrentType records the
 * selected tab, so the title's right button opens search, service management or login, or user
 * info. A broadcast with the home_check action can switch tabs from elsewhere; for news it also
 * passes a filter flag and a title that the tab listener consumes once. While the activity is
 * started, a timer refreshes the weather shown on the title's left. The last weather text and icon
 * are kept in preferences on back press and in the saved instance state. A PgyUpdateManager update
 * check is registered on create.
 */
package com.briverex.yueyang;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.log.Log;
import com.briverex.yueyang.log.Logcat;
import com.briverex.yueyang.main.fragment.ActHomeFragment;
import com.briverex.yueyang.main.fragment.ActMineFragment;
import com.briverex.yueyang.main.fragment.ActServicesFragment;
import com.briverex.yueyang.main.utils.Result;
import com.briverex.yueyang.main.utils.Weather;
import com.briverex.yueyang.main.utils.WeatherAsyncTask;
import com.briverex.yueyang.main.utils.WeatherUtils;
import com.briverex.yueyang.main.utils.Weather_data;
import com.briverex.yueyang.module.ModuleManager;
import com.briverex.yueyang.network.HttpUtil;
import com.briverex.yueyang.news.ActNewsList;
import com.briverex.yueyang.ui.title.base.BaseActivity;
import com.briverex.yueyang.user.ActUserInfo;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 底部switch主页面
 * */
public class ActMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Action of the broadcast that the receiver below is registered for in onCreate.
	 */
	public static String HOME_CHECK = "home_check";
	
	protected YYApplication appS;
	
	private ActHomeFragment		homeFragment		= null;
	private ActNewsList			newsFragment		= null;
	private ActServicesFragment	servicesFragment	= null;
	private ActMineFragment		mineFragment		= null;
	private String				news_defflag		= "";
	private RadioGroup			myTabRg				= null;
	
	/**
	 * 1 = home, 2 = news, 3 = services, 4 = mine; set by the tab listener and read by
	 * onRightTITLEClick.
	 */
	int		CurrentType	= 1;
	/**
	 * Weather label and icon resource for the title's left; restored from preferences in onCreate
	 * and from the saved state on restore.
	 */
	private String mWeather = "";
	private int mWeatherIco = 0;
	private Timer timer = null;
	/**
	 * News tab title passed by broadcast; consumed and reset to empty when the news tab is
	 * selected.
	 */
	private String mNewsTitle = null;
	
	/**
	 * Top edge of the visible display frame, updated on each window focus change.
	 */
	int top;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appS = (YYApplication)getApplicationContext();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(HOME_CHECK);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(mSubKeyEventReceiver, filter);
		
		initView();
		
		// Reads the last saved weather so the title can show it before the first timer run.
		mWeather = appS.getPrefString("message_weather");
		mWeatherIco = appS.getPrefInt("message_weather_ico");
		// Home is the starting tab, so the search icon goes on the right.
		setTitleRight(R.drawable.act_search, "");
		//版本更新
		pgyUpdate();
	}
	
	/**
	 * 蒲公英版本更新
	 * */
	private void pgyUpdate(){
		// 蒲公英更新（自定义显示更新的UI）
		PgyUpdateManager.register(ActMainActivity.this,
				new UpdateManagerListener() {

					@Override
					public void onUpdateAvailable(final String result) {
						// 将新版本信息封装到AppBean中
						final AppBean appBean = getAppBeanFromString(result);

						final AlertDialog myDialog = new AlertDialog.Builder(
								ActMainActivity.this).create();
						myDialog.show();

						myDialog.getWindow().setContentView(R.layout.act_update_dialog);

						((ImageView) myDialog.getWindow().findViewById(
								R.id.umeng_update_wifi_indicator))
								.setVisibility(HttpUtil
										.isWifiDataEnable(ActMainActivity.this) ? View.GONE : View.VISIBLE);
						((TextView) myDialog.getWindow().findViewById(
								R.id.umeng_update_content))
								.setText("最新版本:"
										+ appBean.getVersionName() + "\n\n" + "更新内容\n" + appBean.getReleaseNote()
										+ "\n");
						myDialog.getWindow().findViewById(R.id.umeng_update_id_ok)
								.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Starts the download from the URL in the update info; the
										// dialog is not dismissed here.
										startDownloadTask(ActMainActivity.this, appBean.getDownloadURL());
									}
								});

						myDialog.getWindow()
								.findViewById(R.id.umeng_update_id_cancel)
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										if (myDialog != null) {
											myDialog.dismiss();
										}
									}
								});
					}

					@Override
					public void onNoUpdateAvailable() {

					}
				});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's thread; the offline branch posts its title update to the UI
				// thread.
				if (YYApplication.getInstance().hasNetWork()) {
					new WeatherAsyncTask(new WeatherAsyncTask.WeatherCallBack() {
						@Override
						public void updateWeatherView(Weather result) {
							Log.d("ActMainActivity", "获取天气预报信息");
							if (result != null) {
								// Only the first result and its first day's weather data are used.
								Result res = result.getResults().get(0);
								Weather_data wa = res.getWeather_data().get(0);
								int[] resoure = WeatherUtils.getWeatherBg(wa);

								String date = wa.getDate();
								// Keeps the characters from index 14 up to, but not including, the
								// last character of the date string.
								mWeather = date.substring(14, date.length()- 1);
								mWeatherIco = resoure[0];
								
								// The new label and icon also stay in the fields, so a later
								// offline run, a saved state or a back press reuses them.
								setTitleLeft(resoure.length>0?mWeatherIco:R.drawable.default_icon, mWeather);
							}else{
								setTitleLeft(0, "");
							}
						}
						
					}, ActMainActivity.this).getWeatherInfo();
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Offline: the last known weather is shown again.
							setTitleLeft(mWeatherIco, mWeather);
						}
					});
				}
			}
		};
		
		// A daemon timer, so it does not keep the process alive. First run after 2 s, then every
		// 3,600,000 ms (one hour). A start that finds a timer already present cancels it and
		// schedules the task on a new timer.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		timer.schedule(task, 2 * 1000, 60 * 60 * 1000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keys match the ones written in onSaveInstanceState.
		mWeather = savedInstanceState.getString("message_weather");
		mWeatherIco = savedInstanceState.getInt("message_weather_ico");
	}
	
	/**
	 * Layout-bound click handler; only the home button does anything, and it rebuilds the home
	 * fragment even when home is already shown.
	 */
	public void HomeOnclick(View view){
		switch (view.getId()) {
		case R.id.rbHome:
			CurrentType = 1;
			homeFragment = new ActHomeFragment();
			// commitAllowingStateLoss lets the swap go through even after the state has been
			// saved; the transaction is then not restored if the activity is recreated.
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, homeFragment).commitAllowingStateLoss();
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("message_weather", mWeather);
		outState.putInt("message_weather_ico", mWeatherIco);
	}
	
	private void initView(){
		//初始化fragment是homeFragment
		homeFragment = new ActHomeFragment();
		// Home is shown first, whichever radio button the layout marks as checked.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, homeFragment).commitAllowingStateLoss();
		
		myTabRg = (RadioGroup) findViewById(R.id.tab_menu);
		// This anonymous listener, not the activity's own onCheckedChanged, drives tab switching;
		// each switch builds a new fragment instead of reusing the stored one.
		myTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbHome:
					setTitleRight(R.drawable.act_search, "");
					setTitleMid("智慧岳阳");
					CurrentType = 1;// 判断当前点击的是哪个
					homeFragment = new ActHomeFragment();
					getSupportFragmentManager().beginTransaction().replace(R.id.main_content, homeFragment).commitAllowingStateLoss();
					break;
				case R.id.rbNews:
					setTitleRight(0, "");
					setTitleMid(TextUtils.isEmpty(mNewsTitle)?"岳阳新闻":mNewsTitle);
					CurrentType = 2;
					// news_defflag from the broadcast goes into the new news fragment, and both it
					// and mNewsTitle are then reset, so later manual visits get the default list
					// and title.
					newsFragment = new ActNewsList(news_defflag);
					Logcat.i("MyFragment", "FragmentAddress");
					getSupportFragmentManager().beginTransaction().replace(R.id.main_content, newsFragment).commitAllowingStateLoss();
					news_defflag = "";
					mNewsTitle = "";
					break;
				case R.id.rbServices:
					CurrentType = 3;
					setTitleMid("服务");
					setTitleRight(0, "定制");
					servicesFragment = new ActServicesFragment();
					getSupportFragmentManager().beginTransaction().replace(R.id.main_content, servicesFragment).commitAllowingStateLoss();
					break;
				case R.id.rbMine:
					// Records a tab event through Utils before switching.
					Utils.SetEvent(ActMainActivity.this, getString(R.string.item_mine_code));
					setTitleMid("个人主页");
					setTitleRight(R.drawable.my_setting, "");
					CurrentType = 4;
					mineFragment = new ActMineFragment();
					getSupportFragmentManager().beginTransaction().replace(R.id.main_content, mineFragment).commitAllowingStateLoss();
					break;
				}
			}
		});
	}
	
	@Override
	protected void onLeftTitleClick() {
		super.onLeftTitleClick();
		//跳转到天气页面
		startActivity(new Intent(this, ActGoogleWeather.class));
	}
	
	@Override
	protected void onRightTITLEClick() {
		super.onRightTITLEClick();
		//判断当前在哪个主页下，跳转到对应的页面
		switch (CurrentType) {
		case 1:
			//搜索
			startActivity(new Intent(this,ActHomeNewsSearch.class));
			break;
		case 2:
			break;
		case 3:
			//服务管理
			if (YYApplication.getInstance().bLogin) {
				startActivity(new Intent(this, ModuleManager.class));
			}else{
				startActivity(new Intent(this, ActUserLogin.class));
			}
			break;
		case 4:
			startActivity(new Intent(this, ActUserInfo.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Empty; the tab group calls the listener set in initView.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect rect = new Rect();
		// The visible frame's top is the offset of the app's visible area from the top of the
		// screen.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		top = rect.top;
		Log.i("top", top+"");

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSubKeyEventReceiver != null) {
			unregisterReceiver(mSubKeyEventReceiver);
		}
		// The timer from onStart is cancelled only here or when onStart runs again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private BroadcastReceiver mSubKeyEventReceiver = new BroadcastReceiver() {
		
		String HOME = "home";
		String SERVICE = "service";
		String NEWS = "news";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reason is read from the extra named "home" and compared with the three names;
			// "home" itself triggers nothing.
			String reason = intent.getStringExtra(HOME);
			if (TextUtils.equals(reason, HOME)) {
				
			}else if(TextUtils.equals(reason, SERVICE)){
				RadioButton rbSer = (RadioButton)findViewById(R.id.rbServices);
				// Checking the button fires the tab listener, which swaps the fragment; if the tab
				// is already checked, no change event fires.
				rbSer.setChecked(true);
			}else if(TextUtils.equals(reason, NEWS)){
				if (intent != null) {
					// Stored before the news button is checked, so the tab listener finds them
					// when it builds the fragment.
					news_defflag = intent.getStringExtra("news_defflag");
					mNewsTitle = intent.getStringExtra("title");
				}
				RadioButton rbNews = (RadioButton)findViewById(R.id.rbNews);
				rbNews.setChecked(true);
			}
		}
	};
	
	public void exitApp() {
		//判断当前版本在3.0以上
		ContextThemeWrapper themedContext;
		// Holo dialog theme on API 11 and later, a plain light theme before that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(R.string.dialog_title_app_exit);
		builder.setMessage(R.string.dialog_msg_app_exit);
		builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming calls the application's exit; cancel only closes the dialog.
				YYApplication.getInstance().exit();
			}
		});
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On back press the weather is first saved to preferences so the next onCreate can
			// show it, then the exit dialog opens; any exception is only printed.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				try {
					appS.setPrefString("message_weather", mWeather);
					appS.setPrefInt("message_weather_ico", mWeatherIco);
					exitApp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
}
