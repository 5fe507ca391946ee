package com.tool.smarttool.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tool.smarttool.R;

/**
 * Shows a file's name, path, size, modify time and type, with an OK button that closes it. The
 * presenter builds, fills and shows it from a worker thread, so the Dialog is created on the main
 * thread and every call is carried over to it: the values are stored first and the views updated
 * on the main thread.
 */
public class FileInfoPopup {

    private final Context context;
    /**
     * Bound to the main looper whichever thread builds this popup.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written on the calling thread and read on the main thread in applyValues.
     */
    private volatile String fileName;
    private volatile String filePath;
    private volatile String fileSize;
    private volatile String modifyTime;
    private volatile String fileType;

    /**
     * The dialog and its views are touched only on the main thread.
     */
    private Dialog dialog;
    private TextView nameView;
    private TextView pathView;
    private TextView sizeView;
    private TextView timeView;
    private TextView typeView;

    public FileInfoPopup(Context context) {
        this.context = context;
        // Posted before any setter or show(), so the main thread builds the dialog first.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                buildDialog();
            }
        });
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // Each setter posts an update, and every update copies all five stored values.
        updateViews();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        updateViews();
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
        updateViews();
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
        updateViews();
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
        updateViews();
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Showing a dialog on a finishing or destroyed Activity's window fails.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }
                // A no-op once the constructor's task has built the dialog.
                buildDialog();
                // Applies whatever values are stored when show runs.
                applyValues();
                dialog.show();
            }
        });
    }

    private void buildDialog() {
        // Both the constructor and show() call this; the dialog is built only once.
        if (dialog != null) {
            return;
        }
        dialog = new Dialog(context, R.style.UiPopupDialog);
        dialog.setContentView(R.layout.popup_file_info);
        nameView = dialog.findViewById(R.id.tv_info_name);
        pathView = dialog.findViewById(R.id.tv_info_path);
        sizeView = dialog.findViewById(R.id.tv_info_size);
        timeView = dialog.findViewById(R.id.tv_info_time);
        typeView = dialog.findViewById(R.id.tv_info_type);
        dialog.findViewById(R.id.tv_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismissed, so the same dialog can be shown again.
                dialog.dismiss();
            }
        });
    }

    private void updateViews() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                applyValues();
            }
        });
    }

    /**
     * Copies the stored values into the views; main thread only.
     */
    private void applyValues() {
        // Values stored while no dialog exists stay in the fields for show() to apply.
        if (dialog == null) {
            return;
        }
        nameView.setText(fileName);
        pathView.setText(filePath);
        sizeView.setText(fileSize);
        timeView.setText(modifyTime);
        typeView.setText(fileType);
    }

    private void runOnMain(Runnable task) {
        // On the main thread tasks run immediately, which keeps call order there too.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
