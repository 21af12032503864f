/*
 * Immutable event with one final index; no range check is made.
 */
package com.valdelix.yueyang.data.eventbus;

public class SwitchNavBarEvent {
    //切换到第index个底部导航
    public final int index;

    public SwitchNavBarEvent(int index) {
        this.index = index;
    }
}
