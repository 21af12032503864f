/*
 * Immutable event carrying one download progress value from 0 to 100.
 */
package com.valdelix.yueyang.data.eventbus;

public class DownloadProgressEvent {
    //下载进度，0-100
    public final int progress;

    public DownloadProgressEvent(int progress) {
        this.progress = progress;
    }
}
