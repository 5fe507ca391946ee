package com.tool.smarttool.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tool.smarttool.R;

/**
 * A popup whose layout has Cancel (tv_popup_cancel) and Confirm (tv_popup_confirm): Cancel closes
 * it, Confirm runs onConfirmClicked, which by default calls the listener, or closes the popup when
 * none is set. The listener dismisses the popup itself.
 */
public abstract class ConfirmPopup extends Dialog {

    protected ConfirmListener confirmListener;

    /**
     * Package-private, so only popups in this package extend it.
     */
    ConfirmPopup(Context context, int layoutId) {
        super(context, R.style.UiPopupDialog);
        // The layout must hold both button ids, or the lookups below throw.
        setContentView(layoutId);
        findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
    }

    /**
     * Subclass hook: validate first, or dismiss before the listener runs.
     */
    void onConfirmClicked() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        } else {
            // With no listener set, confirm acts like cancel.
            dismiss();
        }
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
