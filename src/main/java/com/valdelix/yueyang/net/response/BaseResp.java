package com.valdelix.yueyang.net.response;

/**
 * The envelope of every answer of the app's server: code 200 is success, msg tells why not.
 */
public class BaseResp {
    public int code;
    public String msg;
}
