/*
 * Assigns WallpaperSetActivity's three views and routes taps on the Apply text to its clicks
 * method, then undoes both in unbind.
 */
package com.tool.smarttool.module.wallpaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tool.smarttool.R;

public class WallpaperSetActivity_ViewBinding implements Unbinder {
  private WallpaperSetActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View applyView;

  public WallpaperSetActivity_ViewBinding(final WallpaperSetActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from the layout or the view has another type,
    // naming the field in the message.
    target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
    target.llDownloading = Utils.findRequiredViewAsType(source, R.id.ll_downloading, "field 'llDownloading'", LinearLayout.class);
    target.downloadingStatus = Utils.findRequiredViewAsType(source, R.id.downloading_status, "field 'downloadingStatus'", TextView.class);
    // The description names the target method clicks, so a missing tv_apply is reported against
    // it.
    view = Utils.findRequiredView(source, R.id.tv_apply, "method 'clicks'");
    applyView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap reaches clicks once. The view is passed on so clicks can check its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WallpaperSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call throw.
    this.target = null;

    // The activity's null checks on llDownloading and downloadingStatus detect these nulls when
    // Glide or progress callbacks arrive after unbind.
    target.ivWallpaper = null;
    target.llDownloading = null;
    target.downloadingStatus = null;

    // Removing the listener drops the view's reference to the activity through the anonymous click
    // handler.
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
