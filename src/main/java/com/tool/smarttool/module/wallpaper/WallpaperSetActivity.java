/*
 * Previews one wallpaper from its bundled drawable and, when Apply is tapped, loads the full image
 * from its URL with Glide and sets it as the system wallpaper. Both values arrive as intent
 * extras, read in handleIntent before initData shows the preview. While a load runs, a downloading
 * flag blocks repeat taps, and progress from ImageDownloader is posted to a status label through
 * the activity handler. On success the URL and drawable id are saved to UserConfigHelper, and a
 * popup offers to open DynamicWallpaperSetActivity.
 */
package com.tool.smarttool.module.wallpaper;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tool.smarttool.R;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.glide.ImageDownloader;
import com.tool.smarttool.glide.DownloadProgressListener;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;
import com.tool.smarttool.ui.popup.HintPopup;

import java.io.File;
import java.io.IOException;

public class WallpaperSetActivity extends BaseTitleBarActivity {

    /**
     * The drawable id goes first and the URL second; the extra keys match the ones read in
     * handleIntent.
     */
    public static void start(Context context, int resourceId, String imageUrl) {
        Intent starter = new Intent(context, WallpaperSetActivity.class);
        starter.putExtra("resourceId", resourceId);
        starter.putExtra("imageUrl", imageUrl);
        context.startActivity(starter);
    }

    private int resourceId;
    private String imageUrl;
    private String localPath;
    private File localFile;
    private boolean downloading;
    @BindView(R.id.iv_wallpaper)
    ImageView ivWallpaper;
    @BindView(R.id.ll_downloading)
    LinearLayout llDownloading;
    @BindView(R.id.downloading_status)
    TextView downloadingStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallpaper_set;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing resourceId extra falls back to 0.
        resourceId = intent.getIntExtra("resourceId", 0);
        imageUrl = intent.getStringExtra("imageUrl");
        File dir = getExternalFilesDir("wallpaer");
        if (dir != null) {
            String[] segments = imageUrl.split("/");
            if (segments.length > 0) {
                localPath = dir.getAbsolutePath() + '/' + segments[segments.length - 1];
                localFile = new File(localPath);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Shows the bundled drawable at once, so the preview needs no network.
        ivWallpaper.setImageResource(resourceId);
    }

    @OnClick(R.id.tv_apply)
    void clicks(View v) {
        if (v.getId() == R.id.tv_apply) {
            // Any URL containing the text "gif" anywhere does nothing on tap; the bundled .jpg
            // URLs pass this check.
            if (!imageUrl.contains("gif")) {
                downloadAndApply();
            }
        }
    }

    private void downloadAndApply() {
        // Keeps a second download from starting. The flag is cleared in onResourceReady or
        // onLoadFailed.
        if (downloading) {
            return;
        }
        downloading = true;
        llDownloading.setVisibility(View.VISIBLE);

        // Progress is reported per URL. Each callback posts a new Runnable 50 ms later and stores
        // it in updateStatusRunnable, so the field holds only the latest one.
        ImageDownloader.addListener(imageUrl, new DownloadProgressListener() {
            @Override
            public void onProgress(final int progress) {
                updateStatusRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update once the views have been unbound and set to null.
                        if (downloadingStatus != null) {
                            downloadingStatus.setText("Loading..." + progress + "%");
                        }
                    }
                };
                getHandler().postDelayed(updateStatusRunnable, 50);
            }
        });
        // DATA keeps the downloaded source bytes in Glide's disk cache, so applying the same URL
        // again can skip the network.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        // submit() starts the load with no view target, so the bitmap is handled only in the
        // listener below.
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // A null llDownloading means unbind has already cleared the views, and
                        // then nothing is set or saved.
                        if (llDownloading != null) {
                            downloading = false;
                            llDownloading.setVisibility(View.GONE);
                            downloadingStatus.setText("Loading...");
                            WallpaperManager wm = WallpaperManager.getInstance(WallpaperSetActivity.this);
                            try {
                                // setBitmap can throw IOException; in that case nothing is saved,
                                // no toast or popup appears, and only the stack trace is printed.
                                wm.setBitmap(resource);
                                // The URL and the drawable id are saved in two separate writes,
                                // each with its own ContentValues.
                                ContentValues values = new ContentValues();
                                values.put("lockScreenImageUrl", imageUrl);
                                UserConfigHelper.saveUserConfig(values);
                                values = new ContentValues();
                                values.put("lockScreenImageResourceId", resourceId);
                                UserConfigHelper.saveUserConfig(values);
                                PhoneUtils.showToast("SET OK");
                                showDynamicEffectDialog();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Returning false lets Glide also pass the bitmap on to the submit target.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // The loading view hides so Apply can try again. Returning false lets
                        // Glide handle the failure as usual.
                        if (llDownloading != null) {
                            downloading = false;
                            llDownloading.setVisibility(View.GONE);
                            downloadingStatus.setText("Loading...");
                        }
                        return false;
                    }

                }).submit();
    }

    /**
     * Confirming dismisses the popup before starting DynamicWallpaperSetActivity; the wallpaper is
     * already set either way.
     */
    private void showDynamicEffectDialog() {
        final HintPopup popup = new HintPopup(this);
        popup.setHintText("Whether dynamic effects are enabled?");
        popup.setOnConfirmListener(new HintPopup.ConfirmListener() {
            @Override
            public void onConfirm() {
                popup.dismiss();
                DynamicWallpaperSetActivity.start(WallpaperSetActivity.this);
            }
        });
        popup.show();
    }

    @Override
    protected String getTitleText() {
        return "Wallpaper set";
    }

    /**
     * The most recent progress Runnable, kept so onDestroy can remove it from the handler.
     */
    private Runnable updateStatusRunnable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last progress Runnable still waiting on the handler after the activity is
        // gone.
        getHandler().removeCallbacks(updateStatusRunnable);
    }
}
