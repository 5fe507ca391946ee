package com.tool.smarttool.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tool.smarttool.R;
import com.tool.smarttool.model.FileTypeItem;

import java.util.List;

/**
 * One grid cell per file kind: its icon, its name and how many files were found for it.
 */
public class FileTypeAdapter extends BaseQuickAdapter<FileTypeItem, BaseViewHolder> {

    public FileTypeAdapter(List<FileTypeItem> data) {
        super(R.layout.item_file_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileTypeItem item) {
        // getFiles must not be null. A count of 1 shows "1 file", others "0 files" or "3 files".
        int count = item.getFiles().size();
        helper.setImageResource(R.id.iv_file_type_icon, item.getIconResId())
                .setText(R.id.tv_file_type_name, item.getName())
                .setText(R.id.tv_file_type_count, count + (count == 1 ? " file" : " files"));
    }
}
