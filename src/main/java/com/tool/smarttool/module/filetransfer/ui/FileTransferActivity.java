package com.tool.smarttool.module.filetransfer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tool.smarttool.R;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;

/**
 * File transfer screen, opened from the home tile and its desktop shortcut.
 */
public class FileTransferActivity extends BaseTitleBarActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FileTransferActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_transfer;
    }

    @Override
    protected String getTitleText() {
        return "File transfer";
    }
}
