package com.briverex.yueyang.user.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.ChkLoginItem;
import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;
import com.briverex.yueyang.utils.MD5;

import java.util.ArrayList;
import java.util.List;

public class AddCustomer extends CSData {

    private List<ChkLoginItem> histories = new ArrayList<ChkLoginItem>();

    private AddCustomer() {
        super("AddCustomer");
    }

    public static AddCustomer getInstance(Context context, String phoneNum, String verifyCode, String password, String suggestcode) {
        YYApplication appS = (YYApplication) context.getApplicationContext();
        AddCustomer api = new AddCustomer();
        api.putParameter("telephone", phoneNum);
        api.putParameter("verifyCode", verifyCode);
        api.putParameter("password", MD5.md5(phoneNum + "PASSWORD_SALT_PLACEHOLDER" + password));
        api.putParameter("suggestcode", suggestcode);
        api.putParameter("deviceID", appS.getDeviceID());
        YYApplication app = (YYApplication) context.getApplicationContext();
        api.putParameter("y0102", app.channelId);
        api.putParameter("y0103", app.userPushId);
        api.putParameter("y0105", "ANDROID");
        api.setContext(context);
        api.setMethod(HttpData.Method.POST);
        api.connect();
        return api;
    }

    @SuppressLint("UseValueOf")
    @Override
    public void connect() {
        super.connect();
        if (isSuccess() && responseData != null) {
            ChkLoginItem history = new ChkLoginItem();
            if (this.responseData != null) {
                try {
                    boolean bl = new Boolean(this.responseData.get("success").toString());
                    history.setSuccess(bl);
                    history.setMessage((this.responseData.get("msg").toString()));
                    history.setUserId(this.responseData.get("userid").toString());
                    history.setUserName(responseData.get("username").toString());
                    history.setCustomerId(this.responseData.get("customerid").toString());
                    history.setPoint(this.responseData.get("ac0125").toString());
                    history.setFileName(this.responseData.get("fileName").toString());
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

    public ChkLoginItem get(int index) {
        return histories.get(index);
    }
}
