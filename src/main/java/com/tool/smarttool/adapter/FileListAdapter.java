package com.tool.smarttool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tool.smarttool.R;
import com.tool.smarttool.files.FileUtils;
import com.tool.smarttool.model.FileItem;
import com.tool.smarttool.module.filemanager.ui.filelist.mvp.FileListPresenter;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Rows of the file list: icon, name, size and modify time, a check box for multi-select, and a
 * line of actions. Copy and move are child clicks for the screen; rename, info, zip/unzip and
 * delete go straight to the presenter.
 */
public class FileListAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {

    /**
     * Types are lower-cased before lookup, so entries here must be lower case and have no dot.
     */
    private static final Set<String> AUDIO = kinds("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma", "mid");
    private static final Set<String> VIDEO = kinds("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "webm");
    private static final Set<String> IMAGE = kinds("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final Set<String> ARCHIVE = kinds("zip", "rar", "7z", "tar", "gz");

    private FileListPresenter presenter;

    /**
     * The list may be null; the screen supplies it later through setNewData.
     */
    public FileListAdapter(Context context, List<FileItem> data) {
        super(R.layout.item_file_list, data);
        mContext = context;
    }

    public void setPresenter(FileListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Runs on every rebind. Each view state is set both ways here, or a recycled row would keep
     * the last item's state.
     */
    @Override
    protected void convert(final BaseViewHolder helper, FileItem item) {
        boolean directory = item.getIsDirectory();
        // The type is the extension that FileUtils.extensionOf produced, so only .zip rows offer
        // Unzip; .rar and .7z show Zip. The size is hidden for directories and filled in below
        // only for files.
        helper.setImageResource(R.id.iv_file_icon, iconFor(item))
                .setText(R.id.tv_file_name, item.getFileName())
                .setText(R.id.tv_file_time, FileUtils.formatTime(item.getTime()))
                .setVisible(R.id.tv_file_size, !directory)
                .setVisible(R.id.cb_file_check, item.getShowCheck())
                .setChecked(R.id.cb_file_check, item.getIsCheck())
                // In multi-select the screen's batch bar replaces the per-row actions.
                .setVisible(R.id.ll_file_actions, !item.getShowCheck())
                .setText(R.id.tv_zip_file, "zip".equals(item.getType()) ? "Unzip" : "Zip")
                .addOnClickListener(R.id.tv_copy_file)
                .addOnClickListener(R.id.tv_move_file);
        if (!directory) {
            helper.setText(R.id.tv_file_size, FileUtils.formatFileSize(item.getSize()));
        }

        // One listener per bind serves all four actions, told apart by view id. Copy and move are
        // left to the screen's child-click listener.
        View.OnClickListener actions = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up when clicked, so a recycled row acts on its current item.
                int position = helper.getAdapterPosition();
                FileItem current = getItem(position);
                // NO_POSITION appears while the row is being removed or before layout catches up
                // with a data change. The presenter is null until setPresenter.
                if (presenter == null || position == RecyclerView.NO_POSITION || current == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tv_rename_file:
                        presenter.renameFile(new File(current.getFilePath()), position);
                        break;
                    case R.id.tv_file_info:
                        presenter.showFileInfo(current);
                        break;
                    case R.id.tv_zip_file:
                        presenter.zipOrUnzip(current);
                        break;
                    case R.id.tv_remove_file:
                        presenter.deleteFile(current.getFilePath(), true);
                        break;
                }
            }
        };
        helper.getView(R.id.tv_rename_file).setOnClickListener(actions);
        helper.getView(R.id.tv_file_info).setOnClickListener(actions);
        helper.getView(R.id.tv_zip_file).setOnClickListener(actions);
        helper.getView(R.id.tv_remove_file).setOnClickListener(actions);
    }

    /**
     * Picks the folder icon or the icon of the file's kind by its extension; other files show the
     * document icon.
     */
    private static int iconFor(FileItem item) {
        if (item.getIsDirectory()) {
            return R.drawable.file_list_adapter_folder;
        }
        // A null type reads as "" and gets the document icon.
        String type = item.getType() == null ? "" : item.getType().toLowerCase(Locale.US);
        if (AUDIO.contains(type)) {
            return R.drawable.file_type_audio_icon;
        } else if (VIDEO.contains(type)) {
            return R.drawable.file_type_vedio_icon;
        } else if (IMAGE.contains(type)) {
            return R.drawable.file_type_image_icon;
        } else if ("apk".equals(type)) {
            return R.drawable.file_type_apk_icon;
        } else if (ARCHIVE.contains(type)) {
            return R.drawable.file_type_zip_icon;
        }
        return R.drawable.file_type_txt_icon;
    }

    /**
     * A HashSet gives a constant-time lookup for each bind.
     */
    private static Set<String> kinds(String... extensions) {
        return new HashSet<>(Arrays.asList(extensions));
    }
}
