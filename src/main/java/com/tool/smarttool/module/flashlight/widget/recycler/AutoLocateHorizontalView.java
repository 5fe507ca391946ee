package com.tool.smarttool.module.flashlight.widget.recycler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A horizontal list that keeps one item in its centre. Side padding lets the first and last items
 * reach the centre. When a scroll settles, the item nearest the centre is moved there; a tapped
 * item is moved there too. Either way its adapter position is reported at once, from the items'
 * current places, and position 0 is reported once after the first layout. Items are expected to
 * share one width.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

    private static final long CENTER_DURATION = 250L;

    private final MyLinearLayoutManager layoutManager;
    private OnPositionSelectedListener listener;
    /**
     * The position last selected, NO_POSITION until the first report.
     */
    private int selectedPosition = NO_POSITION;
    private boolean firstLayoutDone;
    /**
     * True only while super.onDetachedFromWindow runs, so an idle state fired by that call selects
     * nothing.
     */
    private boolean detaching;
    private ValueAnimator centerAnimator;

    private final Runnable reportFirst = new Runnable() {
        @Override
        public void run() {
            select(0);
        }
    };

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only direct children of this list are centred; the listener stays on views after
            // they leave it, and those clicks do nothing.
            if (v.getParent() == AutoLocateHorizontalView.this) {
                centerOn(v);
            }
        }
    };

    public AutoLocateHorizontalView(Context context) {
        this(context, null);
    }

    public AutoLocateHorizontalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLocateHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new MyLinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Items are drawn in the side padding too, so the strip looks full on both sides.
        setClipToPadding(false);
    }

    public void setOnSelectedPositionChangedListener(OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A new adapter starts again at position 0, reported after its first layout.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Any running slide and any pending first report belong to the old adapter, so both are
        // dropped before it is swapped.
        cancelCentering();
        removeCallbacks(reportFirst);
        selectedPosition = NO_POSITION;
        firstLayoutDone = false;
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        // Example: view 1081 wide and item 200 wide give left (1081 - 200) / 2 = 440 and right
        // 441. An item wider than the view gives 0 on both sides.
        int itemWidth = childEnd(first) - childStart(first);
        int left = Math.max(0, (getWidth() - itemWidth) / 2);
        int right = Math.max(0, getWidth() - itemWidth - left);
        // Padding is only reset when it changes, so the extra layout pass below does not repeat
        // forever.
        if (left != getPaddingLeft() || right != getPaddingRight()) {
            cancelCentering();
            setPadding(left, getPaddingTop(), right, getPaddingBottom());
            // Lays out again at once, with the selected item (0 at first) in the new centre.
            layoutManager.scrollToPositionWithOffset(Math.max(selectedPosition, 0), 0);
            super.onLayout(changed, l, t, r, b);
        }
        if (!firstLayoutDone) {
            firstLayoutDone = true;
            // Posted so the listener does not change other views in the middle of a layout pass.
            post(reportFirst);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Set on every attach, because recycled views come back through here.
        child.setOnClickListener(itemClickListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            cancelCentering();
        } else if (state == SCROLL_STATE_IDLE && !detaching) {
            View nearest = findCenterChild();
            if (nearest != null) {
                centerOn(nearest);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCentering();
        removeCallbacks(reportFirst);
        if (selectedPosition == NO_POSITION) {
            // The first report had not run yet; it is posted again after the next layout.
            firstLayoutDone = false;
        }
        // A scroll stopped by leaving the window selects nothing: the screen may already have let
        // go of the views its listener updates.
        detaching = true;
        super.onDetachedFromWindow();
        detaching = false;
    }

    /**
     * Returns the child whose middle is closest to the middle of the centre slot.
     */
    private View findCenterChild() {
        // This is the middle of the area between the paddings. With 440 and 441 on 1081, it is
        // (440 + 640) / 2 = 540.
        int center = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The comparison is strict, so on a tie the first child found wins.
            int distance = Math.abs((childStart(child) + childEnd(child)) / 2 - center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    /**
     * Reports the child's position and moves the child into the centre slot.
     */
    private void centerOn(View child) {
        int position = getChildAdapterPosition(child);
        // A child being removed or rebound has no adapter position and is ignored.
        if (position == NO_POSITION) {
            return;
        }
        select(position);
        // The offset is the child's start measured from the left padding, where a centred item
        // begins; 0 means it is already there.
        animateToCenter(position, childStart(child) - getPaddingLeft());
    }

    private void select(int position) {
        // Selecting the current position again does not call the listener a second time.
        if (position == NO_POSITION || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (listener != null) {
            listener.onPositionSelected(position);
        }
    }

    /**
     * Slides the item from its offset to the start of the centre slot. The item is placed by the
     * layout manager's offset, not scrolled by deltas, because MyLinearLayoutManager shortens every
     * horizontal scroll; each frame is an exact placement and the last one is offset 0.
     */
    private void animateToCenter(final int position, int offset) {
        cancelCentering();
        // Already in place, so no animator is started.
        if (offset == 0) {
            return;
        }
        centerAnimator = ValueAnimator.ofInt(offset, 0);
        centerAnimator.setDuration(CENTER_DURATION);
        centerAnimator.setInterpolator(new DecelerateInterpolator());
        centerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: an offset of 300 goes to 0 over 250 ms, slowing down toward the end.
                layoutManager.scrollToPositionWithOffset(position, (Integer) animation.getAnimatedValue());
            }
        });
        centerAnimator.start();
    }

    /**
     * Cancelling leaves the item where the last frame placed it.
     */
    private void cancelCentering() {
        if (centerAnimator != null) {
            centerAnimator.cancel();
            centerAnimator = null;
        }
    }

    /**
     * Left edge of the child including its decoration and margin.
     */
    private int childStart(View child) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        return layoutManager.getDecoratedLeft(child) - params.leftMargin;
    }

    private int childEnd(View child) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        return layoutManager.getDecoratedRight(child) + params.rightMargin;
    }
}
