/*
 * Attaches a ClearFileActivity to its inflated layout. The constructor looks up each required view
 * in source by id, casts it and stores it in the activity's fields. It also puts debounced click
 * listeners on the details view and the clean view, and both forward to the activity's clicks
 * method. unbind undoes this by nulling the activity's fields and detaching both listeners, and it
 * can run only once per binding.
 */
package com.tool.smarttool.module.clean.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tool.smarttool.R;
import com.tool.smarttool.ui.view.widget.SucceedView;

public class ClearFileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ClearFileActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View goViewDetailsView;

  /**
   * The activity has no field for tv_clean, so this is the only reference unbind can use to detach
   * its listener.
   */
  private View cleanView;

  public ClearFileActivity_ViewBinding(final ClearFileActivity target, View source) {
    this.target = target;

    View view;
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
    target.tvJunkSize = Utils.findRequiredViewAsType(source, R.id.tv_junk_size, "field 'tvJunkSize'", TextView.class);
    target.tvJunkSizeUnit = Utils.findRequiredViewAsType(source, R.id.tv_junk_size_unit, "field 'tvJunkSizeUnit'", TextView.class);
    target.llJunkParentTypeGroup = Utils.findRequiredViewAsType(source, R.id.ll_junk_parent_type_group, "field 'llJunkParentTypeGroup'", LinearLayout.class);
    target.flScanCircle = Utils.findRequiredViewAsType(source, R.id.fl_scan_circle, "field 'flScanCircle'", FrameLayout.class);
    target.flScanView = Utils.findRequiredViewAsType(source, R.id.fl_scan_view, "field 'flScanView'", FrameLayout.class);
    target.rlCleanView = Utils.findRequiredViewAsType(source, R.id.rl_clean_view, "field 'rlCleanView'", RelativeLayout.class);
    // The description names both the field and the method, so a missing tv_go_view_details view
    // fails with a message saying what needed it.
    view = Utils.findRequiredView(source, R.id.tv_go_view_details, "field 'tvGoViewDetails' and method 'clicks'");
    target.tvGoViewDetails = Utils.castView(view, R.id.tv_go_view_details, "field 'tvGoViewDetails'", TextView.class);
    goViewDetailsView = view;
    // A debouncing listener drops rapid repeat taps, so one press calls clicks only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    target.ivCleanAnim = Utils.findRequiredViewAsType(source, R.id.iv_clean_anim, "field 'ivCleanAnim'", ImageView.class);
    target.flCleanAnim = Utils.findRequiredViewAsType(source, R.id.fl_clean_anim, "field 'flCleanAnim'", FrameLayout.class);
    target.succeedView = Utils.findRequiredViewAsType(source, R.id.succeed_view, "field 'succeedView'", SucceedView.class);
    target.llScanJunk = Utils.findRequiredViewAsType(source, R.id.ll_scan_junk, "field 'llScanJunk'", LinearLayout.class);
    target.llCleanCompletion = Utils.findRequiredViewAsType(source, R.id.ll_clean_completion, "field 'llCleanCompletion'", LinearLayout.class);
    // tv_clean shares the clicks handler with the details view, so clicks must tell the two apart
    // by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_clean, "method 'clicks'");
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ClearFileActivity target = this.target;
    // The target is read and cleared before any field is touched, so a second call fails here
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPath = null;
    target.tvJunkSize = null;
    target.tvJunkSizeUnit = null;
    target.llJunkParentTypeGroup = null;
    target.flScanCircle = null;
    target.flScanView = null;
    target.rlCleanView = null;
    target.tvGoViewDetails = null;
    target.ivCleanAnim = null;
    target.flCleanAnim = null;
    target.succeedView = null;
    target.llScanJunk = null;
    target.llCleanCompletion = null;

    // Removing the listeners stops the views from keeping the anonymous listeners that capture the
    // activity.
    goViewDetailsView.setOnClickListener(null);
    goViewDetailsView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
  }
}
