package com.tool.smarttool.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tool.smarttool.R;

/**
 * Yes/no prompt. The text defaults to a delete confirmation. Cancel closes it; confirm only calls
 * the listener, which dismisses the popup itself.
 */
public class HintPopup extends Dialog {

    private final TextView hintView;
    private ConfirmListener confirmListener;

    public HintPopup(Context context) {
        super(context, R.style.UiPopupDialog);
        setContentView(R.layout.popup_hint);
        hintView = findViewById(R.id.tv_popup_hint);
        findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
