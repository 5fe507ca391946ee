/*
 * A LinearLayoutManager that scales every horizontal scroll step down to a fifth before passing it
 * on, so a RecyclerView using it scrolls sideways more slowly than the finger moves; vertical
 * scrolling and layout are inherited unchanged.
 */
package com.tool.smarttool.module.flashlight.widget.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 横向滑动距离的缩放系数，用于降低滑动速度
    private double scrollFactor = 0.2;

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        // The scaled distance is truncated toward zero: dx 12 becomes 2.4 and then 2, and any dx
        // between -4 and 4 becomes 0, so very small drags move nothing. The value returned is what
        // super consumed from the scaled amount, not from dx.
        return super.scrollHorizontallyBy((int) (dx * scrollFactor), recycler, state);
    }
}
