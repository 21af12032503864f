/*
 * Callbacks for a download's start length, percent progress, finished path, or failure.
 */
package com.valdelix.yueyang.net.download;

public interface DownLoadListener {

    void startDownload(long contentLength);

    void onProgress(int progress);

    void finishDownLoad(String path);

    void onFail(String errMsg);
}
