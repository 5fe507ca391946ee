package com.tool.smarttool.ui.popup;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.files.PhoneUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker for moving or copying, starting at the external storage root: tapping a folder
 * enters it, "Up" goes to the parent (not above the root). Confirm closes the popup and calls the
 * listener; the folder shown then is getTargetDir(). The worker that does the job reports back
 * through showResult.
 */
public class FileMoveOrCopyPopup extends ConfirmPopup {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File rootDir;
    private final TextView titleView;
    private final TextView pathView;
    private final TextView upView;
    private final List<String> folderNames = new ArrayList<>();
    private final ArrayAdapter<String> folderAdapter;
    /**
     * Read by the worker thread after confirm, hence volatile.
     */
    private volatile File currentDir;

    public FileMoveOrCopyPopup(Context context) {
        super(context, R.layout.popup_file_move_or_copy);
        titleView = findViewById(R.id.tv_popup_title);
        pathView = findViewById(R.id.tv_popup_path);
        upView = findViewById(R.id.tv_popup_up);
        ListView folderList = findViewById(R.id.lv_popup_folders);
        folderList.setEmptyView(findViewById(R.id.tv_popup_empty));
        folderAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, folderNames);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match folderNames, which the adapter shows in the same order.
                openDir(new File(currentDir, folderNames.get(position)));
            }
        });
        upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is null at the filesystem root; isRoot stops the climb at the storage
                // root first.
                File parent = currentDir.getParentFile();
                if (!isRoot(currentDir) && parent != null) {
                    openDir(parent);
                }
            }
        });
        // Must be set before the first openDir, which calls isRoot.
        rootDir = Environment.getExternalStorageDirectory();
        openDir(rootDir);
    }

    /**
     * Closed first, so a second tap cannot start the job twice.
     */
    @Override
    void onConfirmClicked() {
        dismiss();
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * The folder the user had open when confirming.
     */
    public File getTargetDir() {
        // May be read on the worker thread after confirm.
        return currentDir;
    }

    /**
     * Reports the finished job, e.g. "copy success" or "move failed", and closes the popup. Safe
     * to call from a worker thread.
     *
     * @param op "move" or "copy"
     */
    public void showResult(final String op, final boolean success) {
        // Toasts and dismiss are UI calls, so they are posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PhoneUtils.showToast(op + (success ? " success" : " failed"));
                // Confirm has normally closed the popup already, and the check skips a second
                // dismiss.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Shows dir's subfolders, hidden ones left out, sorted by name ignoring case.
     */
    private void openDir(File dir) {
        // Set before listing, so getTargetDir names the shown folder even when listing fails.
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        // At the root, Up is disabled and dimmed.
        upView.setEnabled(!isRoot(dir));
        upView.setAlpha(isRoot(dir) ? 0.4f : 1f);

        folderNames.clear();
        // listFiles returns null when the folder cannot be read, which leaves the list empty and
        // shows the empty view.
        File[] folders = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && !file.getName().startsWith(".");
            }
        });
        if (folders != null) {
            for (File folder : folders) {
                folderNames.add(folder.getName());
            }
        }
        // The listing order is unspecified. For example, "apps", "Backup", "music" sort this way
        // whatever their case.
        Collections.sort(folderNames, String.CASE_INSENSITIVE_ORDER);
        // The adapter wraps folderNames itself, so it must be told of changes.
        folderAdapter.notifyDataSetChanged();
    }

    private boolean isRoot(File dir) {
        // Compares absolute paths as strings.
        return dir.getAbsolutePath().equals(rootDir.getAbsolutePath());
    }
}
