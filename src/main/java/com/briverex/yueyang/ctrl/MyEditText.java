/*
 * Watches its own text, and after each change recolors an optional linked send label and passes
 * the new text to an optional callback. Either one can be set at any time and is skipped while
 * null.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框: 内容变化时通知TextChangedCallBack, 并把关联的发送按钮文字置为黑色(有内容)或灰色(空).
 */
public class MyEditText extends EditText {
	public interface TextChangedCallBack {
		void afterTextChangedCallBack(Editable editable);
	}

	private TextView sendView;
	private TextChangedCallBack callBack;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (sendView != null) {
					// Black when there is at least one character, light grey when empty; nothing
					// is recolored before the first change, so the label keeps its own color until
					// then.
					sendView.setTextColor(s.length() > 0 ? Color.parseColor("#000000") : Color.parseColor("#bcbcbc"));
				}
				if (callBack != null) {
					callBack.afterTextChangedCallBack(s);
				}
			}
		});
	}

	public void setEditTextSend(TextView sendView) {
		this.sendView = sendView;
	}

	public void setCallBack(TextChangedCallBack callBack) {
		this.callBack = callBack;
	}
}
