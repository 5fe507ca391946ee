/*
 * Preselects a radio button from the caller's sort mode and later maps whichever button is checked
 * back to a mode number, so a mode passed in comes back out unchanged.
 */
package com.tool.smarttool.ui.popup;

import android.content.Context;
import android.widget.RadioGroup;

import com.tool.smarttool.R;

/**
 * Lets the user pick the sort order: 1 name, 2 size, 3 date. The listener reads getSortMode() and
 * dismisses the popup.
 */
public class FileSortPopup extends ConfirmPopup {

    private static final int SORT_BY_NAME = 1;
    private static final int SORT_BY_SIZE = 2;
    private static final int SORT_BY_DATE = 3;

    private final RadioGroup sortGroup;

    public FileSortPopup(Context context, int sortMode) {
        super(context, R.layout.popup_file_sort);
        sortGroup = findViewById(R.id.rg_popup_sort);
        // Any mode other than 2 or 3, such as 0 or an unknown value, preselects name, so the popup
        // opens with one button checked.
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
    }

    /**
     * The chosen order: 1 name, 2 size, 3 date.
     */
    public int getSortMode() {
        // getCheckedRadioButtonId returns -1 when nothing is checked; that id, like the name
        // button's, falls through to 1.
        int checkedId = sortGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_sort_size) {
            return SORT_BY_SIZE;
        } else if (checkedId == R.id.rb_sort_date) {
            return SORT_BY_DATE;
        }
        return SORT_BY_NAME;
    }
}
