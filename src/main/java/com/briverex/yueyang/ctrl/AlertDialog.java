/*
 * Wraps the platform AlertDialog.Builder behind a chained API whose button listeners receive a
 * View rather than a dialog callback. Each setter forwards to the builder and returns this, and
 * show builds and displays the dialog in one step.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 确认对话框: new AlertDialog(context).builder().setTitle().setMsg().setNegativeButton().setPositiveButton().show().
 * 点击任一按钮先执行其监听(参数为该按钮), 再关闭对话框.
 */
public class AlertDialog {
	private final android.app.AlertDialog.Builder builder;

	public AlertDialog(Context context) {
		builder = new android.app.AlertDialog.Builder(context);
	}

	/**
	 * Returns the same object; the builder already exists from the constructor, so this call only
	 * keeps the chain's shape.
	 */
	public AlertDialog builder() {
		return this;
	}

	/** 空标题不显示标题栏. */
	public AlertDialog setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		return this;
	}

	public AlertDialog setMsg(String msg) {
		builder.setMessage(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		builder.setPositiveButton(text, forward(listener));
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		builder.setNegativeButton(text, forward(listener));
		return this;
	}

	public void show() {
		builder.show();
	}

	/**
	 * Adapts a view click listener: the platform passes the dialog and a which-button code, and
	 * getButton turns that code back into the Button that the listener receives. With a null
	 * listener the button only closes the dialog.
	 */
	private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClick(((android.app.AlertDialog) dialog).getButton(which));
				}
			}
		};
	}
}
