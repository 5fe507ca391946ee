package com.tool.smarttool.wifi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tool.smarttool.R;
import com.tool.smarttool.model.TaggedValue;

import java.util.List;

/**
 * Wallpaper grid: each cell shows the preview drawable (the value) of one wallpaper URL (the tag).
 */
public class WallpaperAdapter extends BaseQuickAdapter<TaggedValue, BaseViewHolder> {

    public WallpaperAdapter(List<TaggedValue> data) {
        super(R.layout.item_wallpaper, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaggedValue item) {
        helper.setImageResource(R.id.iv_wallpaper_preview, item.getValue());
    }
}
