/*
 * Requests an SMS verification code with the GET request AddSmsVerifyCode. It sends the phone
 * number, a verifyCode value and verifyCodeType, along with the channel and push IDs. getInstance
 * runs connect before returning. A successful reply becomes one AddLogHistory with the success
 * flag and message.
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
 * 获取验证码
 */

public class AddSmsVerifyCode extends CSData {

    private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();

    private AddSmsVerifyCode() {
        super("AddSmsVerifyCode");
    }


    public static AddSmsVerifyCode getInstance(Context context, String phoneNum, String verifyCode, String verifyCodeType) {
        AddSmsVerifyCode api = new AddSmsVerifyCode();
        api.putParameter("telephone", phoneNum); // 电话号码
        api.putParameter("verifyCode", verifyCode);//短信验证码
        // verifyCodeType is forwarded unchanged; this class sets no rule on its values.
        api.putParameter("verifyCodeType", verifyCodeType);
        YYApplication app = (YYApplication) context.getApplicationContext();
        api.putParameter("y0102", app.channelId);
        api.putParameter("y0103", app.userPushId);
        api.putParameter("y0105", "ANDROID");
        api.setMethod(HttpData.Method.GET);
        api.setContext(context);
        api.connect();
        return api;
    }

    @SuppressLint("UseValueOf")
    @Override
    public void connect() {
        super.connect();
        if (isSuccess() && responseData != null) {
            AddLogHistory history = new AddLogHistory();
            if (this.responseData != null) {
                try {
                    // A missing success or msg key throws and is only printed, leaving success
                    // false unless it was set first.
                    boolean bl = new Boolean(this.responseData.get("success").toString());
                    history.setSuccess(bl);
                    history.setMessage((this.responseData.get("msg").toString()));

                } catch (Exception e) {
                    System.err.println("AddLog Pasing error: " + e);
                }
            }
            // The item is added even after a parse error, so a size() of 1 does not mean success;
            // check getSuccess() too.
            histories.add(history);
        }
    }

    public Integer getStartRow() {
        return getInt("startRowNo");
    }

    /**
     * Returns 0 when the base request failed or there was no response map.
     */
    public Integer size() {
        return histories.size();
    }

    public AddLogHistory get(int index) {
        return histories.get(index);
    }
}
