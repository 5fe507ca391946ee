/*
 * Connects the annotated fields of LockScreenActivity to views in an inflated hierarchy and later
 * disconnects them. The constructor looks up each id in source and assigns the match to the target
 * field; ButterKnife's required lookups throw when an id is missing or the view has another type.
 * unbind sets every field and the stored target to null, so views are not held after destroy, and
 * a second unbind throws.
 */
package com.tool.smarttool.module.wallpaper.locker.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.shchurov.particleview.ParticleView;
import com.tool.smarttool.R;
import com.tool.smarttool.module.wallpaper.locker.widget.TouchPullDownView;
import com.tool.smarttool.module.wallpaper.locker.widget.TouchToUnLockView;

public class LockScreenActivity_ViewBinding implements Unbinder {
  private LockScreenActivity target;

  public LockScreenActivity_ViewBinding(LockScreenActivity target, View source) {
    this.target = target;

    // If this lookup fails, the description string names the field in the exception message.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.viewStatusBarBg = Utils.findRequiredView(source, R.id.view_status_bar_bg, "field 'viewStatusBarBg'");
    target.tvLockTime = Utils.findRequiredViewAsType(source, R.id.tv_lock_time, "field 'tvLockTime'", TextView.class);
    target.tvLockDate = Utils.findRequiredViewAsType(source, R.id.tv_lock_date, "field 'tvLockDate'", TextView.class);
    target.llLockTime = Utils.findRequiredViewAsType(source, R.id.ll_LockTime, "field 'llLockTime'", LinearLayout.class);
    target.touchPullDownView = Utils.findRequiredViewAsType(source, R.id.touchPullDownView, "field 'touchPullDownView'", TouchPullDownView.class);
    target.particleView = Utils.findRequiredViewAsType(source, R.id.particleView, "field 'particleView'", ParticleView.class);
    target.touchToUnLockView = Utils.findRequiredViewAsType(source, R.id.touchToUnLockView, "field 'touchToUnLockView'", TouchToUnLockView.class);
  }

  @Override
  public void unbind() {
    LockScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;

    target.ivBg = null;
    target.viewStatusBarBg = null;
    target.tvLockTime = null;
    target.tvLockDate = null;
    target.llLockTime = null;
    target.touchPullDownView = null;
    target.particleView = null;
    target.touchToUnLockView = null;
  }
}
