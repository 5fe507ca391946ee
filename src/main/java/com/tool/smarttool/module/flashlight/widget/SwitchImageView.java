/*
 * Makes an image view a vertically dragged two-state switch inside a FrameLayout. Drags move it
 * with offsetTopAndBottom. On release it snaps to the top (open) or to the parent's bottom
 * (closed), depending on whether it has travelled at least half of maxMoveDistance. currentOffset
 * tracks the travel, from 0 when closed to -maxMoveDistance when open. setMaxMoveDistance and
 * setParentHeight must be called before any touch or setOpen, because the snap positions and the
 * halfway test read them and both default to 0.
 */
package com.tool.smarttool.module.flashlight.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView") public class SwitchImageView extends ImageView {

    /**
     * Top recorded at ACTION_DOWN; ACTION_UP compares the current top against it to tell a
     * downward drag from an upward one.
     */
    private int startTop;

    /**
     * Each ACTION_MOVE measures moveDelta against this value and adds it to currentOffset.
     */
    private int touchDownY;

    private int currentOffset;

    private int maxMoveDistance;

    private int parentHeight;

    private int moveDelta;

    private OnOpenChangeListener openListener;

    /**
     * Last reported state. The notify methods compare against it, so the listener fires once per
     * transition, and only while a listener is set.
     */
    private boolean open;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Snaps directly to a position and sets the state without calling the listener. Open moves the
     * top to 0, and closed moves the bottom to parentHeight.
     */
    public void setOpen(boolean open) {
        this.open = open;

        if (open) {
            currentOffset = -maxMoveDistance;
            offsetTopAndBottom(-getTop());
        } else {
            currentOffset = 0;
            offsetTopAndBottom(parentHeight - getBottom());
        }

        // The margins mirror the current position so a later layout pass of the parent keeps the
        // view where offsetTopAndBottom put it; the cast requires a FrameLayout parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(0, getTop(), 0, parentHeight - getBottom());
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) event.getY();
                startTop = getTop();
                break;
            case MotionEvent.ACTION_UP:
                // Example with maxMoveDistance 200 and a downward release at currentOffset -120:
                // |-120| = 120 is at least 100, so the view snaps open even though the finger
                // moved down.
                if (getTop() - startTop > 0) {// 向下运动
                    if (Math.abs(currentOffset) < maxMoveDistance / 2) {// 即向下关闭
                        currentOffset = 0;
                        offsetTopAndBottom(parentHeight - getBottom());
                        notifyClosed();
                    } else {// 向下打开
                        currentOffset = -maxMoveDistance;
                        offsetTopAndBottom(-getTop());
                        notifyOpened();
                    }
                } else {// 向上运动
                    if (Math.abs(currentOffset) >= maxMoveDistance / 2) {// 向上打开
                        currentOffset = -maxMoveDistance;
                        offsetTopAndBottom(-getTop());
                        notifyOpened();
                    } else {// 向上关闭
                        currentOffset = 0;
                        offsetTopAndBottom(parentHeight - getBottom());
                        notifyClosed();
                    }
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.setMargins(0, getTop(), 0, parentHeight - getBottom());
                break;
            case MotionEvent.ACTION_MOVE:
                moveDelta = (int) (event.getY() - touchDownY);

                currentOffset += moveDelta;
                if (moveDelta > 0) {// 手指向下运动
                    // Dragging past the closed end clamps currentOffset to 0 and pins the bottom
                    // to the parent's bottom, returning before any notify.
                    if (currentOffset >= 0) {
                        currentOffset = 0;
                        offsetTopAndBottom(parentHeight - getBottom());
                        return true;
                    }

                    // While the drag is in range, the view follows the finger, and the open state
                    // flips as soon as the travel crosses half of maxMoveDistance.
                    offsetTopAndBottom(moveDelta);
                    if (Math.abs(currentOffset) < maxMoveDistance / 2) {// 手指向下实用过程中没打开前
                        notifyClosed();
                    } else {// 打开了
                        notifyOpened();
                    }
                } else if (moveDelta < 0) {// 手指向上运动
                    // 先限制最大值和最小值
                    if (Math.abs(currentOffset) >= maxMoveDistance) {
                        // Pins the view at the top once travel reaches the full distance, so it
                        // cannot be dragged above the open position.
                        currentOffset = -maxMoveDistance;
                        offsetTopAndBottom(-getTop());
                        return true;
                    }

                    offsetTopAndBottom(moveDelta);
                    if (Math.abs(currentOffset) >= maxMoveDistance / 2) {
                        notifyOpened();
                    } else {
                        notifyClosed();
                    }
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes the view receive the following MOVE and UP events.
        return true;// 必须消费掉事件啊
    }

    /**
     * Only notifies on a closed-to-open transition, and the open flag is left unchanged when no
     * listener is set.
     */
    private void notifyOpened() {
        if (openListener != null && !open) {
            open = true;
            openListener.onStateChanged(true);
        }

    }

    private void notifyClosed() {
        if (openListener != null && open) {
            open = false;
            openListener.onStateChanged(false);
        }
    }

    public interface OnOpenChangeListener {
        void onStateChanged(boolean open);
    }

    public void setOnOpenChangeListener(OnOpenChangeListener openListener) {
        this.openListener = openListener;
    }

    /**
     * Full travel between the two snap positions, normally the parent's height minus this view's
     * height.
     */
    public void setMaxMoveDistance(int maxMoveDistance) {
        this.maxMoveDistance = maxMoveDistance;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }
}
