package com.tool.smarttool.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.tool.smarttool.R;

/**
 * Lets the user pick the sort order: 1 name, 2 size, 3 date. The listener reads getSortMode() and
 * dismisses the popup.
 */
public class FileSortPopup extends Dialog {

    private static final int SORT_BY_NAME = 1;
    private static final int SORT_BY_SIZE = 2;
    private static final int SORT_BY_DATE = 3;

    private final RadioGroup sortGroup;
    private ConfirmListener confirmListener;

    public FileSortPopup(Context context, int sortMode) {
        super(context, R.style.UiPopupDialog);
        setContentView(R.layout.popup_file_sort);
        sortGroup = findViewById(R.id.rg_popup_sort);
        switch (sortMode) {
            case SORT_BY_SIZE:
                sortGroup.check(R.id.rb_sort_size);
                break;
            case SORT_BY_DATE:
                sortGroup.check(R.id.rb_sort_date);
                break;
            default:
                sortGroup.check(R.id.rb_sort_name);
                break;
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
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * The chosen order: 1 name, 2 size, 3 date.
     */
    public int getSortMode() {
        int checkedId = sortGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_sort_size) {
            return SORT_BY_SIZE;
        } else if (checkedId == R.id.rb_sort_date) {
            return SORT_BY_DATE;
        }
        return SORT_BY_NAME;
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
