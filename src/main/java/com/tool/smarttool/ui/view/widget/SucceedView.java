/*
 * Draws an animated success mark: a green stroked circle swept from the top, then a tick traced
 * along a path. start() runs a ValueAnimator whose 0 to 1 value is stored in progress, and each
 * update calls for a redraw. onSizeChanged works out the circle bounds, stroke width and tick path
 * from the padded area, and onDraw turns progress into how much of each part to draw. A size must
 * be set before anything shows, because onDraw returns while circleRect is empty.
 */
package com.tool.smarttool.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Success mark: start() draws a circle, then a tick inside it, as one animation. Nothing is drawn
 * before start(); the finished mark stays.
 */
public class SucceedView extends View {

    /**
     * Length of the whole circle-plus-tick animation, in milliseconds.
     */
    private static final long DURATION = 900;
    /**
     * Share of the animation spent on the circle; the tick takes the rest.
     */
    private static final float CIRCLE_PART = 0.55f;
    /**
     * Size used when the measure spec leaves the choice to the view; onMeasure converts it to
     * pixels.
     */
    private static final int DEFAULT_SIZE_DP = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleRect = new RectF();
    private final Path tickPath = new Path();
    private final Path tickSegment = new Path();
    private final PathMeasure tickMeasure = new PathMeasure();
    /**
     * Length of the full tick path, cached in onSizeChanged so onDraw can take a fraction of it
     * without measuring again.
     */
    private float tickLength;
    /**
     * Current animated value from 0 to 1; at 0 nothing is drawn.
     */
    private float progress;
    private ValueAnimator animator;

    public SucceedView(Context context) {
        this(context, null);
    }

    public SucceedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucceedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xFF4CAF50);
    }

    /**
     * Plays the animation from the start, stopping one that is still running.
     */
    public void start() {
        if (animator != null) {
            // Cancelling the old animator stops its listener from writing progress while the new
            // one runs.
            animator.cancel();
        }
        // With progress at zero, onDraw draws nothing until the first update, rather than the last
        // mark.
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is eased at both ends by the interpolator, so the stroke speeds up and
                // then slows.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2.0 this is 160 px.
        int defaultSize = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize takes the spec size under EXACTLY, at most the spec size under AT_MOST, and
        // the default under UNSPECIFIED.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mark fits the shorter side of the padded area, so it stays round in a view that is
        // not square.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // Padding can leave no room; the old geometry then stays, which is empty at first, so
        // onDraw draws nothing.
        if (size <= 0) {
            return;
        }
        // Size 140 gives a stroke of 10; size 20 gives 1.43, which is raised to 2.
        float stroke = Math.max(2f, size / 14f);
        paint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the stroke is taken off so the stroke stays inside: size 140 and stroke 10 give
        // radius 65, so the outer edge is 70 from the centre.
        float radius = size / 2f - stroke / 2f;
        circleRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The tick: down from the left to the bottom point, then up to the right.
        tickPath.reset();
        // The points are fractions of the radius, so the tick keeps its place in the circle at any
        // size.
        tickPath.moveTo(cx - radius * 0.45f, cy + radius * 0.02f);
        tickPath.lineTo(cx - radius * 0.12f, cy + radius * 0.33f);
        tickPath.lineTo(cx + radius * 0.48f, cy - radius * 0.28f);
        // The path is measured open, so its length has no closing leg back to the start.
        tickMeasure.setPath(tickPath, false);
        tickLength = tickMeasure.getLength();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers both the time before start() and a view that has no usable size yet.
        if (progress <= 0f || circleRect.isEmpty()) {
            return;
        }
        // Progress 0.275 gives a fraction of 0.5, a half circle; from 0.55 on, the circle is
        // whole.
        float circleFraction = Math.min(1f, progress / CIRCLE_PART);
        // An angle of -90 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(circleRect, -90f, 360f * circleFraction, false, paint);

        if (progress > CIRCLE_PART) {
            // Progress 0.775 gives 0.225 / 0.45 = 0.5, so half the tick's length is drawn.
            float tickFraction = (progress - CIRCLE_PART) / (1f - CIRCLE_PART);
            tickSegment.reset();
            // Passing true starts the segment with a moveTo, so nothing joins it to earlier path
            // contents.
            tickMeasure.getSegment(0f, tickLength * tickFraction, tickSegment, true);
            // Keeps the segment drawable on hardware-accelerated KitKat canvases.
            tickSegment.rLineTo(0f, 0f);
            canvas.drawPath(tickSegment, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Jumps to the finished mark, so the animator does not outlive the window.
        if (animator != null) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}
