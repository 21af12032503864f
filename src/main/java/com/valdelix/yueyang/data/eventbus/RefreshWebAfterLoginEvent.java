/*
 * Field-less marker event; subscribers react to its type alone.
 */
package com.valdelix.yueyang.data.eventbus;

public class RefreshWebAfterLoginEvent {
    //登录后刷新页面
}
