/*
 * Holds at most one modal spinner: showing a new one first dismisses the previous one, and hiding
 * does nothing when no dialog is held.
 */
package com.briverex.yueyang.ctrl;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 不可取消的转圈进度框.
 */
public class CustomProgressDialog {
	private ProgressDialog dialog;

	public void showProgressDialog(Context context, String message) {
		hideProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
