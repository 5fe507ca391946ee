package com.tool.smarttool.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.tool.smarttool.R;

/**
 * Small "Loading..." spinner. It does not dim the screen or take touches outside itself, and it is
 * not cancelable unless setCancelable(true) is called. Create it on the main thread; show() and
 * dismiss() may be called from any thread, show() while showing and dismiss() while hidden do
 * nothing.
 */
public class LoadingPopup extends Dialog {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoadingPopup(Context context) {
        super(context, R.style.UiPopupDialog_Loading);
        this.context = context;
        setContentView(R.layout.popup_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // Touches outside the spinner go to the screen behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        if (isShowing()) {
            return;
        }
        // A finishing or destroyed activity has no window left to show on.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The owner's windows were already removed when it was destroyed; nothing is left to
            // close.
        }
    }
}
