/*
 * Non-cancelable prompt asking the user to make this app the default dialer. It sizes itself,
 * inflates its layout, and routes both the set button and the close icon through onClick, which
 * closes it either way.
 */
package com.tool.smarttool.module.callshow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.files.PhoneUtils;

public class SetDefaultAppDialog extends CallShowDialog {
    Button setDefaultButton;
    TextView hintView;


    public SetDefaultAppDialog(Context context) {
        super(context);
        setCancelable(false);
        // adjustWidth must run before setContentView, because setContentView passes the
        // layoutParams that adjustWidth replaces with the narrowed window attributes.
        adjustWidth(context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_set_default_app, null);
        setContentView(view);
        setDefaultButton = findViewById(R.id.to_set);
        hintView = findViewById(R.id.tv_hint);
        findViewById(R.id.ic_close).setOnClickListener(this);
        setDefaultButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            // After the default-dialer request the case falls through, so the dialog closes
            // whether or not the user grants the role.
            case R.id.to_set:
                PhoneUtils.requestDefaultDialer(context);
                // falls through to dismiss
            case R.id.ic_close:
                dismiss();
                break;
            default:
                break;
        }
    }

}
