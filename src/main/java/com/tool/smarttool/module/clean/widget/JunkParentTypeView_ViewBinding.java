/*
 * Fills the four bound fields of a JunkParentTypeView from a source view when constructed, and
 * nulls them again in unbind. No listeners are attached, so unbinding only clears references.
 */
package com.tool.smarttool.module.clean.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tool.smarttool.R;

public class JunkParentTypeView_ViewBinding implements Unbinder {
  private JunkParentTypeView target;

  /**
   * JunkParentTypeView passes the view returned by its own inflate, which is the view itself, so
   * source is the row containing these ids.
   */
  public JunkParentTypeView_ViewBinding(JunkParentTypeView target, View source) {
    this.target = target;

    target.ivUnfoldFewer = Utils.findRequiredViewAsType(source, R.id.iv_unfold_fewer, "field 'ivUnfoldFewer'", ImageView.class);
    target.tvJunkName = Utils.findRequiredViewAsType(source, R.id.tv_junk_name, "field 'tvJunkName'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    target.tvJunkSize = Utils.findRequiredViewAsType(source, R.id.tv_junk_size, "field 'tvJunkSize'", TextView.class);
  }

  @Override
  public void unbind() {
    JunkParentTypeView target = this.target;
    // A binding can be cleared once. A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUnfoldFewer = null;
    target.tvJunkName = null;
    target.checkBox = null;
    target.tvJunkSize = null;
  }
}
