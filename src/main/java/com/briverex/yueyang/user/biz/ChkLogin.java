/*
 * Logs in by sending the user ID and a salted MD5 password as the GET request ChkLogin through
 * CSDataLogin. The reply is mapped into a ChkLoginItem with account fields and ispolice,
 * isinoutmanager, isreporter and ac0132. getInstance completes the whole round trip before
 * returning. Each connect adds at most one item, and only when the base reports success with a
 * response map. A parse failure still adds the item, marked failed.
 */
package com.briverex.yueyang.user.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.ChkLoginItem;
import com.briverex.yueyang.network.CSDataLogin;
import com.briverex.yueyang.network.HttpData;
import com.briverex.yueyang.utils.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 登陆
 */

@SuppressLint("UseValueOf")
public class ChkLogin extends CSDataLogin {
    private List<ChkLoginItem> histories = new ArrayList<ChkLoginItem>();

    private ChkLogin() {
        super("ChkLogin");
    }

    public static ChkLogin getInstance(Context context, String userId, String Password) {
        ChkLogin api = new ChkLogin();
        api.putParameter("userid", userId); // 电话号码
        // The hash is MD5(userId + fixed salt + password), the same form AddCustomer and
        // ModCustomer use.
        api.putParameter("password", MD5.md5(userId + "PASSWORD_SALT_PLACEHOLDER" + Password));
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
            ChkLoginItem history = new ChkLoginItem();
            if (this.responseData != null) {
                try {
                    // A missing success key gives null, which new Boolean turns into false rather
                    // than an exception.
                    boolean bl = new Boolean(Objects.toString(this.responseData.get("success"), null));
                    history.setSuccess(bl);
                    history.setMessage(Objects.toString(this.responseData.get("msg"), null));
                    history.setUserId(Objects.toString(this.responseData.get("userid"), null));
                    history.setUserName(Objects.toString(this.responseData.get("username"), null));
                    history.setCustomerId(Objects.toString(this.responseData.get("customerid"), null));
                    history.setPoint(Objects.toString(this.responseData.get("ac0125"), null));
                    history.setFileName(Objects.toString(this.responseData.get("fileName"), null));
                    // These three values are cast, not converted. A missing key gives null, but a
                    // non-string value such as a number throws ClassCastException, and the catch
                    // turns that into a failed item.
                    history.setIspolice((String) responseData.get("ispolice"));
                    history.setIsinoutmanger((String) responseData.get("isinoutmanager"));
                    history.setIsreporter((String) responseData.get("isreporter"));
                    // ac0132 is set only when the key exists, so otherwise ChkLoginItem keeps its
                    // own default.
                    if (responseData.containsKey("ac0132")) {
                        history.setAc0132((String) responseData.get("ac0132"));
                    }

                } catch (Exception e) {
                    System.err.println("AddLog Pasing error: " + e);
                    // Fields set before the exception stay on the item, but success is forced to
                    // false.
                    history.setSuccess(false);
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
     * Throws IndexOutOfBoundsException when no reply was parsed; check size() first.
     */
    public ChkLoginItem get(int index) {
        return histories.get(index);
    }
}
