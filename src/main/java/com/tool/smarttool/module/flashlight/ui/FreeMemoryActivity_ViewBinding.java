/*
 * Binds FreeMemoryActivity's five view fields by looking up required views in the source view by
 * id and type, and clears them again on unbind.
 */
package com.tool.smarttool.module.flashlight.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tool.smarttool.R;
import com.tool.smarttool.ui.view.widget.NoPaddingTextView;
import com.tool.smarttool.ui.view.widget.SucceedView;

public class FreeMemoryActivity_ViewBinding implements Unbinder {
  private FreeMemoryActivity target;

  public FreeMemoryActivity_ViewBinding(FreeMemoryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name is used in that error message.
    target.ivClean = Utils.findRequiredViewAsType(source, R.id.iv_clean, "field 'ivClean'", ImageView.class);
    target.tvMemoryPercent = Utils.findRequiredViewAsType(source, R.id.tv_memory_percent, "field 'tvMemoryPercent'", NoPaddingTextView.class);
    target.flReleaseAnim = Utils.findRequiredViewAsType(source, R.id.fl_release_anim, "field 'flReleaseAnim'", FrameLayout.class);
    target.succeedView = Utils.findRequiredViewAsType(source, R.id.succeed_view, "field 'succeedView'", SucceedView.class);
    target.llReleaseCompletion = Utils.findRequiredViewAsType(source, R.id.ll_release_completion, "field 'llReleaseCompletion'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FreeMemoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the check above and throws
    // instead of silently succeeding.
    this.target = null;

    target.ivClean = null;
    target.tvMemoryPercent = null;
    target.flReleaseAnim = null;
    target.succeedView = null;
    target.llReleaseCompletion = null;
  }
}
