package com.valdelix.yueyang.util

import android.content.Context

/**
 * @描述: app 相关的工具类
 */
class AppUtil {
    companion object {
        /**
         * Only portal URLs get versionName, joined with & when a query exists: "…/a?x=1" becomes
         * "…/a?x=1&versionName=<ver>".
         */
        fun getSuffixUrl(context: Context, url: String): String {
            val stringBuilder = StringBuilder(url)
            if (url.contains("https://h5.portal.example/")) {
                if (url.contains("?")) {
                    stringBuilder.append("&")
                } else {
                    stringBuilder.append("?")
                }
                stringBuilder.append("versionName=" + VersionUtil.getVerName(context))
            }
            return stringBuilder.toString()
        }
    }



}
