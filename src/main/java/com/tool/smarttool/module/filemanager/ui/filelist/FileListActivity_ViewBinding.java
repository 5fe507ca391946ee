/*
 * Binds views of the file list layout to FileListActivity's fields and routes eight of them to its
 * clicks method. The constructor looks up each view by id and fails if one is missing. Click views
 * are kept in fields so unbind can remove their listeners. unbind clears every field it set and
 * may run only once.
 */
package com.tool.smarttool.module.filemanager.ui.filelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tool.smarttool.R;

public class FileListActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which uses it to detect a second call.
     */
    private FileListActivity target;

    /**
     * Held only so unbind can detach this view's click listener.
     */
    private View multiSelectView;
    private View selectAllView;
    private View createFileView;
    private View findFileIconView;
    private View sortFileView;
    private View refreshFileView;
    private View findFileView;
    private View deleteFileView;

    /**
     * Required lookups throw IllegalStateException, naming the field, when an id is missing or has
     * the wrong view type. A layout change therefore fails at bind time rather than later.
     */
    public FileListActivity_ViewBinding(final FileListActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
        target.llPathNavigation = Utils.findRequiredViewAsType(source, R.id.ll_path_navigation, "field 'llPathNavigation'", LinearLayout.class);
        target.hsvPathTab = Utils.findRequiredViewAsType(source, R.id.hsv_path_tab, "field 'hsvPathTab'", HorizontalScrollView.class);
        target.llPathTabGroup = Utils.findRequiredViewAsType(source, R.id.ll_path_tab_group, "field 'llPathTabGroup'", LinearLayout.class);
        target.editFindFileName = Utils.findRequiredViewAsType(source, R.id.edit_find_file_name, "field 'editFindFileName'", EditText.class);
        target.llFindGroup = Utils.findRequiredViewAsType(source, R.id.ll_find_group, "field 'llFindGroup'", FrameLayout.class);
        // These three views are both bound to a field and wired to clicks, so one lookup serves
        // both.
        view = Utils.findRequiredView(source, R.id.tv_multi_select, "field 'tvMultiSelect' and method 'clicks'");
        target.tvMultiSelect = Utils.castView(view, R.id.tv_multi_select, "field 'tvMultiSelect'", TextView.class);
        multiSelectView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap reaches clicks once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'clicks'");
        target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        target.llOperationFile = Utils.findRequiredViewAsType(source, R.id.ll_operation_file, "field 'llOperationFile'", LinearLayout.class);
        target.llBatchOperationFile = Utils.findRequiredViewAsType(source, R.id.ll_batch_operation_file, "field 'llBatchOperationFile'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_create_file, "field 'tvCreateFile' and method 'clicks'");
        target.tvCreateFile = Utils.castView(view, R.id.tv_create_file, "field 'tvCreateFile'", TextView.class);
        createFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        // These five views have no field; they are looked up only to attach the click listener.
        view = Utils.findRequiredView(source, R.id.iv_find_file, "method 'clicks'");
        findFileIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sort_file, "method 'clicks'");
        sortFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_refresh_file, "method 'clicks'");
        refreshFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_find_file, "method 'clicks'");
        findFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete_file, "method 'clicks'");
        deleteFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
    }

    /**
     * Clears every field the constructor set and detaches all eight listeners; the views
     * themselves stay in the layout.
     */
    @Override
    public void unbind() {
        FileListActivity target = this.target;
        // A second call finds target already null and throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.llNoData = null;
        target.llPathNavigation = null;
        target.hsvPathTab = null;
        target.llPathTabGroup = null;
        target.editFindFileName = null;
        target.llFindGroup = null;
        target.tvMultiSelect = null;
        target.tvSelectAll = null;
        target.llOperationFile = null;
        target.llBatchOperationFile = null;
        target.tvCreateFile = null;

        multiSelectView.setOnClickListener(null);
        multiSelectView = null;
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        createFileView.setOnClickListener(null);
        createFileView = null;
        findFileIconView.setOnClickListener(null);
        findFileIconView = null;
        sortFileView.setOnClickListener(null);
        sortFileView = null;
        refreshFileView.setOnClickListener(null);
        refreshFileView = null;
        findFileView.setOnClickListener(null);
        findFileView = null;
        deleteFileView.setOnClickListener(null);
        deleteFileView = null;
    }
}
