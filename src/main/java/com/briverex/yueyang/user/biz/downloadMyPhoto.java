package com.briverex.yueyang.user.biz;

/**
 * 头像下载(downloadMyPhoto.action). 调用方直接以HttpURLConnection取图片字节写入缓存文件,
 * 本类只作为它们的字段类型.
 */
public class downloadMyPhoto {
}
