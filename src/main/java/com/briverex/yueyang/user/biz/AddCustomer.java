/*
 * Registers an account with the POST request AddCustomer and parses the reply into a ChkLoginItem.
 * The request carries the phone number, SMS code, salted MD5 password, suggestcode, device ID and
 * the app's channel and push IDs. getInstance fills the parameters and runs connect synchronously,
 * so the caller reads the result straight away through size() and get(). Each connect adds at most
 * one item, and only when the base request succeeded and produced a response map.
 */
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
import java.util.Objects;

public class AddCustomer extends CSData {

    /**
     * Parsed replies; after getInstance this list holds zero or one entry.
     */
    private List<ChkLoginItem> histories = new ArrayList<ChkLoginItem>();

    private AddCustomer() {
        super("AddCustomer");
    }

    public static AddCustomer getInstance(Context context, String phoneNum, String verifyCode, String password, String suggestcode) {
        YYApplication appS = (YYApplication) context.getApplicationContext();
        AddCustomer api = new AddCustomer();
        api.putParameter("telephone", phoneNum);
        api.putParameter("verifyCode", verifyCode);
        // Only a hash is sent: the MD5 of phone number, a fixed salt string and password joined in
        // that order. ChkLogin and ModCustomer build their hashes in the same form, so the same ID
        // and password give the same value.
        api.putParameter("password", MD5.md5(phoneNum + "PASSWORD_SALT_PLACEHOLDER" + password));
        api.putParameter("suggestcode", suggestcode);
        api.putParameter("deviceID", appS.getDeviceID());
        YYApplication app = (YYApplication) context.getApplicationContext();
        api.putParameter("y0102", app.channelId);
        api.putParameter("y0103", app.userPushId);
        api.putParameter("y0105", "ANDROID");
        // Context and method must be set before connect, which performs the request inside this
        // call.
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
                    // Objects.toString turns a missing key into null, and new Boolean(null) is
                    // false, so an absent flag reads as failure instead of throwing. Only "true",
                    // in any letter case, gives true.
                    boolean bl = new Boolean(Objects.toString(this.responseData.get("success"), null));
                    history.setSuccess(bl);
                    history.setMessage(Objects.toString(this.responseData.get("msg"), null));
                    history.setUserId(Objects.toString(this.responseData.get("userid"), null));
                    history.setUserName(Objects.toString(this.responseData.get("username"), null));
                    history.setCustomerId(Objects.toString(this.responseData.get("customerid"), null));
                    history.setPoint(Objects.toString(this.responseData.get("ac0125"), null));
                    history.setFileName(Objects.toString(this.responseData.get("fileName"), null));
                } catch (Exception e) {
                    System.err.println("AddLog Pasing error: " + e);
                    // A parsing exception marks the item as failed, but the item is still added
                    // below.
                    history.setSuccess(false);
                }
            }
            histories.add(history);
        }
    }

    /**
     * Reads startRowNo from the response through the base class; this request does not send that
     * field.
     */
    public Integer getStartRow() {
        return getInt("startRowNo");
    }

    public Integer size() {
        return histories.size();
    }

    /**
     * Throws IndexOutOfBoundsException when connect added nothing, so check size() first.
     */
    public ChkLoginItem get(int index) {
        return histories.get(index);
    }
}
