/*
 * Binds FileManagerActivity's four view fields from the source layout and sends clicks on the
 * memory-usage row, through a debounced listener, to the activity's click method. unbind clears
 * those fields and detaches that listener, and it can be called only once.
 */
package com.tool.smarttool.module.filemanager.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tool.smarttool.R;

public class FileManagerActivity_ViewBinding implements Unbinder {
  private FileManagerActivity target;

  /**
   * The activity has no field for this row, so this reference exists only so unbind can remove its
   * listener.
   */
  private View memoryUsageStateView;

  public FileManagerActivity_ViewBinding(final FileManagerActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvMemoryUsage = Utils.findRequiredViewAsType(source, R.id.tv_memory_usage, "field 'tvMemoryUsage'", TextView.class);
    // The untyped lookup is used because these two fields are plain View.
    target.viewUsedMemory = Utils.findRequiredView(source, R.id.view_used_memory, "field 'viewUsedMemory'");
    target.viewTotalMemory = Utils.findRequiredView(source, R.id.view_total_memory, "field 'viewTotalMemory'");
    view = Utils.findRequiredView(source, R.id.ll_memory_usage_state, "method 'click'");
    memoryUsageStateView = view;
    // The debouncing listener drops rapid repeat taps, so one press calls click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  public void unbind() {
    FileManagerActivity target = this.target;
    // The target is cleared before the fields are, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvMemoryUsage = null;
    target.viewUsedMemory = null;
    target.viewTotalMemory = null;

    memoryUsageStateView.setOnClickListener(null);
    memoryUsageStateView = null;
  }
}
