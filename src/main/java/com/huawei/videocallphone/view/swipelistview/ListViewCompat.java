/*
 * Routes each touch gesture to the SlideView row it began on, and keeps the list's own click and
 * scroll handling out of the way while that row is dragged sideways. On ACTION_DOWN it tells the
 * listener and picks the row; every later event of the gesture goes first to that row's
 * onRequireTouchEvent.
 */
package com.huawei.videocallphone.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView of SlideView rows: a touch tells the listener, and a sideways drag moves the row under it.
 */
public class ListViewCompat extends ListView {
    private OnListViewTouched listener;
    private SlideView focusedItemView;

    public interface OnListViewTouched {
        void onListViewOnTouched();
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViewOnTouched(OnListViewTouched listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onListViewOnTouched();
            }
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // getChildAt counts only visible children, so the adapter position is shifted by the
            // first visible one: with rows 5 onward showing, position 7 is child 2. The cast
            // expects every child to be a SlideView.
            focusedItemView = position == INVALID_POSITION ? null
                    : (SlideView) getChildAt(position - getFirstVisiblePosition());
        }
        if (focusedItemView != null && focusedItemView.onRequireTouchEvent(event)) {
            // 横向滑动时列表不做点击或滚动
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The list gets a cancel copy instead of the real event, ending any press or scroll it
            // had begun; the pooled copy is recycled once used.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
