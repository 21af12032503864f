/*
 * Sends a telephone number to the server's SendCustomerPwd method and keeps the reply's status.
 * getInstance sets the number, the request charset, GET and the channel identifiers, then calls
 * connect(). connect() records success and msg in an AddLogHistory only when the base class
 * reports success and data is present.
 */
package com.briverex.yueyang.user.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码找回发送验证码
 */
@SuppressLint("UseValueOf")
public class SendCustomerPwd extends CSData {

	private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();

	private SendCustomerPwd() {
		super("SendCustomerPwd");
	}

	public static SendCustomerPwd getInstance(Context context, String phoneNum,String code) {
		SendCustomerPwd api = new SendCustomerPwd();
		api.putParameter("telephone",phoneNum);
		api.setRequestCharset(code);
		api.setMethod(HttpData.Method.GET);

		YYApplication app = (YYApplication) context.getApplicationContext();//推送
		api.putParameter("y0102", app.channelId);
		api.putParameter("y0103", app.userPushId);
		api.putParameter("y0105", "ANDROID");

		api.setContext(context);
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		if (this.isSuccess() && this.responseData != null) {
			AddLogHistory history = new AddLogHistory();
			try {
				// new Boolean(String) yields true only for "true" ignoring case, so "True" records
				// success and "1" records failure. A missing key is logged, and the unfilled
				// record is still added.
				boolean success = new Boolean(responseData.get("success")
						.toString());
				history.setSuccess(success);
				history.setMessage(responseData.get("msg").toString());
			} catch (Exception e) {
				System.err.println("AddLog Pasing error: " + e);
			}
			this.histories.add(history);
		}
	}

	public Integer getStartRow() {
		return getInt("startRowNo");
	}

	public Integer size() {
		return this.histories.size();
	}

	public AddLogHistory get(int position) {
		return this.histories.get(position);
	}

}
