/*
 * Asks the server to set a new password for a telephone number, checked against a verification
 * code, and keeps the reply's status. getInstance fills the parameters, sets GET and the context,
 * and calls connect() itself, so the object it returns already holds the result, which is read
 * through size() and get().
 */
package com.briverex.yueyang.user.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;
import com.briverex.yueyang.utils.MD5;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改新密码时根据验证码
 */
@SuppressLint("UseValueOf")
public class ModPasswordByVerifyCode extends CSData {

	private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();

	private ModPasswordByVerifyCode() {
		super("ModPasswordByVerifyCode");
	}

	public static ModPasswordByVerifyCode getInstance(Context context, String phoneNum,String verifyCode,String newpassword) {
		ModPasswordByVerifyCode api = new ModPasswordByVerifyCode();
		api.putParameter("telephone",phoneNum);
		api.putParameter("verifyCode",verifyCode);
		// The new password is not sent as typed. The MD5 of phone number, a fixed string and the
		// new password goes out instead, so one password yields a different hash for each number.
		api.putParameter("newpassword", MD5.md5(phoneNum+"PASSWORD_SALT_PLACEHOLDER"+newpassword));
		YYApplication app = (YYApplication) context
				.getApplicationContext();
		api.putParameter("y0102",app.channelId);
		api.putParameter("y0103",app.userPushId);
		api.putParameter("y0105","ANDROID");
		api.setMethod(HttpData.Method.GET);
		api.setContext(context);
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		// A record is made only for a reply that the base class marks successful and that carries
		// data. Otherwise histories stays empty and size() returns 0.
		if (this.isSuccess() && this.responseData != null) {
			AddLogHistory history = new AddLogHistory();
			try {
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

	public AddLogHistory get(int index) {
		return this.histories.get(index);
	}

}
