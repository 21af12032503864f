/*
 * Immutable event that wraps WeChat's SendAuth.Resp so a login result can reach subscribers.
 */
package com.valdelix.yueyang.data.eventbus;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WxLoginEvent {
    //微信登录的返回
    public final SendAuth.Resp resp;

    public WxLoginEvent(SendAuth.Resp resp) {
        this.resp = resp;
    }
}
