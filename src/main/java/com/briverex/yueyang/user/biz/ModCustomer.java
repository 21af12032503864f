/*
 * Updates account data with the GET request ModCustomer. It sends customerid, username, the
 * current password hashed and, only when given, a new password hashed the same way. The request
 * charset is set from code before connect runs inside getInstance. A successful reply becomes one
 * AddLogHistory.
 */
package com.briverex.yueyang.user.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;
import com.briverex.yueyang.utils.MD5;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改用户信息
 *
 */
public class ModCustomer extends CSData {
	private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();

	private ModCustomer() {
		super("ModCustomer");
	}

	public static ModCustomer getInstance(Context context, String userId, String customerid, String username, String password, String newpassword, String code) {
		ModCustomer api = new ModCustomer();
		// 用户id
		api.putParameter("customerid", customerid);
		api.putParameter("username", username);
		// 原密码
		api.putParameter("password", MD5.md5(userId + "PASSWORD_SALT_PLACEHOLDER" + password));
		YYApplication app = (YYApplication) context.getApplicationContext();
		api.putParameter("y0102", app.channelId);
		api.putParameter("y0103", app.userPushId);
		api.putParameter("y0105", "ANDROID");
		// A null or empty newpassword leaves the field out entirely, so the password stays
		// unchanged.
		if (!TextUtils.isEmpty(newpassword)) {
			api.putParameter("newpassword", MD5.md5(userId + "PASSWORD_SALT_PLACEHOLDER" + newpassword));
		}
		// code is passed to setRequestCharset unchanged, before connect.
		api.setRequestCharset(code);
		api.setContext(context);
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}

	@SuppressLint("UseValueOf")
	@Override
	public void connect() {
		super.connect();
		if (isSuccess() && responseData != null) {
			AddLogHistory history = new AddLogHistory();
			if (responseData != null) {
				try {
					// A missing success or msg key throws and is only printed; the item is still
					// added with default values.
					boolean bl = new Boolean(responseData.get("success").toString());
					history.setSuccess(bl);
					history.setMessage((responseData.get("msg").toString()));
				} catch (Exception e) {
					System.err.println("AddLog Pasing error: " + e);
				}
			}
			histories.add(history);
		}
	}

	public Integer getStartRow() {
		return getInt("startRowNo");
	}

	public Integer size() {
		return histories.size();
	}

	/**
	 * Throws IndexOutOfBoundsException when size() is 0.
	 */
	public AddLogHistory get(int index) {
		return histories.get(index);
	}
}
