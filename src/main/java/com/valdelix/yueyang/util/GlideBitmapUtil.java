/*
 * Loads the picture at a URL as a Bitmap through Glide 3 and reports the outcome through a
 * two-method callback. The request is started from a post to the main looper, so a caller on any
 * thread can use it.
 */
package com.valdelix.yueyang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideBitmapUtil {

    public interface BitmapResult {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /**
     * Loads the picture at url as a bitmap, from any thread; the result arrives on the main thread.
     */
    public static void getBitmapAsync(final String url, final BitmapResult result, Context context) {
        // The application context is kept instead of the caller's, so the request is tied to the
        // app's lifetime and not to a screen that may close before the load ends.
        final Context appContext = context.getApplicationContext();
        // Glide 3 starts a request only on the main thread, so the work is posted there, and both
        // callbacks also arrive there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.with(appContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        result.onSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The exception is dropped: the caller learns only that the load failed,
                        // not why.
                        result.onFail();
                    }
                });
            }
        });
    }
}
