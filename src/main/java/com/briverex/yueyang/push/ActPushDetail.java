/*
 * Shows a plain-text push message. onCreate copies the message, title and date extras into three
 * TextViews and, only when extras exist, starts a thread that reports the message seq through
 * UpdateMyMessage with appS.customerId and "2". The back button closes the screen. The Handler
 * routes message 1 to ThreadGetData and message 2 to setData, and each of these returns after
 * checking bUserCancel and sType.
 */
package com.briverex.yueyang.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.UpdateMyMessage;

public class ActPushDetail extends OtherBaseActivity {

	UpdateMyMessage UpdateMessage;
	String seq;
	TextView tvMsg, tvTitle, tvDate;
	String sType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_push_detail);
		YYApplication app = (YYApplication) getApplicationContext();
		initTitle(false, false, "详情", this, "", 0);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		tvTitle = (TextView) findViewById(R.id.tv_push_title);
		tvDate = (TextView) findViewById(R.id.tv_push_date);
		iv_Backup.setOnClickListener(btnClickListener);
		Bundle bundle = getIntent().getExtras();
		// Without extras the views stay empty and no report is sent.
		if (bundle != null) {
			String msg = bundle.getString("message");
			String title = bundle.getString("title");
			String date = bundle.getString("date");
			// Only the "messagepushseq" key is read here, with no "seq" fallback.
			seq = bundle.getString("messagepushseq");
			tvMsg.setText(msg);
			tvTitle.setText(title);
			tvDate.setText(date);
			ThreadDelete thread = new ThreadDelete();
			thread.start();
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ThreadGetData getData = new ThreadGetData();
				getData.start();
				break;
			case 2:
				setData();
				break;
			default:
				break;
			}
		}
	};

	private void setData() {
		if (bUserCancel) {

			return;
		}
	}

	public class ThreadGetData extends Thread {

		@Override
		public void run() {

			if (bUserCancel || "".equals(sType)) {
				return;
			}

		}
	}

	public class ThreadDelete extends Thread {

		@Override
		public void run() {
			// Skips the report if the user cancelled before the thread ran.
			if (!bUserCancel) {
				// appS comes from the base activity; the returned object is kept in UpdateMessage.
				UpdateMessage = UpdateMyMessage.getInstance(ActPushDetail.this,
						appS.customerId, seq, "2");
			}
		}
	}
}
