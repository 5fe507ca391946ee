/*
 * Binds ReceiverCallActivity's call panel field to its view by id and nulls it on unbind:
 * findRequiredViewAsType fails when the layout lacks that view or it has another type, and a
 * second unbind throws IllegalStateException.
 */
package com.tool.smarttool.module.callshow.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tool.smarttool.R;
import com.tool.smarttool.module.callshow.widget.MyCallView;

public class ReceiverCallActivity_ViewBinding implements Unbinder {
  private ReceiverCallActivity target;

  public ReceiverCallActivity_ViewBinding(ReceiverCallActivity target, View source) {
    this.target = target;

    target.callPanelView = Utils.findRequiredViewAsType(source, R.id.callPanel_view, "field 'callPanelView'", MyCallView.class);
  }

  @Override
  public void unbind() {
    ReceiverCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callPanelView = null;
  }
}
