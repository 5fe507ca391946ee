/*
 * Base dialog for the call-show screens. It keeps the creating context and its display metrics,
 * gives every content view the dialog's own layout params, and shows itself only when that context
 * is an Activity that is not finishing. Subclasses that call adjustWidth before setContentView get
 * a content width of the screen width minus the dialog_space dimension, because adjustWidth swaps
 * in the window's attribute object as those params.
 */
package com.tool.smarttool.module.callshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.tool.smarttool.R;

public class CallShowDialog extends Dialog implements View.OnClickListener {
    public View view;
    protected ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    protected Context context;
    protected DisplayMetrics displayMetrics;

    public CallShowDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public CallShowDialog(Context context) {
        this(context, R.style.CustomLoading);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, layoutParams);
    }

    @Override
    public void show() {
        // The dialog is shown only for an Activity context that is not finishing; for a null or
        // non-Activity context, show does nothing.
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                super.show();
            }
        }
    }

    protected void adjustWidth(Context context) {
        layoutParams = getWindow().getAttributes();
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Example: on a 1080-pixel-wide display with a dialog_space of 120 pixels, the width
        // becomes 960 pixels.
        layoutParams.width = displayMetrics.widthPixels - context.getResources().
                getDimensionPixelSize(R.dimen.dialog_space);
    }

    /**
     * This is empty so subclasses can call super.onClick and add their own handling on top.
     */
    @Override
    public void onClick(View v) {

    }
}
