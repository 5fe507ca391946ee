/*
 * Declares the view side of the file-list screen: the callbacks FileListPresenter uses to show a
 * file list, refresh it, report operation results and item messages, and display the chosen sort
 * mode.
 */
package com.tool.smarttool.module.filemanager.ui.filelist.mvp;

import com.tool.smarttool.model.FileItem;
import com.tool.smarttool.ui.base.mvp.BaseView;

import java.util.List;

public interface FileListContract {
    interface FileListView extends BaseView {
        void showFiles(List<FileItem> files);

        void refreshList();

        void showOperationResult(boolean isSuccess, String type);

        void showItemMessage(FileItem fileItem, String message);

        void showSortMode(int mode);
    }
}
