/*
 * Runs the file operations of the file-list screen. Each operation method first checks that the
 * view is attached, then either opens a popup whose confirm listener does the work or starts the
 * work right away. Slow work such as deleting, zipping, copying and measuring size runs in
 * Runnables on BackgroundExecutor. The view can detach while that work runs, so most completions
 * check isViewAttached again before calling back. Results go back through FileListView:
 * refreshList after changes, showOperationResult for zip, and showItemMessage or popup results for
 * move and copy. Changed files are announced to the media scanner through scanFile.
 */
package com.tool.smarttool.module.filemanager.ui.filelist.mvp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tool.smarttool.executor.BackgroundExecutor;
import com.tool.smarttool.files.FileUtils;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.files.ZipUtils;
import com.tool.smarttool.model.FileItem;
import com.tool.smarttool.ui.base.mvp.BasePresenter;
import com.tool.smarttool.ui.popup.CreateFilePopup;
import com.tool.smarttool.ui.popup.FileInfoPopup;
import com.tool.smarttool.ui.popup.FileMoveOrCopyPopup;
import com.tool.smarttool.ui.popup.FileSortPopup;
import com.tool.smarttool.ui.popup.HintPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListPresenter extends BasePresenter<FileListContract.FileListView> {

    public FileListPresenter(FileListContract.FileListView view) {
        super(view);
    }

    public void createFile(String path) {
        if (isViewAttached()) {
            CreateFilePopup popup = new CreateFilePopup(getView().getContext());
            popup.setOnConfirmListener(new CreateFilePopup.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The new path joins the folder and the typed name with a slash, so
                    // "/sdcard/Docs" and "note.txt" give "/sdcard/Docs/note.txt". The list is
                    // refreshed only when creation succeeded.
                    boolean created = FileUtils.createFile(path + "/" + popup.getFileName());
                    popup.dismiss();
                    if (created) {
                        PhoneUtils.showToast("create file success");
                        popup.dismiss();
                        getView().refreshList();
                    } else {
                        PhoneUtils.showToast("create file failed");
                    }

                }
            });
            popup.show();
        }
    }

    /**
     * Sort files by the sort rules
     */
    public void sortFiles(int sortMode) {
        if (isViewAttached()) {
            // The popup opens on the current mode. The presenter does not reorder anything itself;
            // it only passes the confirmed mode to the view through showSortMode.
            FileSortPopup popup = new FileSortPopup(getView().getContext(), sortMode);
            popup.setOnConfirmListener(new FileSortPopup.ConfirmListener() {
                @Override
                public void onConfirm() {
                    getView().showSortMode(popup.getSortMode());
                    popup.dismiss();
                }
            });
            popup.show();
        }
    }

    /**
     * Searches files by the file name.
     *
     * @param name     The file name
     * @param fileList The full of file list
     */
    public void searchFiles(String name, List<FileItem> fileList) {
        if (isViewAttached()) {
            List<FileItem> searchResultList = new ArrayList<>();
            for (int i = 0; i < fileList.size(); i++) {
                // The match ignores case on both sides, so "ReP" matches "report.txt". An empty
                // query matches every item because every string contains the empty string. The
                // given list is not changed; only the matches go to showFiles.
                if (fileList.get(i).getFileName().toLowerCase().contains(name.toLowerCase())) {
                    searchResultList.add(fileList.get(i));
                }
            }
            getView().showFiles(searchResultList);
        }
    }

    /**
     * Deletes the files that are selected.
     */
    public void deleteFiles(List<FileItem> fileList) {
        if (isViewAttached()) {
            getView().showLoading();
            // Checked paths are collected on the calling thread before the task starts, so the
            // background task works on this path list and not on the item list. With nothing
            // checked, the task still runs and the list is refreshed.
            final List<String> files = new ArrayList<>();
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getIsCheck()) {
                    files.add(fileList.get(i).getFilePath());
                }
            }
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFiles(files);
                    // The view may have been detached during the deletion, so it is checked again
                    // before refreshing.
                    if (isViewAttached()) {
                        getView().refreshList();
                    }
                }
            };
            BackgroundExecutor.getInstance().execute(task);
        }
    }

    /**
     * Deletes the file.
     */
    public void deleteFile(String filePath, boolean showHint) {
        if (isViewAttached()) {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFile(filePath);
                    if (isViewAttached()) {
                        getView().refreshList();
                    }
                }
            };
            // With showHint, the deletion waits until the user confirms in HintPopup, and loading
            // starts only then. Without it, loading and deletion start at once.
            if (showHint) {
                HintPopup popup = new HintPopup(getView().getContext());
                popup.setOnConfirmListener(new HintPopup.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        popup.dismiss();
                        getView().showLoading();
                        BackgroundExecutor.getInstance().execute(task);
                    }
                });
                popup.show();
            } else {
                getView().showLoading();
                BackgroundExecutor.getInstance().execute(task);
            }
        }
    }

    /**
     * Renames the file.
     */
    public void renameFile(File file, int position) {
        if (isViewAttached()) {
            CreateFilePopup popup = new CreateFilePopup(getView().getContext());
            popup.setTitle("Rename");
            popup.setFileName(file.getName());
            popup.setOnConfirmListener(new CreateFilePopup.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The file stays in the same parent folder and only its name changes, so
                    // /sdcard/a.txt renamed to b.txt becomes /sdcard/b.txt. On failure the popup
                    // still closes, but the list is not refreshed.
                    File newFile = new File(file.getParent() + "/" + popup.getFileName());
                    boolean isSuccess = FileUtils.renameFile(file, newFile);
                    popup.dismiss();
                    if (isSuccess) {
                        if (!file.isDirectory()) {
                            // If the file is not directory, the file should be scanned to update
                            // the system database.
                            scanFile(file);
                            scanFile(newFile);
                        }
                        getView().refreshList();
                    }
                }
            });
            popup.show();
        }
    }

    //scan file
    private void scanFile(File file) {
        Context context = getView().getContext();
        if (context != null) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(scanIntent);
        }
    }

    /**
     * Show the file info.
     */
    public void showFileInfo(final FileItem fileItem) {
        if (isViewAttached()) {
            getView().showLoading();
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Each field gets an English label. The size is measured from the file on disk
                    // with FileUtils.getFileSize and then formatted, while the modify time comes
                    // from the item itself.
                    FileInfoPopup popup = new FileInfoPopup(getView().getContext());
                    popup.setFileName("File name:" + fileItem.getFileName());
                    popup.setFilePath("File path:" + fileItem.getFilePath());
                    popup.setFileSize("File size:" + FileUtils.formatFileSize(FileUtils.getFileSize(new File(fileItem.getFilePath()))));
                    popup.setModifyTime("Modify time:" + FileUtils.formatTime(fileItem.getTime()));
                    popup.setFileType("File type:" + fileItem.getType());
                    // Loading is hidden only after every field is filled, just before the popup
                    // appears.
                    getView().hideLoading();
                    popup.show();
                }
            };
            BackgroundExecutor.getInstance().execute(task);
        }
    }

    /**
     * Zips or unzips the file.
     */
    public void zipOrUnzip(final FileItem fileItem) {
        if (isViewAttached()) {
            getView().showLoading();
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess;
                    String desFilePath;
                    String origFilePath = fileItem.getFilePath();
                    try {
                        // The item's type decides the direction. Type "zip" expands into a sibling
                        // folder, so /sdcard/a.zip becomes /sdcard/a.zip-expand. Any other item is
                        // zipped next to itself, so /sdcard/docs becomes /sdcard/docs.zip.
                        if (fileItem.getType().equals("zip")) {
                            desFilePath = origFilePath + "-expand";
                            isSuccess = ZipUtils.unzip(origFilePath, desFilePath);
                        } else {
                            desFilePath = origFilePath + ".zip";
                            isSuccess = ZipUtils.zipFolder(origFilePath, desFilePath);
                        }
                    } catch (Exception e) {
                        // An exception ends the task early with a failed result, and no media scan
                        // happens.
                        e.printStackTrace();
                        if (isViewAttached()) {
                            getView().showOperationResult(false, fileItem.getType());
                        }
                        return;
                    } catch (Throwable e) {
                        // Report the failure before rethrowing errors.
                        if (isViewAttached()) {
                            getView().showOperationResult(false, fileItem.getType());
                        }
                        // The error still reaches the executor thread after the failure is
                        // reported.
                        throw e;
                    }
                    // Only a successful output is scanned. The result goes to the view in both
                    // cases, with the item's type as the second argument.
                    if (isSuccess) {
                        scanFile(new File(desFilePath));
                    }
                    if (isViewAttached()) {
                        getView().showOperationResult(isSuccess, fileItem.getType());
                    }
                }
            };
            BackgroundExecutor.getInstance().execute(task);
        }
    }

    /**
     * Moves the file to another place.
     */
    public void moveFile(final FileItem fileItem) {
        if (isViewAttached()) {
            FileMoveOrCopyPopup popup = new FileMoveOrCopyPopup(getView().getContext());
            popup.setTitle("Move to");
            popup.setOnConfirmListener(new FileMoveOrCopyPopup.ConfirmListener() {
                @Override
                public void onConfirm() {
                    getView().showLoading();
                    final Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            boolean isSuccess = false;
                            // The destination keeps the item's name inside the chosen folder, so
                            // target /sdcard/Backup and a.txt give /sdcard/Backup/a.txt.
                            String desFilePath = popup.getTargetDir().getAbsolutePath() + "/" + fileItem.getFileName();
                            String origFilePath = fileItem.getFilePath();
                            File desFile = new File(desFilePath);
                            // An existing destination is never overwritten: the popup reports
                            // failure and loading ends.
                            if (desFile.exists()) {
                                popup.showResult("move", false);
                                getView().hideLoading();
                                return;
                            }
                            // Directories go through copyFolder and single files through copyFile.
                            if (fileItem.getIsDirectory()) {
                                isSuccess = FileUtils.copyFolder(origFilePath, desFilePath);
                            } else {
                                isSuccess = FileUtils.copyFile(origFilePath, desFilePath);
                            }
                            if (isViewAttached()) {
                                if (isSuccess) {
                                    // Scans the destination file after moving the file.
                                    scanFile(desFile);
                                }
                                // desFile.getParent() is the chosen target folder. When the copy
                                // worked and that string differs from the item's own path, the
                                // view receives the item and its new path through showItemMessage.
                                // Otherwise loading is simply hidden. In both cases the popup then
                                // shows the move result.
                                if (isSuccess && !desFile.getParent().equals(origFilePath)) {
                                    getView().showItemMessage(fileItem, desFilePath);
                                } else {
                                    getView().hideLoading();
                                }
                                popup.showResult("move", isSuccess);
                            }
                        }
                    };
                    BackgroundExecutor.getInstance().execute(task);
                }

            });
            popup.show();
        }
    }

    /**
     * Copies the file to another place.
     */
    public void copyFile(final FileItem fileItem) {
        if (isViewAttached()) {
            FileMoveOrCopyPopup popup = new FileMoveOrCopyPopup(getView().getContext());
            popup.setTitle("Copy to");
            popup.setOnConfirmListener(new FileMoveOrCopyPopup.ConfirmListener() {
                @Override
                public void onConfirm() {
                    getView().showLoading();
                    final Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // The destination follows the same rule as in moveFile: the target
                            // folder plus the item's name. An existing file ends the copy as a
                            // failure.
                            String desFilePath = popup.getTargetDir().getAbsolutePath() + "/" + fileItem.getFileName();
                            File desFile = new File(desFilePath);
                            if (desFile.exists()) {
                                popup.showResult("copy", false);
                                getView().hideLoading();
                                return;
                            }
                            boolean isSuccess = false;
                            String origFilePath = fileItem.getFilePath();
                            if (fileItem.getIsDirectory()) {
                                isSuccess = FileUtils.copyFolder(origFilePath, desFilePath);
                            } else {
                                isSuccess = FileUtils.copyFile(origFilePath, desFilePath);
                            }
                            if (isViewAttached()) {
                                if (isSuccess) {
                                    scanFile(desFile);
                                }
                                // Unlike moveFile, copying never calls showItemMessage; loading is
                                // hidden and the popup shows the copy result.
                                getView().hideLoading();
                                popup.showResult("copy", isSuccess);
                            }
                        }
                    };
                    BackgroundExecutor.getInstance().execute(task);
                }
            });
            popup.show();
        }
    }

}
