/*
 * Sends user feedback text with a contact phone number once the user is logged in and both inputs
 * pass checks. The send click posts message 1 after a 200 ms delay. The handler then starts
 * ThreadGetData, which calls AddFeedback.getInstance off the main thread. It stores the result in
 * the shared Feedback field and posts message 2 only when the result has items. setData then runs
 * on the main thread, reads the first item, clears the inputs if it succeeded, and toasts its
 * message.
 */
package com.briverex.yueyang.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briverex.yueyang.R;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.AddFeedback;
import com.briverex.yueyang.user.biz.AddLogHistory;
import com.briverex.yueyang.utils.Utils;

/**
 * 意见反馈界面
 */
public class ActFankui extends OtherBaseActivity {
	TextView tv_Send;
	EditText et_Contents;
	WebView wvContents;
	LinearLayout llWeb;
	String sType = "";
	String sCode = "";
	EditText et_Lianxi;

	/**
	 * Written by the worker thread and read by setData; message 2 is posted only after the write,
	 * so setData sees the new result.
	 */
	AddFeedback Feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fankui);
		initTitle(false, true, getResources().getString(R.string.msg_feedback), this, getResources().getString(R.string.msg_send), 0);
		iv_Backup.setOnClickListener(btnClickListener);
		actTitleRight.setOnClickListener(btnClickListener);
		et_Contents = (EditText) findViewById(R.id.et_contents);
		et_Contents.setSingleLine(false);
		et_Lianxi = (EditText) findViewById(R.id.et_lianxi);
		// Pre-fills the contact field with the stored user ID.
		et_Lianxi.setText(appS.userId);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ThreadGetData data;
				data = new ThreadGetData();
				data.start();
				break;
			case 2:
				setData();
				break;
			}
		}
	};

	private OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_backup:
				finish();
				break;
			// Users who are not logged in are sent to the login screen and nothing is posted.
			case R.id.tv_reg:
				if (appS.bLogin) {
					String strContents = et_Contents.getText().toString();
					String lianxi = et_Lianxi.getText().toString();
					if (TextUtils.isEmpty(strContents)) {
						Toast.makeText(getApplicationContext(), "反馈意见不能为空", Toast.LENGTH_LONG).show();
					} else if (TextUtils.isEmpty(lianxi)) {
						Toast.makeText(getApplicationContext(), "请输入联系方式", Toast.LENGTH_LONG).show();
					} else if (!Utils.isMobileNO(lianxi)) {
						Toast.makeText(getApplicationContext(), "输入的手机号有误，请重新输入", Toast.LENGTH_LONG).show();
					} else {
						mHandler.sendEmptyMessageDelayed(1, 200);
					}
				} else {
					startActivity(new Intent(ActFankui.this, ActUserLogin.class));
				}
				break;
			}
		}
	};

	private void setData() {
		try {
			if (Feedback != null
					&& Feedback.size().intValue() != 0) {
				AddLogHistory item = Feedback.get(0);
				if (item.getSuccess()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden and both fields are cleared only when the first item
					// reports success; its message is shown either way.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								et_Contents.getApplicationWindowToken(), 0);
					}
					et_Contents.setText("");
					et_Lianxi.setText("");
				}
				Toast.makeText(getApplicationContext(), item.getMessage(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	class ThreadGetData extends Thread {
		@Override
		public void run() {
			// If the user has cancelled, the thread ends without a request or message 2.
			if (!bUserCancel) {
				String strContents = et_Contents.getText().toString();
				String lianxi = et_Lianxi.getText().toString();
				Feedback = AddFeedback.getInstance(ActFankui.this,
						strContents, appS.customerId,lianxi);
				try {
					// A null or empty result posts nothing, so the user gets no response to the
					// send.
					if (Feedback != null
							&& Feedback.size().intValue() != 0) {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}
	}

}
