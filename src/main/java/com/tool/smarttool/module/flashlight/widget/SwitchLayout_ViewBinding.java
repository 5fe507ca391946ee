/*
 * Binds SwitchLayout's knob and background frame fields from the source view, failing if either id
 * is missing or has the wrong type, and nulls both fields on unbind.
 */
package com.tool.smarttool.module.flashlight.widget;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tool.smarttool.R;

public class SwitchLayout_ViewBinding implements Unbinder {
  private SwitchLayout target;

  public SwitchLayout_ViewBinding(SwitchLayout target, View source) {
    this.target = target;

    target.ivBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'ivBtn'", SwitchImageView.class);
    target.flBgView = Utils.findRequiredViewAsType(source, R.id.fl_bg_view, "field 'flBgView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SwitchLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw through the check above.
    this.target = null;

    target.ivBtn = null;
    target.flBgView = null;
  }
}
