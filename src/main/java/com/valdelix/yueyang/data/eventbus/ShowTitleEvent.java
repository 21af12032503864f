/*
 * Immutable event carrying one title string, fixed in the constructor.
 */
package com.valdelix.yueyang.data.eventbus;

public class ShowTitleEvent {
    //显示标题
    public final String title;

    public ShowTitleEvent(String title) {
        this.title = title;
    }
}
