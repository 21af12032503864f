/*
 * Static helpers that give a resource id, URL or file to Glide 3 and put the result into an
 * ImageView, a view's background or a file on disk. Each call starts its own request, and the
 * context passed to with() ties that request to the context's lifetime.
 */
package com.valdelix.yueyang.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import java.io.File

/**
 * Picture loading through Glide 3.
 */
class GlideUtil {
    companion object {

        /**
         * These three overloads differ only in the source type, from which Glide picks its loader.
         * The view shows the picture once it has loaded.
         */
        fun load(context: Context, imageView: ImageView, resId: Int) {
            Glide.with(context).load(resId).into(imageView)
        }

        fun load(context: Context, imageView: ImageView, url: String) {
            Glide.with(context).load(url).into(imageView)
        }

        fun load(context: Context, imageView: ImageView, file: File) {
            Glide.with(context).load(file).into(imageView)
        }

        /**
         * onEnd runs once the load has ended, whether the picture showed or failed.
         */
        fun load(context: Context, imageView: ImageView, file: File, onEnd: () -> Unit) {
            Glide.with(context).load(file).listener(object : RequestListener<File, GlideDrawable> {
                override fun onException(e: Exception?, model: File?, target: Target<GlideDrawable>?,
                                         isFirstResource: Boolean): Boolean {
                    onEnd()
                    // False lets Glide go on with its own handling and show the error drawable.
                    // True would mean the listener had dealt with the result, and the view would
                    // not be updated.
                    return false
                }

                override fun onResourceReady(resource: GlideDrawable?, model: File?, target: Target<GlideDrawable>?,
                                             isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                    onEnd()
                    // False here lets Glide still put the loaded drawable into the view after
                    // onEnd has run.
                    return false
                }
            }).into(imageView)
        }

        /**
         * Downloads the picture at url and copies it to file. Blocks, so call it off the main thread.
         */
        fun saveImage(context: Context, url: String, file: File) {
            // downloadOnly at SIZE_ORIGINAL fetches the source bytes into Glide's disk cache
            // without decoding them. get() waits until the cached file exists and throws if the
            // download fails.
            val cached = Glide.with(context).load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
            // Overwrite is true, so an existing file is replaced. The cached copy stays in Glide's
            // cache.
            cached.copyTo(file, true)
        }

        /**
         * Shows the picture at url as the view's background; nothing happens without a context.
         */
        fun setViewBackground(context: Context?, view: View, url: String) {
            if (context == null) {
                return
            }
            // There is no failure callback: if the load fails, the view keeps its old background.
            Glide.with(context).load(url).into(object : SimpleTarget<GlideDrawable>() {
                override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>?) {
                    view.background = resource
                }
            })
        }
    }
}
