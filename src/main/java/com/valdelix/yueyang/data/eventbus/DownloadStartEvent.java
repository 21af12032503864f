/*
 * Empty marker event posted when a download begins receiving data.
 */
package com.valdelix.yueyang.data.eventbus;

public class DownloadStartEvent {
    //开始下载
}
