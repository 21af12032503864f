/*
 * Sends the GET request AddSignin with the customer ID and the app's channel and push IDs, running
 * it inside getInstance. A successful reply becomes one AddLogHistory with success, message and,
 * when the reply has it, the ac0125 value stored as jifen.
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
 * 积分登录
 * 
 */
public class AddSignin extends CSData {
    private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();

    private AddSignin() {
        super("AddSignin");
    }


    public static AddSignin getInstance(Context context, String customId) {
        AddSignin api = new AddSignin();
        // The key is spelt with a capital C, while the other requests in this package use
        // customerid.
        api.putParameter("Customerid", customId);
        YYApplication app = (YYApplication) context.getApplicationContext();
        api.putParameter("y0102", app.channelId);
        api.putParameter("y0103", app.userPushId);
        api.putParameter("y0105", "ANDROID");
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
            if (this.responseData != null) {
                try {
                    // If success or msg is missing, toString throws into the outer catch. The item
                    // keeps its defaults but is still added.
                    boolean bl = new Boolean(this.responseData.get("success").toString());
                    history.setSuccess(bl);
                    history.setMessage((this.responseData.get("msg").toString()));
                    // The inner try lets a missing ac0125 leave jifen null without undoing the
                    // success and message already set.
                    try {
                        history.setJifen(this.responseData.get("ac0125").toString());
                    } catch (Exception e) {
                        // 积分字段缺失时忽略
                    }
                } catch (Exception e) {
                    System.err.println("AddLog Pasing error: " + e);
                }
            }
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

    /**
     * Throws IndexOutOfBoundsException when size() is 0.
     */
    public AddLogHistory get(int index) {
        return histories.get(index);
    }
}
