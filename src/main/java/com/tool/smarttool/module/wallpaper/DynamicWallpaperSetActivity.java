package com.tool.smarttool.module.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tool.smarttool.R;
import com.tool.smarttool.db.UserConfig;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.module.wallpaper.locker.spark.SparkView;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;

/**
 * Dynamic effect: shows the wallpaper the user applied, with a SparkView over it that draws
 * sparks wherever the user touches.
 */
public class DynamicWallpaperSetActivity extends BaseTitleBarActivity {

    private ImageView ivDynamicWallpaper;
    private SparkView sparkView;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DynamicWallpaperSetActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_wallpaper_set;
    }

    @Override
    protected String getTitleText() {
        return "Dynamic effect";
    }

    /**
     * Loads the saved wallpaper URL; its bundled preview, when one was saved, shows while it loads
     * or if it fails.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ivDynamicWallpaper = findViewById(R.id.iv_dynamic_wallpaper);
        sparkView = findViewById(R.id.spark_view);
        UserConfig config = UserConfigHelper.loadUserConfig();
        // DATA keeps the downloaded original on disk, so reopening this screen does not fetch the
        // wallpaper again.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        int placeholder = config.getWallpaperPlaceholder();
        // A value of 0 means no preview was saved, so Glide gets no placeholder and no error
        // image.
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        // Glide.with(this) ties the request to this activity, so the load stops when the screen is
        // destroyed.
        Glide.with(this).load(config.getWallpaper()).apply(options).into(ivDynamicWallpaper);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A touch still held when the screen goes away would otherwise keep sparks coming back.
        sparkView.setActive(false);
    }
}
