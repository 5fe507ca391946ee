package com.tool.smarttool.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.files.PhoneUtils;

/**
 * Asks for a file name, for creating a file or renaming one. Confirm calls the listener only for a
 * usable name; the listener dismisses the popup.
 */
public class CreateFilePopup extends ConfirmPopup {

    private final TextView titleView;
    private final EditText nameEdit;

    public CreateFilePopup(Context context) {
        super(context, R.layout.popup_create_file);
        titleView = findViewById(R.id.tv_popup_title);
        nameEdit = findViewById(R.id.edit_popup_file_name);
        if (getWindow() != null) {
            // The keyboard opens together with the popup.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    void onConfirmClicked() {
        String name = getFileName();
        // The name is trimmed, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            PhoneUtils.showToast("Please enter a name");
        } else if (name.contains("/") || name.equals(".") || name.equals("..")) {
            PhoneUtils.showToast("Invalid file name");
        } else {
            super.onConfirmClicked();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the layout's title view, not the window title.
        titleView.setText(title);
    }

    /**
     * Prefills the name, e.g. the current name when renaming.
     */
    public void setFileName(String fileName) {
        nameEdit.setText(fileName);
        // Puts the cursor after the prefilled name.
        nameEdit.setSelection(nameEdit.getText().length());
    }

    /**
     * The typed name without surrounding spaces.
     */
    public String getFileName() {
        return nameEdit.getText().toString().trim();
    }
}
