/*
 * Settings screen for alarm behaviour: bus refresh interval, vibration and alarm sound. The
 * interval is stored under "refreshtime" as code "1" to "4" and chosen from a bottom popup whose
 * rows share btnClickListener with the screen's own views. Vibration is a checkbox saved under
 * "alarmzhendong". Sound status is read from "alarmsound" and edited in ActAlarmSound. onStop
 * stops any vibration or media playback this screen left running.
 */
package com.briverex.yueyang.user;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.yueyang.R;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.RetrieveParaDetail;

public class ActUserStyle extends OtherBaseActivity {

	TextView tvTime;
	LinearLayout llAlarmSound;
	LinearLayout llRefresh;
	PopupWindow PopMenu;

	MediaPlayer mMediaPlayer;
	private Vibrator vibrator;
	CheckBox cbZhendong;
	View view;
	String sType = "";
	String sCode = "";
	RetrieveParaDetail Retrieve;
	private Intent intent = null;

	@Override
	protected void onStop() {
		super.onStop();
		// Vibration and the player are released in separate try blocks, so a failure in one does
		// not skip the other.
		try {
			if (null != vibrator) {
				vibrator.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (null != mMediaPlayer) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_style);
		view = this.findViewById(R.id.ll_main);
		tvTime = (TextView) this.findViewById(R.id.tv_refresh_time);
		// Codes map to labels as 1 → 10s (default), 2 → 30S, 3 → 60S, 4 → 120S. Any other number
		// leaves the layout text, and a non-numeric stored value makes parseInt throw.
		String type = appS.getPrefString("refreshtime", "1");
		int iType = Integer.parseInt(type);
		switch (iType) {
		case 1:
			tvTime.setText("10s(默认)");
			break;
		case 2:
			tvTime.setText("30S");
			break;
		case 3:
			tvTime.setText("60S");
			break;
		case 4:
			tvTime.setText("120S");
			break;
		default:

			break;
		}
		initTitle(false, false, getResources().getString(R.string.title_user_style), this, "", 0);
		iv_Backup.setOnClickListener(btnClickListener);
		llAlarmSound = (LinearLayout) findViewById(R.id.ll_my_alarm_sound);
		llRefresh = (LinearLayout) findViewById(R.id.ll_my_alarm_refresh);
		cbZhendong = (CheckBox) findViewById(R.id.cb_alarm_zhendong);
		cbZhendong.setOnClickListener(btnClickListener);
		// When the preference has never been set, vibration counts as on.
		cbZhendong.setChecked(appS.getPrefBoolean("alarmzhendong", true));
		llAlarmSound.setOnClickListener(btnClickListener);
		llRefresh.setOnClickListener(btnClickListener);

	}

	@Override
	protected void onStart() {
		// Read on every start, so returning from ActAlarmSound shows the updated sound state.
		super.onStart();
		TextView tvAlarmSound = (TextView) findViewById(R.id.tv_is_alarm_sound);
		tvAlarmSound.setText(appS.getPrefBoolean("alarmsound") ? "已开启" : "未开启");
	}

	/**
	 * Works as a toggle: it dismisses a showing popup, otherwise builds a new one on the UI thread
	 * and anchors it to the bottom of v.
	 */
	protected void showPopup(final View v) {
		if (null != PopMenu && PopMenu.isShowing()) {
			PopMenu.dismiss(); // 关闭
		} else {
			new Thread() {
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 绑定布局
								LinearLayout llPopup = (LinearLayout) LayoutInflater.from(ActUserStyle.this).inflate(R.layout.dialog_bus_refresh_time, null);
								Button bntCancel = (Button) llPopup.findViewById(R.id.btn_cancel);
								LinearLayout llDefault = (LinearLayout) llPopup.findViewById(R.id.ll_refresh_default);
								LinearLayout llOne = (LinearLayout) llPopup.findViewById(R.id.ll_refresh_t);
								LinearLayout llTwo = (LinearLayout) llPopup.findViewById(R.id.ll_refresh_s);
								LinearLayout llThree = (LinearLayout) llPopup.findViewById(R.id.ll_refresh_o);
								bntCancel.setOnClickListener(btnClickListener);
								llDefault.setOnClickListener(btnClickListener);
								llOne.setOnClickListener(btnClickListener);
								llTwo.setOnClickListener(btnClickListener);
								llThree.setOnClickListener(btnClickListener);
								// The row for the stored code is highlighted; for example, "3"
								// colours the 60s row.
								String type = appS.getPrefString("refreshtime", "1");
								int iType = Integer.parseInt(type);
								switch (iType) {
								case 1:
									llDefault.setBackgroundColor(Color.rgb(3, 173, 234));
									break;
								case 2:
									llOne.setBackgroundColor(Color.rgb(3, 173, 234));
									break;
								case 3:
									llTwo.setBackgroundColor(Color.rgb(3, 173, 234));
									break;
								case 4:
									llThree.setBackgroundColor(Color.rgb(3, 173, 234));
									break;
								default:

									break;
								}
								PopMenu = new PopupWindow(ActUserStyle.this);
								// Setting a background drawable lets outside touches and the back
								// key dismiss the popup on older platform versions.
								PopMenu.setBackgroundDrawable(new BitmapDrawable());
								PopMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
								PopMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
								PopMenu.setOutsideTouchable(true);
								PopMenu.setFocusable(true);
								PopMenu.update();
								PopMenu.setContentView(llPopup);
								Rect rect = new Rect();
								getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
								PopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				};
			}.start();
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.ll_my_alarm_sound:
			case R.id.tv_my_alarm_sound:
				intent = new Intent(ActUserStyle.this, ActAlarmSound.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
			case R.id.cb_alarm_zhendong:
				// Vibrates once as a preview whatever the new state, then saves the checkbox's
				// current checked state.
				setVibrator();
				if (cbZhendong.isChecked()) {
					appS.setPrefBoolean("alarmzhendong", true);
				} else {
					appS.setPrefBoolean("alarmzhendong", false);
				}
				break;
			case R.id.ll_my_alarm_refresh:
				showPopup(view);
				break;
			case R.id.ll_refresh_default: {
				// 10s
				appS.setPrefString("refreshtime", "1");
				tvTime.setText("10s(默认)");
				if (PopMenu != null) {
					PopMenu.dismiss();
				}

				break;
			}
			case R.id.ll_refresh_t: {
				// 30s
				appS.setPrefString("refreshtime", "2");
				tvTime.setText("30s");
				if (PopMenu != null) {
					PopMenu.dismiss();
				}

				break;
			}
			case R.id.ll_refresh_s: {
				// 60s
				tvTime.setText("60s");
				appS.setPrefString("refreshtime", "3");
				if (PopMenu != null) {
					PopMenu.dismiss();
				}

				break;
			}
			case R.id.ll_refresh_o: {
				// 120s
				tvTime.setText("120s");
				appS.setPrefString("refreshtime", "4");
				if (PopMenu != null) {
					PopMenu.dismiss();
				}

				break;
			}
			case R.id.btn_cancel:
				if (PopMenu != null) {
					PopMenu.dismiss();
				}
				break;
			case R.id.iv_backup:
				finish();
				break;
			default:
				break;
			}

		}
	};

	private void setVibrator() {
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
		// Repeat index -1 plays the pattern once: 100 + 400 + 100 + 400 = 1000 ms in total.
		vibrator.vibrate(pattern, -1);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			break;
		}
	}
}
