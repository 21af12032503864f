package com.briverex.yueyang.network;

/**
 * 新闻详情接口的JSON请求. 请求与解析同JsonToJson: 返回的JSON对象(gb2312)各键原样保存在responseData中.
 */
public class JsonToNewsDetailJson extends JsonToJson {
}
