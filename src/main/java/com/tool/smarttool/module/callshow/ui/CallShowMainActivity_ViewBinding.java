/*
 * ButterKnife binding for CallShowMainActivity. The constructor finds each required view in the
 * source view, assigns it to the activity's fields, and attaches debounced click listeners that
 * send the switch icon and the caller-id row to clicks. unbind clears those fields and listeners
 * exactly once, which is why the activity's late callbacks check for null views.
 */
package com.tool.smarttool.module.callshow.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tool.smarttool.R;

public class CallShowMainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs; a null target marks the bindings as cleared.
     */
    private CallShowMainActivity target;

    /**
     * The two clickable views are kept so unbind can detach their listeners after the activity
     * fields are cleared.
     */
    private View openCallShowView;
    private View viewCallerIdAppView;

    public CallShowMainActivity_ViewBinding(final CallShowMainActivity target, View source) {
        this.target = target;

        // Each findRequired call throws, naming the quoted field, if the id is missing from the
        // layout, so a mismatched layout fails at bind time.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.llDownloading = Utils.findRequiredViewAsType(source, R.id.ll_downloading, "field 'llDownloading'", LinearLayout.class);
        target.downloadingStatus = Utils.findRequiredViewAsType(source, R.id.downloading_status, "field 'downloadingStatus'", TextView.class);
        // One view serves as both the field and the click source, and castView checks that it is
        // an ImageView before assigning it.
        View view = Utils.findRequiredView(source, R.id.iv_open_call_show, "field 'ivOpenCallShow' and method 'clicks'");
        target.ivOpenCallShow = Utils.castView(view, R.id.iv_open_call_show, "field 'ivOpenCallShow'", ImageView.class);
        openCallShowView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a quick double tap does not toggle the service twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        target.rlOpenCallShow = Utils.findRequiredViewAsType(source, R.id.rl_open_call_show, "field 'rlOpenCallShow'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_view_caller_id_app, "field 'rlViewCallerIdApp' and method 'clicks'");
        target.rlViewCallerIdApp = Utils.castView(view, R.id.rl_view_caller_id_app, "field 'rlViewCallerIdApp'", RelativeLayout.class);
        viewCallerIdAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
    }

    @Override
    public void unbind() {
        CallShowMainActivity target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first marks the binding as cleared before any field is touched.
        this.target = null;

        target.recyclerView = null;
        target.llDownloading = null;
        target.downloadingStatus = null;
        target.ivOpenCallShow = null;
        target.rlOpenCallShow = null;
        target.rlViewCallerIdApp = null;

        // Detaching the listeners stops clicks from reaching the activity after unbinding.
        openCallShowView.setOnClickListener(null);
        openCallShowView = null;
        viewCallerIdAppView.setOnClickListener(null);
        viewCallerIdAppView = null;
    }
}
