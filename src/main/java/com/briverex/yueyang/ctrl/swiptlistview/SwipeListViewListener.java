/*
 * Declares the callbacks a swipe list reports: a row starting, moving, opening or closing by
 * position and side, clicks on its front or back view, dismissals, choice-mode changes and
 * reaching the first or last item.
 */
package com.briverex.yueyang.ctrl.swiptlistview;

public interface SwipeListViewListener {
    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onDismiss(int[] reverseSortedPositions);

    /**
     * Returns the swipe mode to apply to the row at position.
     */
    int onChangeSwipeMode(int position);

    void onChoiceChanged(int position, boolean selected);

    void onChoiceStarted();

    void onChoiceEnded();

    void onFirstListItem();

    void onLastListItem();
}
