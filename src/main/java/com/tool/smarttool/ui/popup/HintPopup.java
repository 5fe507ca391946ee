package com.tool.smarttool.ui.popup;

import android.content.Context;
import android.widget.TextView;

import com.tool.smarttool.R;

/**
 * Yes/no prompt. The text defaults to a delete confirmation. Cancel closes it; confirm only calls
 * the listener, which dismisses the popup itself.
 */
public class HintPopup extends ConfirmPopup {

    private final TextView hintView;

    public HintPopup(Context context) {
        super(context, R.layout.popup_hint);
        // The layout's text stays until setHintText replaces it.
        hintView = findViewById(R.id.tv_popup_hint);
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }
}
