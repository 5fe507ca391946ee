package com.tool.smarttool.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.files.PhoneUtils;

/**
 * Asks for a file name, for creating a file or renaming one. Confirm calls the listener only for a
 * usable name; the listener dismisses the popup.
 */
public class CreateFilePopup extends Dialog {

    private final TextView titleView;
    private final EditText nameEdit;
    private ConfirmListener confirmListener;

    public CreateFilePopup(Context context) {
        super(context, R.style.UiPopupDialog);
        setContentView(R.layout.popup_create_file);
        titleView = findViewById(R.id.tv_popup_title);
        nameEdit = findViewById(R.id.edit_popup_file_name);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = getFileName();
                if (TextUtils.isEmpty(name)) {
                    PhoneUtils.showToast("Please enter a name");
                } else if (name.contains("/") || name.equals(".") || name.equals("..")) {
                    PhoneUtils.showToast("Invalid file name");
                } else if (confirmListener != null) {
                    confirmListener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Prefills the name, e.g. the current name when renaming.
     */
    public void setFileName(String fileName) {
        nameEdit.setText(fileName);
        nameEdit.setSelection(nameEdit.getText().length());
    }

    /**
     * The typed name without surrounding spaces.
     */
    public String getFileName() {
        return nameEdit.getText().toString().trim();
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
