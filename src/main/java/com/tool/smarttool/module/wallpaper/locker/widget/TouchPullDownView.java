/*
 * Lets the user drag a lock line image downward and reports the gesture to a PullDownListener. A
 * touch that starts on the line becomes a drag once it moves more than touchSlop pixels. The line
 * then follows the vertical offset up to a 240dp threshold, and the listener gets the offset as a
 * fraction of that threshold. Letting go plays a decaying bounce from the clamped offset, then
 * reports release or cancel; a touch that ends without dragging plays a fixed bounce and reports
 * reset, and touches are swallowed while either animation runs.
 */
package com.tool.smarttool.module.wallpaper.locker.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tool.smarttool.R;
import com.tool.smarttool.files.PhoneUtils;

/**
 * 摩擦手拖拽
 */
public class TouchPullDownView extends FrameLayout {

    public interface PullDownListener {
        void onRelease();

        void onPress();

        void onCancel();

        void onReset();

        void onPull(float offset);
    }

    private ImageView lockLine;

    /**
     * 0 while idle or pressed, 1 once the movement has passed touchSlop.
     */
    private int dragState = 0;
    private int touchSlop = 10;
    private float pullOffset = 0;
    /**
     * Set in init to 240dp in pixels; beyond it the line stops following the finger.
     */
    private float pullThreshold = 0;

    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * True from the start of either animation until its end callback; onTouchEvent consumes every
     * event in between.
     */
    private boolean animating;

    private PullDownListener listener;

    public TouchPullDownView(Context context) {
        super(context);
        init();
    }

    public TouchPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchPullDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with this view as root adds the layout's views as children, so lockLine is
        // looked up inside this view.
        View view = layoutInflater.inflate(R.layout.touch_pull_down_view, this);
        lockLine = view.findViewById(R.id.imgv_LockLine);
        pullThreshold = PhoneUtils.dipToPx(240.0F);
    }

    /**
     * getX and getY include the translation, so the hit box moves with the line while it is pulled
     * or bouncing.
     */
    private boolean hitsLockLine(float x, float y) {
        return x >= lockLine.getX() &&
                x <= lockLine.getX() + lockLine.getWidth() &&
                y >= lockLine.getY() &&
                y <= lockLine.getY() + lockLine.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the event consumed, so the line cannot be grabbed mid-animation.
        if (animating) {
            return true;
        }
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragState == 1) {
                    // The bounce starts from the offset clamped to the threshold, which is where
                    // the line stopped moving. With a 480 pixel threshold, a 600 pixel pull
                    // animates through 480, -240, 0, 120, 0, -60, 0.
                    animateRelease(pullOffset < pullThreshold ? pullOffset : pullThreshold);
                    dragState = 0;
                    dragging = false;
                    downX = 0;
                    downY = 0;
                    pullOffset = 0;
                    return true;
                } else if (dragState == 0) {
                    // Reached when the touch never passed touchSlop, such as a tap on the line; it
                    // plays the fixed bounce, which ends with onReset.
                    animateBounce();
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                downX = x;
                downY = y;
                dragState = 0;
                // Only a press on the line is claimed here; other presses fall through to the
                // FrameLayout default handling.
                if (hitsLockLine(downX, downY)) {
                    if (listener != null) {
                        listener.onPress();
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // downX and downY stay at the press point, so this checks whether the gesture
                // started on the line.
                if (dragging || hitsLockLine(downX, downY)) {
                    int deltaX = (int) (x - downX);
                    int deltaY = (int) (y - downY);
                    // With a slop of 10, a move of 8 pixels on both axes stays idle, while 12
                    // pixels on either axis starts the drag.
                    boolean touchCaptured = Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop;

                    // 移动距离超过 touchSlop 后进入拖拽状态
                    if (dragState == 0 && touchCaptured) {
                        dragState = 1;
                        dragging = true;
                    }

                    if (dragState == 1) {
                        // Only vertical movement counts. An upward drag gives a negative offset,
                        // so the fraction passed to onPull can go below 0, and it goes above 1
                        // past the threshold.
                        pullOffset = deltaY;
                        if (pullOffset < pullThreshold) {
                            // Past the threshold the translation keeps its last value, so the line
                            // stays put while onPull keeps reporting.
                            lockLine.setTranslationY(pullOffset);
                        }

                        if (listener != null) {
                            listener.onPull(pullOffset / pullThreshold);
                        }
                        return true;
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 恢复原状
     */
    private void animateBounce() {
        animating = true;
        // The keyframes go from rest to a dipToPx(80) dip, then to -80, 40 and -20 pixels with
        // returns to zero between them, over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(lockLine,
                View.TRANSLATION_Y,
                0,
                PhoneUtils.dipToPx(80.0F),
                -80,
                0,
                40,
                0,
                -20,
                0
        );

        animator.setRepeatCount(0);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorEndListener() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                animating = false;
                if (listener != null) {
                    listener.onReset();
                }
            }
        });

        animator.start();
    }


    private void animateRelease(final float offset) {

        animating = true;
        ObjectAnimator anim = ObjectAnimator.ofFloat(lockLine,
                View.TRANSLATION_Y,
                offset,
                -offset / 2,
                0,
                offset / 4,
                0,
                -offset / 8,
                0
        );


        anim.setRepeatCount(0);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new AnimatorEndListener() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                animating = false; //当动画结束后，将animating标志设为false
                if (listener != null) {
                    // Pulls over 20dp count as a release, and shorter or upward ones as a cancel;
                    // the listener hears nothing until the line has settled.
                    if (offset > PhoneUtils.dipToPx(20.0F)) {
                        listener.onRelease();
                    } else {
                        listener.onCancel();
                    }
                }
            }
        });

        anim.start();
    }


    /**
     * Null removes the listener; every callback site checks for it.
     */
    public void setOnTouchPullDownListener(PullDownListener listener) {
        this.listener = listener;
    }
}
