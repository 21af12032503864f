package com.valdelix.yueyang.data.local;

/**
 * WeChat's answer to sns/oauth2/access_token.
 */
public class WxAuthBean {
    public String access_token;
    public String openid;
}
