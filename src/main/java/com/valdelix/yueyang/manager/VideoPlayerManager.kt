package com.valdelix.yueyang.manager

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.valdelix.yueyang.MainApplication
import com.valdelix.yueyang.util.LogUtil
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executors

/**
 * Keeps the short-video players and sends video addresses through the app's caching proxy.
 */
class VideoPlayerManager private constructor() {

    private val tag = javaClass.simpleName
    private val players = ArrayList<ExoPlayer>()
    private val preloader = Executors.newSingleThreadExecutor()

    companion object {
        /** How much of a video preload fetches ahead. */
        private const val PRELOAD_BYTES = 1024 * 1024
        private val instance = VideoPlayerManager()

        fun getInstance() = instance
    }

    fun newPlayer(context: Context): ExoPlayer {
        val player = ExoPlayer.Builder(context).build()
        players.add(player)
        return player
    }

    fun stopAll() {
        players.forEach { it.stop() }
    }

    fun releaseAll() {
        players.forEach { it.release() }
        players.clear()
    }

    fun getProxyUrl(context: Context, url: String): String = MainApplication.getProxy(context).getProxyUrl(url)

    /**
     * Reads the start of the video through the proxy in the background, so the proxy has it cached
     * when the video comes up.
     */
    fun preload(context: Context, url: String) {
        val proxyUrl = getProxyUrl(context, url)
        preloader.execute {
            try {
                URL(proxyUrl).openStream().use { input ->
                    val buffer = ByteArray(8192)
                    var total = 0
                    while (total < PRELOAD_BYTES) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read
                    }
                }
            } catch (e: IOException) {
                LogUtil.e(tag, "preload $url failed", e)
            }
        }
    }
}
