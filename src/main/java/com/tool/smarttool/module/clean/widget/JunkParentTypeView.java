/*
 * A compound row view that inflates its own layout into itself and binds the child views. It
 * exposes setters for the name and size texts and reports whether the check box is checked.
 */
package com.tool.smarttool.module.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tool.smarttool.R;

public class JunkParentTypeView extends LinearLayout {
    @BindView(R.id.iv_unfold_fewer)
    ImageView ivUnfoldFewer;
    @BindView(R.id.tv_junk_name)
    TextView tvJunkName;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.tv_junk_size)
    TextView tvJunkSize;

    public JunkParentTypeView(Context context) {
        this(context, null);
    }

    public JunkParentTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkParentTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root, the layout's views become children of this LinearLayout. bind
        // then finds the child ids inside it.
        View view = View.inflate(context, R.layout.view_junk_parent_type, this);
        ButterKnife.bind(this, view);

    }

    public void setJunkName(String junkName) {
        tvJunkName.setText(junkName);
    }

    public void setJunkSize(String junkSize) {
        tvJunkSize.setText(junkSize);
    }


    /**
     * Reads the check box state on demand, because nothing here listens for changes to it.
     */
    public boolean getIsChecked() {
        return checkBox.isChecked();
    }

}
