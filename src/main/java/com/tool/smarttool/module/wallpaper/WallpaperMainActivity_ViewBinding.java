/*
 * Assigns WallpaperMainActivity's grid view from the layout and clears it again in unbind.
 */
package com.tool.smarttool.module.wallpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tool.smarttool.R;

public class WallpaperMainActivity_ViewBinding implements Unbinder {
  private WallpaperMainActivity target;

  public WallpaperMainActivity_ViewBinding(WallpaperMainActivity target, View source) {
    this.target = target;

    // Throws when recycler_view is missing from the layout or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WallpaperMainActivity target = this.target;
    // Clearing target first makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
