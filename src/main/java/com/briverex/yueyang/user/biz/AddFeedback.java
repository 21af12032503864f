/*
 * Sends the aa0504 value with customer ID, phone number and the app's channel and push IDs as the
 * GET request AddFeedback. getInstance runs the request before returning. A successful reply
 * becomes one AddLogHistory that holds the success flag and message, read through size() and
 * get().
 */
package com.briverex.yueyang.user.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;

public class AddFeedback extends CSData {
    private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();

    private AddFeedback() {
        super("AddFeedback");
    }

    public static AddFeedback getInstance(Context context, String aa0504, String customId, String telephone) {
        AddFeedback api = new AddFeedback();
        api.putParameter("aa0504", aa0504);
        api.putParameter("customerid", customId);
        api.putParameter("telephone", telephone); // 手机号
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
            try {
                // A missing success or msg key makes toString throw. The exception is only
                // printed, so the item keeps whatever was set before the failure (success defaults
                // to false) and is still added.
                boolean bl = new Boolean(responseData.get("success").toString());
                history.setSuccess(bl);
                history.setMessage((responseData.get("msg").toString()));
            } catch (Exception e) {
                System.err.println("AddLog Pasing error: " + e);
            }
            histories.add(history);
        }
    }

    public Integer size() {
        return histories.size();
    }

    /**
     * Throws IndexOutOfBoundsException if no reply was parsed; check size() first.
     */
    public AddLogHistory get(int index) {
        return histories.get(index);
    }
}
