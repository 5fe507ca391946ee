package com.tool.smarttool.module.wallpaper.locker.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 滑动解锁: slide a finger sideways across the view to unlock. A pulsing hint shows while the
 * animation runs; during a slide the hint follows the finger and the listener gets the progress.
 * <p>
 * The pulse is stepped by a Handler every 50 ms rather than run by an endless ValueAnimator: an
 * endless animator asks for every frame, and under Robolectric, which advances its clock per frame,
 * the main looper would then never go idle.
 */
public class TouchToUnLockView extends FrameLayout {

    public interface UnlockListener {
        void onUnlock();

        /**
         * @param progress slide distance over the unlock distance; 1 or more unlocks on release
         */
        void onProgress(float progress);

        /**
         * Called when a slide ends short of the unlock distance or is cancelled, at the start of
         * the return slide.
         */
        void onReset();

        /**
         * Called at the start of every touch, before any progress.
         */
        void onTouchDown();
    }

    /**
     * A slide of half the view's width unlocks.
     */
    private static final float UNLOCK_WIDTH_FRACTION = 0.5f;
    /**
     * One fade out and back in of the hint.
     */
    private static final long PULSE_PERIOD = 2000;
    /**
     * 40 alpha updates per period.
     */
    private static final long PULSE_STEP = 50;
    /**
     * The pulse never takes the hint below 30% opacity.
     */
    private static final float PULSE_MIN_ALPHA = 0.3f;
    private static final long RETURN_DURATION = 200;

    private TextView hintView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Phase origin, set anew on each start, so every pulse begins fully opaque.
     */
    private long pulseStartTime;
    /**
     * pulseStep stops rescheduling itself once this is false.
     */
    private boolean pulsing;
    /**
     * True between startAnimation and stopAnimation, so the pulse resumes after a slide.
     */
    private boolean animationStarted;

    private float downX;
    private float progress;
    private UnlockListener listener;

    public TouchToUnLockView(Context context) {
        super(context);
        init();
    }

    public TouchToUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchToUnLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        hintView = new TextView(getContext());
        hintView.setText("<<  Slide to unlock  >>");
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hintView.setShadowLayer(4, 0, 1, Color.parseColor("#66000000"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(hintView, params);
    }

    public void setOnTouchToUnlockListener(UnlockListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the hint's pulse; it keeps running until stopAnimation.
     */
    public void startAnimation() {
        animationStarted = true;
        startPulse();
    }

    public void stopAnimation() {
        animationStarted = false;
        stopPulse();
    }

    private final Runnable pulseStep = new Runnable() {
        @Override
        public void run() {
            if (!pulsing) {
                return;
            }
            // A triangle wave: alpha falls from 1 to the minimum over the first half of the period
            // and rises back over the second.
            float phase = ((SystemClock.uptimeMillis() - pulseStartTime) % PULSE_PERIOD) / (float) PULSE_PERIOD;
            float depth = phase < 0.5f ? phase * 2 : (1 - phase) * 2;
            // For example, 500 ms in gives phase 0.25 and depth 0.5, so alpha is 1 - 0.7 * 0.5 =
            // 0.65. At 1000 ms alpha bottoms out at 0.3.
            hintView.setAlpha(1f - (1f - PULSE_MIN_ALPHA) * depth);
            handler.postDelayed(this, PULSE_STEP);
        }
    };

    private void startPulse() {
        // A second start would post a second chain of steps.
        if (pulsing) {
            return;
        }
        pulsing = true;
        pulseStartTime = SystemClock.uptimeMillis();
        handler.post(pulseStep);
    }

    private void stopPulse() {
        pulsing = false;
        // Drops the pending step; the hint is left fully opaque.
        handler.removeCallbacks(pulseStep);
        hintView.setAlpha(1f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pulse resumes only if startAnimation was called; detaching stopped it.
        if (animationStarted) {
            startPulse();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain, so the queued step no longer keeps this view on the main looper's
        // queue.
        stopPulse();
        super.onDetachedFromWindow();
    }

    /**
     * The distance that gives progress 1. Never 0, so a view not laid out yet cannot divide by 0.
     */
    private float unlockDistance() {
        // For example, a width of 1080 gives 540 px, and a width of 0 gives 1.
        return Math.max(1f, getWidth() * UNLOCK_WIDTH_FRACTION);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                progress = 0;
                // A return slide still running is dropped without its end callback, which would
                // restart the pulse under the finger.
                hintView.animate().setListener(null);
                hintView.animate().cancel();
                stopPulse();
                if (listener != null) {
                    listener.onTouchDown();
                }
                // Claiming DOWN makes this view receive the rest of the gesture.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Either direction counts; only the horizontal distance matters.
                float distance = event.getX() - downX;
                // Progress is not capped and can exceed 1.
                progress = Math.abs(distance) / unlockDistance();
                hintView.setTranslationX(distance);
                // The hint is fully faded at progress 1 and stays hidden beyond it.
                hintView.setAlpha(Math.max(0f, 1f - progress));
                if (listener != null) {
                    listener.onProgress(progress);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // The release point decides, in case it moved after the last MOVE.
                progress = Math.abs(event.getX() - downX) / unlockDistance();
                if (progress >= 1) {
                    // The hint stays where the finger left it; there is no return slide, no
                    // onReset, and the pulse stays stopped.
                    progress = 0;
                    if (listener != null) {
                        listener.onUnlock();
                    }
                } else {
                    reset();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture is treated like a short slide.
                reset();
                return true;
            }
        }
        // Only actions other than down, move, up and cancel reach this.
        return super.onTouchEvent(event);
    }

    /**
     * Slides the hint back to the middle, tells the listener, and resumes the pulse if it was on.
     */
    private void reset() {
        progress = 0;
        // Animates from wherever the finger left the hint.
        hintView.animate()
                .translationX(0)
                .alpha(1f)
                .setDuration(RETURN_DURATION)
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The hint's animator is reused by later animate() calls, so this callback
                        // must not run again.
                        hintView.animate().setListener(null);
                        if (animationStarted) {
                            startPulse();
                        }
                    }
                })
                .start();
        if (listener != null) {
            listener.onReset();
        }
    }
}
