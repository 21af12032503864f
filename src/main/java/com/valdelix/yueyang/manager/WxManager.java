/*
 * Wraps the WeChat open SDK as a process-wide singleton for login and web page sharing. init
 * stores a weak reference to a context, and registerWx must follow it to create the api object and
 * register the app, registering again whenever WeChat broadcasts its refresh action. Each share
 * method first fires a score request to the server whose callbacks are empty. It then starts a
 * background thread that loads a thumbnail, either the launcher icon or an image fetched through
 * GlideBitmapUtil, and hands it to shareWebpage, which builds and sends the request.
 */
package com.valdelix.yueyang.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.valdelix.yueyang.R;
import com.valdelix.yueyang.net.OkHttpUtil;
import com.valdelix.yueyang.net.response.BaseResp;
import com.valdelix.yueyang.util.GlideBitmapUtil;
import com.valdelix.yueyang.util.MyLogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WxManager {

    private final String tag = getClass().getSimpleName();
    /**
     * Held weakly, so get() returns null once the context is collected; every method that reaches
     * the context relies on it still being alive.
     */
    private WeakReference<Context> mRef;

    private BroadcastReceiver mWxRefreshRecivew;
    private IWXAPI api;
    /**
     * Thumbnail of the most recent share, overwritten by each share on its worker thread or in the
     * image callback.
     */
    Bitmap mbitmap;
    /**
     * Changed only through setWxAuth; nothing else in this class reads it besides the getter.
     */
    private boolean isWxAuth = false;
    /**
     * The instance is created when SingleHolder is first loaded, which the JVM does once and
     * thread-safely on the first call here.
     */
    public static WxManager getInstance() {
        return SingleHolder.instance;
    }

    public void init(Context context) {
        mRef = new WeakReference<>(context);

    }

    /**
     * Needs init first because it dereferences mRef; api stays null until this runs, so wxLogin
     * only works after this call.
     */
    public void registerWx() {
        api = WXAPIFactory.createWXAPI(mRef.get(), "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        mWxRefreshRecivew = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Repeats the registration with the same app id each time WeChat sends its refresh
                // broadcast.
                api.registerApp("YOUR_WX_APP_ID");
            }
        };
        mRef.get().registerReceiver(mWxRefreshRecivew, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the state value is sent back unchanged with the auth
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "test";
        api.sendReq(req);
    }

    //分享微信好友
    public void shareToWxFriend(String shareUrl, String title, String iconUrl, String desc) {
        // Sends an empty parameter map, and since both callbacks are empty the share below goes
        // ahead at once, whatever the server answers.
        OkHttpUtil.Companion.getInstance().post("https://api.news.example/v1/user_score/share_info_score", new HashMap<>(), BaseResp.class, new OkHttpUtil.RespCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
        // Scene 0 selects a one-to-one chat in shareToWx.
        shareToWx(0, shareUrl, title, iconUrl, desc);
    }

    //分享朋友圈
    public void shareToCircle(String shareUrl, String title, String iconUrl, String desc) {
        OkHttpUtil.Companion.getInstance().post("https://api.news.example/v1/user_score/share_info_score", new HashMap<>(), BaseResp.class, new OkHttpUtil.RespCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });

        // Any scene other than 0, here 1, posts to the timeline.
        shareToWx(1, shareUrl, title, iconUrl, desc);
    }

    private void shareToWx(int scene, String shareUrl, String title, String iconUrl, String desc) {
        MyLogUtil.Loge("分享图片>"+iconUrl);
        // Runs on a new thread, so decoding the launcher icon or starting the image load stays off
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty icon URL falls back to the launcher icon; otherwise the remote
                // image is loaded, and on failure a toast is shown and nothing is shared.
                if (TextUtils.isEmpty(iconUrl)) {
                    mbitmap = BitmapFactory.decodeResource(mRef.get().getResources(), R.mipmap.ic_launcher);
                    if (scene==0){
                        shareWebpage(shareUrl,title,desc,mbitmap,false);
                    }else{
                        shareWebpage(shareUrl,title,desc,mbitmap,true);
                    }


                } else {
                    GlideBitmapUtil.getBitmapAsync(iconUrl, new GlideBitmapUtil.BitmapResult() {

                        @Override
                        public void onSuccess(Bitmap mBitmap) {
                            mbitmap = mBitmap;
                            if (scene==0){
                                shareWebpage(shareUrl,title,desc,mbitmap,false);
                            }else{
                                shareWebpage(shareUrl,title,desc,mbitmap,true);
                            }

                        }

                        @Override
                        public void onFail() {
                            Toast.makeText(mRef.get(), "图片下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }, mRef.get());
                }

            }
        }).start();

    }

    private void share(int scene, String shareUrl, String title, String desc, ByteArrayOutputStream baos) {
        //构造分享对象
        WXMediaMessage msg = new WXMediaMessage();
        //构造网页图文
        WXWebpageObject weixintu = new WXWebpageObject();
        //设置URL
        weixintu.webpageUrl = shareUrl;
        msg.title = title;

        msg.thumbData = baos.toByteArray();
        msg.mediaObject = weixintu;
        msg.description = "一屏观尽岳阳资讯";
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction ="一屏观尽岳阳资讯";
        request.message = msg;
        request.scene = scene;
        if (api != null) {
            api.sendReq(request);
        }

    }



    private static class SingleHolder {
        private static final WxManager instance = new WxManager();
    }

    public boolean isWxAuth() {
        return isWxAuth;
    }

    public void setWxAuth(boolean wxAuth) {
        isWxAuth = wxAuth;
    }

    /**
     * The bitmap must be non-null because it is scaled directly; if api is null the request is
     * built but never sent.
     */
    public void shareWebpage(String url, String title, String description,Bitmap mbitmap,boolean toTimeline) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Scales to 120 by 120 regardless of aspect ratio, so a 240x120 image is squashed to a
        // square.
        Bitmap thumb = Bitmap.createScaledBitmap(mbitmap, 120, 120, true);
        msg.thumbData = bmpToByteArray(thumb, true);

// 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each request its own transaction id.
        req.transaction = "web" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
// 调用api接口，发送数据到微信
        if (api != null) {
            api.sendReq(req);
        }

    }

    /**
     * Returns the bitmap as PNG bytes; with needRecycle the bitmap is recycled afterwards, so
     * callers must not use it again.
     */
    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle && !bmp.isRecycled()) {
            bmp.recycle();
        }

        return output.toByteArray();
    }

}
