/*
 * Manages a progress dialog and a full-width news-reading popup, both tied to the Context passed
 * at construction. showLoading creates a new CustomProgressDialog on every call, and hideLoading
 * closes it and clears the reference. showNewsPop inflates news_poup, animates its two frames, and
 * shows a focusable popup at the top of the anchor view that closes when its content is tapped.
 * closeNewsPop and isPopShow both act on the single popupWindow field, so each call to showNewsPop
 * replaces the popup held there.
 */
package com.briverex.yueyang.news;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.CustomProgressDialog;
import com.briverex.yueyang.utils.ScreenUtils;

/**
 * popwindow util class
 */
public class WebNewsPopUtil {
    private Context mContext;
    PopupWindow popupWindow;

    public WebNewsPopUtil(Context mContext) {
        this.mContext = mContext;
    }

    CustomProgressDialog dialog;

    /*
     * 显示数据加载
     */
    public void showLoading(Context context, String msg) {
        dialog = new CustomProgressDialog();
        if (dialog != null) {
            // When msg is null, "加载中..." is shown instead.
            dialog.showProgressDialog(context, msg != null ? msg : "加载中...");
        }
    }

    /**
     * 关闭正在加载
     */
    public void hideLoading() {
        if (dialog != null) {
            dialog.hideProgressDialog();
            // Clearing the field makes a second hideLoading call do nothing.
            dialog = null;
        }
    }

    /**
     * 新闻阅读悬浮框
     */
    public void showNewsPop(View view, int h) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.news_poup, null);
        FrameLayout fm1 = (FrameLayout) contentView.findViewById(R.id.pop1);
        FrameLayout fm2 = (FrameLayout) contentView.findViewById(R.id.pop2);
        RelativeLayout rl= (RelativeLayout) contentView.findViewById(R.id.rl_pop);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.toast_run);
        fm1.startAnimation(animation);
        fm2.startAnimation(animation);
        // The popup height is h minus ScreenUtils.dp2px of 41; if that call returns 82, then h =
        // 1000 gives a height of 918.
        int popx = h - ScreenUtils.dp2px(mContext,41);
        popupWindow = new android.widget.PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, popx, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeNewsPop();
            }
        });
        popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);

    }

    /**
     * 关闭阅读悬浮框
     */

    public void closeNewsPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Clearing the field makes isPopShow return false and turns later close calls into
            // no-ops.
            popupWindow = null;
        }

    }

    /**
     * 当前是否显示
     */
    public boolean isPopShow() {
        // Returns false both before any popup has been shown and after closeNewsPop has run.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }
}
