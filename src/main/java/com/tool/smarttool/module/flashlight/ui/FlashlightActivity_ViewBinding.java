/*
 * Connects FlashlightActivity to its layout. The constructor looks up each required view by id,
 * stores it in the matching activity field and routes taps on the settings and clean views to the
 * activity's clicks method. unbind undoes all of this and may run only once. The description
 * strings appear in the exception thrown when a required view is missing or has another type.
 */
package com.tool.smarttool.module.flashlight.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tool.smarttool.R;
import com.tool.smarttool.module.flashlight.widget.SwitchLayout;
import com.tool.smarttool.module.flashlight.widget.recycler.AutoLocateHorizontalView;
import com.tool.smarttool.ui.view.widget.NoPaddingTextView;

public class FlashlightActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which marks the binding as cleared.
     */
    private FlashlightActivity target;

    /**
     * Kept so that unbind can detach the listeners from these two views.
     */
    private View settingView;
    private View cleanMemoryView;

    public FlashlightActivity_ViewBinding(final FlashlightActivity target, View source) {
        this.target = target;

        View view;
        target.switchLayout = Utils.findRequiredViewAsType(source, R.id.switch_layout, "field 'switchLayout'", SwitchLayout.class);
        target.mAutoLocateHorizontalView = Utils.findRequiredViewAsType(source, R.id.AutoLocateHorizontalView, "field 'mAutoLocateHorizontalView'", AutoLocateHorizontalView.class);
        target.tvGearNumber = Utils.findRequiredViewAsType(source, R.id.tv_gear_number, "field 'tvGearNumber'", TextView.class);
        target.ivTopBg = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'ivTopBg'", ImageView.class);
        target.ivGearScrollBg = Utils.findRequiredViewAsType(source, R.id.iv_gear_scroll_bg, "field 'ivGearScrollBg'", ImageView.class);
        target.ivMainMiddle = Utils.findRequiredViewAsType(source, R.id.iv_main_middle, "field 'ivMainMiddle'", ImageView.class);
        target.tvResidueMemory = Utils.findRequiredViewAsType(source, R.id.tv_residue_memory, "field 'tvResidueMemory'", NoPaddingTextView.class);
        view = Utils.findRequiredView(source, R.id.iv_setting, "method 'clicks'");
        settingView = view;
        // The debouncing listener ignores repeat clicks on bound views until the main thread
        // re-enables them, so a double tap calls clicks once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_clean_memory, "method 'clicks'");
        cleanMemoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
    }

    @Override
    public void unbind() {
        FlashlightActivity target = this.target;
        // A second unbind throws here instead of failing on the fields that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.switchLayout = null;
        target.mAutoLocateHorizontalView = null;
        target.tvGearNumber = null;
        target.ivTopBg = null;
        target.ivGearScrollBg = null;
        target.ivMainMiddle = null;
        target.tvResidueMemory = null;

        // Removing the listeners drops their references to the activity.
        settingView.setOnClickListener(null);
        settingView = null;
        cleanMemoryView.setOnClickListener(null);
        cleanMemoryView = null;
    }
}
