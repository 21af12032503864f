/*
 * Takes a referral code and posts it to one of two server actions, chosen by the "comefrom" intent
 * extra. A click checks that the code is not empty and posts message 1 or 49 to mHandler. The
 * handler queues message 6 to show a loading indicator, then starts a worker thread that hands a
 * Volley POST to VolleyRequest. Every outcome posts message 7 to hide the indicator and shows any
 * toast through runOnUiThread. Mode 1 sends the device ID, customer ID and code, and closes the
 * screen on success. Mode 2 sends only the code and, on success, opens a web page whose address is
 * the response's msg.
 */
package com.briverex.yueyang.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.briverex.yueyang.ActAppWebLink;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.utils.Utils;

/**
 * 推广申请页面
 *
 */

public class ActExtendRequest extends OtherBaseActivity {
	
	private MyEditText exdittext;
	private Button bt_confirm;
	private TextView tv_text,tv_xing,tv_text2;
	int comefrom = 0; //comefrom = 1为申请推广  =2为申请分配市民卡  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_extend_request);
		// Defaults to 0 when the extra is missing; then neither branch below runs, the layout
		// keeps its XML state, and confirm does nothing past the empty-code check.
		comefrom = getIntent().getIntExtra("comefrom", 0);
		initTitle(false, true, getResources().getString(R.string.msg_tuiguang), this, "", 0);
		initView();
		if(comefrom == 1){//入驻商家或 信息员分配
			tv_text.setText(getResources().getString(R.string.input_yaoqing_code));
			tv_xing.setVisibility(View.VISIBLE);
			tv_text2.setText(getResources().getString(R.string.tuiguang_toast1));
			// The frame and divider are shown only in mode 1 and hidden in mode 2.
			findViewById(R.id.fl_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
		}else if(comefrom == 2){//申请分配市民卡
			tv_text.setText(getResources().getString(R.string.input_yaoqing_code1));
			tv_xing.setVisibility(View.GONE);
			tv_text2.setText(getResources().getString(R.string.tuiguang_fenpei));
			findViewById(R.id.fl_layout).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		exdittext = (MyEditText) findViewById(R.id.yaoqing_code);
		exdittext.setText("");
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_xing = (TextView) findViewById(R.id.tv_xing);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		// The listener field is set when the activity object is built, before onCreate runs, so it
		// is not null here.
		bt_confirm.setOnClickListener(confirmClickListenner);
	}

	private OnClickListener confirmClickListenner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String code = exdittext.getText().toString(); 
			// Only a null or zero-length code is rejected; a code of spaces such as " " is sent.
			if(TextUtils.isEmpty(code)){
				Toast.makeText(getApplicationContext(), "请输入推荐码", Toast.LENGTH_SHORT).show();
			}else{
				if(comefrom == 1){//入驻商家或 信息员分配
					mHandler.sendEmptyMessage(1);
				}else if(comefrom == 2){//申请分配市民卡
					mHandler.sendEmptyMessage(49);
				}
			}
		}
	};
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, the
	 * main thread, where show and hide loading must run.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1://入驻商家或 信息员分配
				// Message 6 is queued rather than handled at once, so the indicator appears only
				// after this case returns, once the worker thread has already started.
				mHandler.sendEmptyMessage(6);
				// The device ID and code are read now on the main thread, so later edits to the
				// field do not change this request.
				BeginRecommendInterface beginrecommendinterface = new BeginRecommendInterface(appS.getDeviceID(), exdittext.getText().toString());
				beginrecommendinterface.start();
				break;
			case 49://申请分配市民卡
				mHandler.sendEmptyMessage(6);
				ShareCodeInterface sharecodeinterface = new ShareCodeInterface();
				sharecodeinterface.start();
				break;
			case 6:
				showLoading(ActExtendRequest.this,"");
				break;
			case 7:
				hideLoading();
				break;
			}
		}
	};
	

	public class BeginRecommendInterface extends Thread {
		private String deviceID;
		private String suggestcode;

		public BeginRecommendInterface(String deviceID, String suggestcode) {
			this.deviceID = deviceID;
			this.suggestcode = suggestcode;
		}
		
		@Override
		public void run() {
			super.run();
			// With no network the request is skipped; the indicator is still hidden and a network
			// toast is shown.
			if (appS.hasNetWork()) {
				String url = String.format("http://app.news-portal.example:8686/zhyy/%s.action", "beginRecommend");
				RequestParams params = new RequestParams();
				params.put("deviceID", deviceID);
				params.put("customerid", appS.customerId);
				params.put("suggestcode", suggestcode);
				VolleyRequest.post(appS, url, Root.class, params, new RequestJsonListener<Root>() {

					@Override
					public void requestSuccess(Root roots) {
						mHandler.sendEmptyMessage(7);
						// A null response hides the indicator but shows no message.
						if (roots != null) {
							String success = roots.success;
							String root = roots.root;
							// parseBoolean is true only for "true" in any letter case; null or any
							// other text is treated as failure and shows roots.msg.
							boolean suc = Boolean.parseBoolean(success);
							if (suc) {//推荐成功
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "推荐成功", Toast.LENGTH_LONG).show();
									}
								});
								// Called right after the toast is queued; the toast uses the
								// application context, so it still appears after the screen
								// closes.
								finish();
							} else {//推荐失败
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), roots.msg, Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}
					@Override
					public void requestError(VolleyError error) {
						mHandler.sendEmptyMessage(7);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.ShowToast(getApplicationContext(), "当前网络不流畅，请检查网络");
							}
						});
					}
				});
			} else {
				mHandler.sendEmptyMessage(7);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.ShowToast(getApplicationContext(), "当前网络不流畅，请检查网络");
					}
				});
			}
		}
	}
	
	public class ShareCodeInterface extends Thread {

		@Override
		public void run() {
			super.run();
			if (appS.hasNetWork()) {
				String url = String.format("http://app.news-portal.example:8686/zhyy/%s.action", "shareCode");
				RequestParams params = new RequestParams();
				// Unlike mode 1, the code is read when this thread runs, not when message 49 is
				// handled.
				params.put("suggestcode", exdittext.getText().toString());
				VolleyRequest.post(appS, url, Root.class, params, new RequestJsonListener<Root>() {

					@Override
					public void requestSuccess(Root roots) {
						mHandler.sendEmptyMessage(7);
						if (roots != null) {
							String success = roots.success;
							String root = roots.root;
							boolean suc = Boolean.parseBoolean(success);
							if (suc) {//成功
								// On success, msg holds the address to load; this screen stays
								// open underneath, unlike mode 1.
								Intent intent = new Intent(ActExtendRequest.this, ActAppWebLink.class);
								intent.putExtra("appweb", roots.msg);//跳转的地址
								intent.putExtra("comefrom", 1);
								startActivity(intent);
							} else {//失败
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), roots.msg, Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}

					@Override
					public void requestError(VolleyError error) {
						mHandler.sendEmptyMessage(7);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.ShowToast(getApplicationContext(), "当前网络不流畅，请检查网络");
							}
						});
					}
				});
			} else {
				mHandler.sendEmptyMessage(7);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.ShowToast(getApplicationContext(), "当前网络不流畅，请检查网络");
					}
				});
			}
		}
	
	}
}
