/*
 * Slides its own contents left by scrolling, so the delete button laid out to the right of the
 * content comes into view. The row reads no touches itself: ListViewCompat passes it each event,
 * and onRequireTouchEvent measures the drag from the down point and scroll offset, then snaps
 * fully open or shut on release. shrink closes the row at once, with no animation.
 */
package com.huawei.videocallphone.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.huawei.ott.videocall.R;

/**
 * A list row that a horizontal drag slides left to reveal its delete button (layout slide_view_merge:
 * the row goes in view_content, the button is delete). getScrollX() > 0 means the row is open.
 */
public class SlideView extends LinearLayout {
    private LinearLayout viewContent;
    private View delete;
    private int touchSlop;
    /**
     * Finger position and scroll offset at ACTION_DOWN; a drag is measured from these, so an
     * already open row keeps its offset as the base.
     */
    private float downX, downY;
    private int downScroll;
    private boolean dragging;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.slide_view_merge, this);
        viewContent = (LinearLayout) findViewById(R.id.view_content);
        delete = findViewById(R.id.delete);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        viewContent.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Closes the row. */
    public void shrink() {
        scrollTo(0, 0);
    }

    /**
     * Touch events of this row, handed on by ListViewCompat. Returns true while the row is dragged
     * sideways, so the list does not take the gesture as a click or scroll.
     */
    public boolean onRequireTouchEvent(MotionEvent event) {
        int width = delete.getWidth();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            downScroll = getScrollX();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = downX - event.getX();
            // A drag starts only once the finger has moved farther than the touch slop and more
            // across than up or down; it then stays on until the next down.
            if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                dragging = true;
            }
            if (dragging) {
                // The offset is clamped to 0..width: with a 200 px delete button, an open row
                // (200) dragged 50 px right gives 150, and a closed row dragged 250 px left stops
                // at 200.
                scrollTo((int) Math.max(0, Math.min(width, downScroll + dx)), 0);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // With width 200, a release at 120 snaps open to 200 and one at 80 closes to 0.
            if (dragging) {
                // 超过一半则展开, 否则收回
                scrollTo(getScrollX() > width / 2 ? width : 0, 0);
            }
            break;
        }
        // This stays true on the up or cancel ending a drag, so ListViewCompat sends the list a
        // cancel for that last event too.
        return dragging;
    }
}
