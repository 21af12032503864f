/*
 * Wraps another list adapter and gives AnimationAdapter two animators per item view: one from 400
 * px below and one from a 15-degree tilt about the X axis.
 */
package com.briverex.yueyang.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 列表项像卡片一样从下方滑入.
 */
public class CardsAnimationAdapter extends AnimationAdapter {
	/**
	 * Start offsets in pixels and degrees; both animators end at 0.
	 */
	private final float mTranslationY = 400;
	private final float mRotationX = 15;

	public CardsAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		return new Animator[] {
				ObjectAnimator.ofFloat(view, "translationY", mTranslationY, 0),
				ObjectAnimator.ofFloat(view, "rotationX", mRotationX, 0) };
	}
}
