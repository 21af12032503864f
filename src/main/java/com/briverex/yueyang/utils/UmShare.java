/*
 * Builds and sends social shares for one piece of content through the Umeng share SDK.
 * setShareContent normalises the link, strips HTML from the text and picks an image; after that,
 * either addDisplayList opens a share board whose click handler shares to the chosen platform, or
 * shareSingle shares directly to one platform. Both share paths read the fields that
 * setShareContent fills, so it must run first, otherwise mContent is null when its length is
 * checked. SDK results come back through umShareListener, which forwards them to the callback
 * passed most recently. The Activity is kept in a static field that every instance shares.
 */
package com.briverex.yueyang.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.briverex.yueyang.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UmShare {

    private static UmShare mUmShare = null;
    /**
     * Static, so each getInstance call replaces the Activity used by every instance, including
     * ones created earlier.
     */
    private static Activity mContext = null;
    /**
     * Set by addDisplayList or shareSingle; may be null, in which case SDK results are dropped.
     */
    private OnUMShareListenerCallBack mCallBack = null;
    private String mStrLink = null;
    private UMImage mUrlImage = null;
    private String mContent = null;
    private String mTitle = null;

    private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
    private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
    private static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
    /**
     * The first branch, \s*, also matches empty strings, so the pattern removes every whitespace
     * run anywhere in the text, including the spaces between words.
     */
    private static final String regEx_space = "\\s*|\t|\r|\n|"; // 定义空白字符的正则表达式

    /**
     * Creates a new instance on every call instead of reusing mUmShare, and stores the Activity
     * statically for all later share actions.
     */
    public static UmShare getInstance(Activity activity) {
        mUmShare = new UmShare();
        mContext = activity;
        return mUmShare;
    }

    public void addDisplayList(OnUMShareListenerCallBack shareListenner) {
        mCallBack = shareListenner;

        // The board offers QQ, WEIXIN, WEIXIN_CIRCLE, SINA and SMS; the share itself happens in
        // shareBoardlistener once one is picked.
        new ShareAction(mContext).setDisplayList(SHARE_MEDIA.QQ,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.SMS)
                .setShareboardclickCallback(shareBoardlistener)
                .open();

    }

    public void setShareContent(String strShareUrl,String imageUrl,String title,String content){
        // A null or empty link falls back to the fixed download page.
        if (TextUtils.isEmpty(strShareUrl)){
            mStrLink = "http://share.example:8686/server/download.html";
        }else {
            // Links that already have a query get a download flag appended, e.g. "x?id=3" becomes
            // "x?id=3&download=1"; links without "?" are used unchanged and get no flag.
            if (strShareUrl.contains("?")){
                mStrLink = strShareUrl+"&download=1";
            }else {
                mStrLink = strShareUrl;
            }
        }
        // content must be non-null, since delHTMLTag passes it straight to Pattern.matcher; text
        // that is empty after stripping gets a placeholder summary.
        mContent = delHTMLTag(content);
        if (TextUtils.isEmpty(mContent)){
            mContent = "暂无简介";
        }
        mTitle = title;
        // Without an image URL, the launcher icon resource is shared instead.
        if (TextUtils.isEmpty(imageUrl)){
            mUrlImage = new UMImage(mContext,R.drawable.ic_launcher);
        }else {
            mUrlImage = new UMImage(mContext,imageUrl);
        }
    }


    /**
     * 去掉内容中的html标签
     */
    public static String delHTMLTag(String htmlStr) {
        // Script and style blocks are removed first, together with their inner text, because the
        // generic tag pattern below would remove only their tags and leave the code behind as
        // content.
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll("");

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll("");

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");

        // Whitespace is removed after the tags so that gaps left between removed tags go too;
        // &nbsp; entities are then deleted as literal text, not turned into spaces.
        Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll("");
        htmlStr = htmlStr.replaceAll("&nbsp;", "");

        return htmlStr.trim();
    }
    /**
     * Share board click handler. For SINA with stripped content of 140 or more characters, the
     * title is sent as the text and the content is left out; e.g. 150 characters of content shares
     * only mTitle, while 139 shares content plus title. Every other platform gets content, image,
     * title and link.
     */
    @SuppressLint("NewApi")
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.SINA && mContent.length()>=140) {
                new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                        .withText(mTitle).withMedia(mUrlImage).withTargetUrl(mStrLink).share();
            } else {
                new ShareAction(mContext).setPlatform(share_media).setCallback(umShareListener)
                        .withText(mContent).withMedia(mUrlImage).withTitle(mTitle).withTargetUrl(mStrLink).share();
            }
        }
    };

    /**
     * Forwards SDK outcomes to mCallBack; onError drops the Throwable, so callers learn only the
     * platform.
     */
    private com.umeng.socialize.UMShareListener umShareListener = new com.umeng.socialize.UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            if (mCallBack != null) {
                mCallBack.onResult(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (mCallBack != null) {
                mCallBack.onError(platform);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mCallBack != null) {
                mCallBack.onCancel(platform);
            }
        }

    };

    public void shareSingle(SHARE_MEDIA share_media, OnUMShareListenerCallBack shareListenner) {
        mCallBack = shareListenner;
        // Only WEIXIN, WEIXIN_CIRCLE and SINA are handled; any other platform shares nothing, and
        // the stored callback is never called.
        if (share_media == SHARE_MEDIA.WEIXIN) {
            new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                    .withMedia(mUrlImage).withText(mContent).withTargetUrl(mStrLink).withTitle(mTitle).share();
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                    .withMedia(mUrlImage).withText(mContent).withTargetUrl(mStrLink).withTitle(mTitle).share();
        } else if (share_media == SHARE_MEDIA.SINA) {
            // Same 140-character rule as the share board: longer content is replaced by the title.
            if (mContent.length()>=140){
                new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                        .withText(mTitle).withMedia(mUrlImage).withTargetUrl(mStrLink).share();
            }else {
                new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                        .withText(mContent).withMedia(mUrlImage).withTitle(mTitle).withTargetUrl(mStrLink).share();
            }

        }

    }

    /**
     * Callers implement this to learn the outcome for each platform; each method receives only the
     * platform.
     */
    public interface OnUMShareListenerCallBack {
        void onResult(SHARE_MEDIA share_media);

        void onError(SHARE_MEDIA share_media);

        void onCancel(SHARE_MEDIA share_media);
    }
}
