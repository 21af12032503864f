/*
 * Full-screen translucent dialog that shows a push message's text with an OK button that dismisses
 * it. Building the dialog starts a thread that reports seq with the app's customerId and "2"
 * through UpdateMyMessage, so the report is sent even if the dialog is never shown.
 */
package com.briverex.yueyang.push;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.user.biz.UpdateMyMessage;

public class DialogPushView extends Dialog {

	UpdateMyMessage UpdateMessage;
	Context context;
	YYApplication appS;
	Button btnOk;
	TextView tvMsg;
	String contents, seq;
	public DialogPushView(Context context,String seq, String contents) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.dialog_push_view);
		this.context = context;
		this.contents = contents;
		this.seq = seq;
		appS = (YYApplication) context.getApplicationContext();
		btnOk = (Button) findViewById(R.id.btn_push_ok);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		tvMsg.setText(contents);
		// Starts at construction, before show() is ever called.
		ThreadDelete thread = new ThreadDelete();
		thread.start();
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseDialog();
			}
		});
	}
	
	private void CloseDialog() {
		this.dismiss();
	}
	
	public class ThreadDelete extends Thread {

		@Override
		public void run() {
			// The returned object is stored in UpdateMessage; nothing else in this class reads it.
			UpdateMessage = UpdateMyMessage.getInstance(context, appS.customerId, seq, "2");
		}
	}

}
