/*
 * download first stops any running loader. It then wraps the caller's listener so each loader
 * event is posted again through a main-looper Handler, and starts the new loader on url with the
 * target path dir/<MD5 of url>.apk. The loader field is the only state; stopDownload stops it and
 * clears it.
 */
package com.valdelix.yueyang.net.download;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.yueyang.util.FileUtil;

import java.io.File;

/**
 * One download at a time through DownLoadLoader. The file goes into the given folder, named by
 * the MD5 of its url, and every listener call arrives on the main thread.
 */
public class DownLoadUtil {

    private static final DownLoadUtil instance = new DownLoadUtil();

    private DownLoadLoader loader;

    public static DownLoadUtil getInstance() {
        return instance;
    }

    public void download(String url, String dir, final DownLoadListener listener) {
        // A second download stops the first before starting its own.
        stopDownload();
        final Handler handler = new Handler(Looper.getMainLooper());
        loader = new DownLoadLoader(new DownLoadLoader.Listener() {
            @Override
            public void startDownload(final long contentLength) {
                handler.post(() -> listener.startDownload(contentLength));
            }

            @Override
            public void onProgress(final int progress) {
                handler.post(() -> listener.onProgress(progress));
            }

            @Override
            public void finishDownLoad(final String path) {
                handler.post(() -> listener.finishDownLoad(path));
            }

            @Override
            public void onFail(final String errMsg) {
                handler.post(() -> listener.onFail(errMsg));
            }
        });
        // The same url always maps to the same file name, so downloading it again writes to the
        // same path.
        loader.download(url, new File(dir, FileUtil.Companion.toMd5(url) + ".apk").getPath());
    }

    public void stopDownload() {
        if (loader != null) {
            loader.stopDownload();
            // Cleared so that a later stopDownload does nothing.
            loader = null;
        }
    }
}
