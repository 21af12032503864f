/*
 * Changes a password with the GET request ModPassword, sending the phone number, old and new
 * password, and the channel and push IDs. getInstance runs connect before returning. A successful
 * reply becomes at most one AddLogHistory.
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
 * 修改密码
 */
@SuppressLint("UseValueOf")
public class ModPassword extends CSData {
    private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();

    private ModPassword() {
        super("ModPassword");
    }


    public static ModPassword getInstance(Context context, String phoneNum, String password, String newpassword) {
        ModPassword api = new ModPassword();
        // 电话号码
        api.putParameter("telephone", phoneNum);
        // 原密码
        api.putParameter("password", password);
        // 新密码
        api.putParameter("newpassword", newpassword);
        YYApplication app = (YYApplication) context.getApplicationContext();
        api.putParameter("y0102", app.channelId);
        api.putParameter("y0103", app.userPushId);
        api.putParameter("y0105", "ANDROID");
        api.setMethod(HttpData.Method.GET);
        api.setContext(context);
        api.connect();
        return api;
    }

    @Override
    public void connect() {
        super.connect();
        if (isSuccess() && responseData != null) {
            AddLogHistory history = new AddLogHistory();
            if (this.responseData != null) {
                try {
                    // A missing success or msg key throws and is only printed, so success stays
                    // false unless it was set first.
                    boolean bl = new Boolean(this.responseData.get("success").toString());
                    history.setSuccess(bl);
                    history.setMessage((this.responseData.get("msg").toString()));

                } catch (Exception e) {
                    System.err.println("AddLog Pasing error: " + e);
                }
            }
            // The item is added even after a parse error; read getSuccess() rather than relying on
            // size().
            histories.add(history);
        }
    }

    /**
     * Reads startRowNo from the response through the base class.
     */
    public Integer getStartRow() {
        return getInt("startRowNo");
    }

    public Integer size() {
        return histories.size();
    }

    public AddLogHistory get(int index) {
        return histories.get(index);
    }
}
