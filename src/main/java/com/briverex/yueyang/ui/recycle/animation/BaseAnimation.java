/*
 * Supplies the animators to play on a given item view.
 */
package com.briverex.yueyang.ui.recycle.animation;

import android.animation.Animator;
import android.view.View;

/**
 * 默认提供的Item Animation的基类
 */
public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
