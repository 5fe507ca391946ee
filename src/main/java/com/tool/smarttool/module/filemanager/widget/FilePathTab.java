/*
 * Custom view that inflates view_file_path_tab into itself and shows a path label in its
 * tv_path_name TextView. It also carries a File that the caller attaches with setFile and reads
 * back with getFile.
 */
package com.tool.smarttool.module.filemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tool.smarttool.R;

import java.io.File;

/**
 * A tab that shows a path name for the file manager.
 */
public class FilePathTab extends LinearLayout {

    private File mFile;

    private String mText;

    private TextView mTvText;

    public FilePathTab(Context context) {
        this(context, null);
    }

    public FilePathTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attrs and style 0, so inflation and the
     * TextView lookup happen once, whichever constructor is used.
     */
    public FilePathTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_file_path_tab, this);
        mTvText = findViewById(R.id.tv_path_name);
    }

    /**
     * Updates the shown label and also keeps the text in mText.
     */
    public void setPathName(String text) {
        mTvText.setText(text);
        mText = text;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }
}
