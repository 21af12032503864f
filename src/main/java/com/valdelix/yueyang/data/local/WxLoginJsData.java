package com.valdelix.yueyang.data.local;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * What the page's login3rd('WEI_XIN', json) gets after a WeChat sign-in.
 */
public class WxLoginJsData {
    public String openid;
    public String access_token;
    public SendAuth.Resp wxData;
    public WxUserInfoBean wxUserInfo;
}
