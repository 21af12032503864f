package com.valdelix.yueyang.data.local;

import java.util.List;

/**
 * WeChat's answer to sns/userinfo, passed on to the web page.
 */
public class WxUserInfoBean {
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public List<String> privilege;
    public String unionid;
}
