/*
 * Bitmap cache for Volley's ImageLoader, backed by an LruCache capped at 10 MB of bitmap bytes.
 * Least recently used entries are evicted once the total exceeds the cap.
 */
package com.briverex.yueyang.network.volley;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class VolleyBitmapCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> cache;

    /**
     * 默认初始化10M的缓存内存
     */
    @SuppressLint("NewApi")
    public VolleyBitmapCache() {
        int maxMemory = 10 * 1024 * 1024;// 设置最大为10m
        // The cap is in bytes because sizeOf reports rowBytes times height. For example, a 100x100
        // ARGB_8888 bitmap has 400-byte rows, so it counts as 40000 bytes.
        cache = new LruCache<String, Bitmap>(maxMemory) {
            // 测算每个bitmap对象的大小，单位为字节数
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // 每行的字节数乘以高度
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * 获取Bitmap
     *
     * @param key
     * @return Bitmap
     */
    @Override
    @SuppressLint("NewApi")
    public Bitmap getBitmap(String key) {
        // Returns null when the key was never stored or has been evicted.
        return cache.get(key);
    }

    /**
     * 缓存Bitmap
     *
     * @param key
     * @param value
     */
    @Override
    @SuppressLint("NewApi")
    public void putBitmap(String key, Bitmap value) {
        // Storing an entry may evict older entries to keep the total under 10 MB.
        cache.put(key, value);
    }
}
