/*
 * Inflates a switch layout containing a SwitchImageView knob and a background frame, and gives the
 * knob its travel limits once the layout has been measured. On each state change it swaps the knob
 * drawable and forwards the change to an outside listener.
 */
package com.tool.smarttool.module.flashlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tool.smarttool.R;

public class SwitchLayout extends FrameLayout {

    @BindView(R.id.iv_btn) SwitchImageView ivBtn;
    @BindView(R.id.fl_bg_view) FrameLayout flBgView;

    private OnStateChangeListener openListener;

    public SwitchLayout(Context context) {
        this(context, null);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = inflate(context, R.layout.view_switch_layout, this);
        ButterKnife.bind(this, view);

        // Posted so it runs after layout, when getHeight returns real sizes. For example, a 300 px
        // layout with a 100 px knob gives a travel of 200. Touches or setOpenAndCloseState calls
        // before this runs see 0 for both values.
        post(new Runnable() {
            @Override
            public void run() {
                ivBtn.setMaxMoveDistance(getHeight() - ivBtn.getHeight());
                ivBtn.setParentHeight(getHeight());
            }
        });

        // The open or closed drawable is chosen only here, so it follows drag-driven changes
        // reported by the knob.
        ivBtn.setOnOpenChangeListener(new SwitchImageView.OnOpenChangeListener() {
            @Override
            public void onStateChanged(boolean open) {
                if (open) {
                    ivBtn.setImageDrawable(getResources().getDrawable(R.drawable.track_button_open));
                } else {
                    ivBtn.setImageDrawable(getResources().getDrawable(R.drawable.track_button_close));
                }

                if (openListener != null) {
                    openListener.onStateChanged(open);
                }
            }
        });
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean open);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        openListener = listener;
    }

    /**
     * SwitchImageView.setOpen moves the knob and sets its state without firing the change
     * listener, so this call updates neither the drawable nor openListener.
     */
    public void setOpenAndCloseState(boolean open) {
        ivBtn.setOpen(open);
    }
}
