/*
 * Progress dialog fragment: msg is stored and applied in onCreateDialog, so setMsg works before
 * the dialog exists.
 */
package com.briverex.yueyang.ctrl.loading;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * 加载中对话框. setMsg在show之前或之后调用均可.
 */
public class LoadingFragment extends DialogFragment {
	private String msg;

	public void setMsg(String msg) {
		this.msg = msg;
		// Before the dialog is created getDialog() returns null, so only the stored msg changes.
		Dialog dialog = getDialog();
		if (dialog instanceof ProgressDialog) {
			((ProgressDialog) dialog).setMessage(msg);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
