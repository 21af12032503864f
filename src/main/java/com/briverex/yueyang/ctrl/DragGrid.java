/*
 * Tracks one drag by adapter position. A long press on a movable item marks it and dims it, this
 * grid then consumes touch events until the finger lifts or the gesture is cancelled, and the
 * release point picks the target whose entry DragAdapter swaps with the dragged one.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.briverex.yueyang.ui.adapter.DragAdapter;

/**
 * 可拖动排序的宫格: 长按一项, 松手处的项与它换位. 位置不大于 moveCount 的固定项不参与.
 */
public class DragGrid extends OtherGridView {
	/** 最后一个固定项的位置, -1 表示没有固定项 */
	public int moveCount = -1;
	/**
	 * INVALID_POSITION means no drag is in progress, and touches go to the normal grid handling.
	 */
	private int dragPosition = INVALID_POSITION;

	public DragGrid(Context context) {
		this(context, null);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position <= moveCount) {
					return false;
				}
				dragPosition = position;
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Child views are indexed from the first visible position, so the offset converts the
			// adapter position; if the item has scrolled out of view the lookup gives null.
			View dragged = getChildAt(dragPosition - getFirstVisiblePosition());
			if (dragged != null) {
				dragged.setAlpha(1f);
			}
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Swaps only on a real release over a movable item other than the start. A cancel, a
			// release over a fixed item, or a release outside any item leaves the order as it was;
			// the last gives INVALID_POSITION (-1), which fails the check while moveCount is -1 or
			// higher.
			if (action == MotionEvent.ACTION_UP && to > moveCount && to != dragPosition
					&& getAdapter() instanceof DragAdapter) {
				((DragAdapter) getAdapter()).exchange(dragPosition, to);
			}
			dragPosition = INVALID_POSITION;
		}
		// Consumes every event during a drag, so the grid neither scrolls nor fires clicks
		// meanwhile.
		return true;
	}
}
