/*
 * Binds the voice switch view of FlashlightSettingActivity. One lookup serves both the
 * ivVoiceSwitch field and its click handler, which forwards to clicks. unbind clears the field and
 * the listener, and it throws if called a second time.
 */
package com.tool.smarttool.module.flashlight.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tool.smarttool.R;

public class FlashlightSettingActivity_ViewBinding implements Unbinder {
    private FlashlightSettingActivity target;

    private View voiceSwitchView;

    public FlashlightSettingActivity_ViewBinding(final FlashlightSettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_voice_switch, "field 'ivVoiceSwitch' and method 'clicks'");
        // castView checks that the found view is an ImageView before it is stored in the field.
        target.ivVoiceSwitch = Utils.castView(view, R.id.iv_voice_switch, "field 'ivVoiceSwitch'", ImageView.class);
        voiceSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
    }

    @Override
    public void unbind() {
        FlashlightSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivVoiceSwitch = null;

        // Removing the listener drops its reference to the activity.
        voiceSwitchView.setOnClickListener(null);
        voiceSwitchView = null;
    }
}
