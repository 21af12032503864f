/*
 * Holds web-link helpers: one tags portal URLs with the app version as a query parameter, the
 * other sends links that leave the start page's https host to an external viewer.
 */
package com.valdelix.yueyang.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * @描述: app 相关的工具类
 */
class AppUtil {
    companion object {
        fun getSuffixUrl(context: Context, url: String): String {
            val stringBuilder = StringBuilder(url)
            // Only portal links are tagged; a URL containing ? gets &versionName=…, otherwise
            // ?versionName= starts the query.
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

        /**
         * Android桥接口只给起始页所在站点的https页面: 站外或http链接交给系统浏览器.
         * Returns whether the link was handed on, so that the web view does not load it.
         */
        fun openOffSiteOutside(context: Context, url: String, startUrl: String): Boolean {
            if (url.startsWith("https") && Uri.parse(url).host == Uri.parse(startUrl).host) {
                return false
            }
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
            return true
        }
    }



}
