/*
 * Receives the WeChat SDK callback for a login request and passes the authorization result to the
 * rest of the app through the default EventBus. onCreate builds the API object and hands the
 * launching intent to handleIntent, which calls onResp or onReq on this activity. onResp posts a
 * WxLoginEvent for SendAuth responses and then closes the activity.
 */
package com.briverex.yueyang.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.valdelix.yueyang.data.eventbus.WxLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final String tag = getClass().getSimpleName();
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // handleIntent must run after mApi is created, since it dispatches the intent to onResp or
        // onReq with this activity as handler.
        mApi.handleIntent(getIntent(), this);
    }

    /**
     * 接收到微信发送的数据之后的回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(tag, "onResp!!!");
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
            Log.i(tag, "newResp errCode=" + newResp.errCode);
            WxLoginEvent wxLoginEvent = new WxLoginEvent(newResp);
            EventBus.getDefault().post(wxLoginEvent);
        }
        // finish runs for every response type, so a response that is not a SendAuth.Resp closes
        // the activity without posting any event.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {}

}
