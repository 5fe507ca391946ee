/*
 * Settings screen for the call show: a two-column grid of GIF covers. Tapping a cover downloads
 * that GIF with Glide and saves its URL as the call show, with progress shown in a loading panel.
 * Below Marshmallow, the screen offers a switch that starts or stops MyCallService and stores the
 * choice. From Marshmallow on, it instead links to the default-apps settings, and on each resume
 * it either prompts the user to become the default dialer or preloads the first GIF. The
 * downloading flag, set on tap and cleared in the Glide listener, allows only one download at a
 * time.
 */
package com.tool.smarttool.module.callshow.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tool.smarttool.R;
import com.tool.smarttool.app.MyApp;
import com.tool.smarttool.app.stack.ActivityStack;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.glide.DownloadProgressListener;
import com.tool.smarttool.glide.ImageDownloader;
import com.tool.smarttool.model.TaggedValue;
import com.tool.smarttool.module.callshow.dialog.SetDefaultAppDialog;
import com.tool.smarttool.module.callshow.service.MyCallService;
import com.tool.smarttool.module.home.ui.MainActivity;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;
import com.tool.smarttool.wifi.GifListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * initData, getLayoutId and getTitleText are overrides of BaseTitleBarActivity, and that base
 * class's getHandler posts the progress updates here.
 */
public class CallShowMainActivity extends BaseTitleBarActivity {

    /** The first GIF of the list: the call show until the user picks one. */
    public static final String FIRST_GIF_URL = "http://media.example/callshow/Ballroom.gif";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_downloading)
    LinearLayout llDownloading;
    @BindView(R.id.downloading_status)
    TextView downloadingStatus;
    @BindView(R.id.iv_open_call_show)
    ImageView ivOpenCallShow;
    @BindView(R.id.rl_open_call_show)
    RelativeLayout rlOpenCallShow;
    @BindView(R.id.rl_view_caller_id_app)
    RelativeLayout rlViewCallerIdApp;

    private GifListAdapter adapter;
    /**
     * A single Intent is reused, so stopService targets the same component that startService
     * started.
     */
    private Intent serviceIntent;
    private boolean downloading;
    private List<String> gifUrls;
    /**
     * Only the most recently posted progress Runnable is kept, and that is the one onDestroy
     * cancels.
     */
    private Runnable progressUpdater;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CallShowMainActivity.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        serviceIntent = new Intent(this, MyCallService.class);
        initGifList();
        // Below M, the switch row is shown with its icon taken from the saved config. From M on,
        // the caller-id row takes its place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            rlOpenCallShow.setVisibility(View.VISIBLE);
            rlViewCallerIdApp.setVisibility(View.GONE);
            // A stored value of 1 means the call show is on; any other value draws the switch as
            // off.
            if (UserConfigHelper.loadUserConfig().getCallShowOpen() == 1) {
                ivOpenCallShow.setImageResource(R.drawable.icon_voice_switch_on);
            } else {
                ivOpenCallShow.setImageResource(R.drawable.icon_voice_switch_off);
            }
        } else {
            rlOpenCallShow.setVisibility(View.GONE);
            rlViewCallerIdApp.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_show_main;
    }

    @Override
    protected String getTitleText() {
        return "Call Show";
    }


    private void initGifList() {
        // Order matters: each URL is paired with its cover by index, so index 0 gets gif_cover_1
        // and index 15 gets gif_cover_16. showCallerIdDialog also preloads index 0.
        gifUrls = new ArrayList<>();
        gifUrls.add(FIRST_GIF_URL);
        gifUrls.add("http://media.example/callshow/Bird.gif");
        gifUrls.add("http://media.example/callshow/Butterfly.gif");
        gifUrls.add("http://media.example/callshow/Coolwind.gif");
        gifUrls.add("http://media.example/callshow/Diamonds.gif");
        gifUrls.add("http://media.example/callshow/Electronic.gif");
        gifUrls.add("http://media.example/callshow/Fire.gif");
        gifUrls.add("http://media.example/callshow/Fireworks.gif");
        gifUrls.add("http://media.example/callshow/Flash.gif");
        gifUrls.add("http://media.example/callshow/Fluorescence.gif");
        gifUrls.add("http://media.example/callshow/Geometry.gif");
        gifUrls.add("http://media.example/callshow/Hand.gif");
        gifUrls.add("http://media.example/callshow/Kaleidoscope.gif");
        gifUrls.add("http://media.example/callshow/Melt.gif");
        gifUrls.add("http://media.example/callshow/Universe.gif");
        gifUrls.add("http://media.example/callshow/Water.gif");

        // Two columns, so the 16 covers fill 8 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        List<TaggedValue> gifList = new ArrayList<>();
        gifList.add(new TaggedValue(gifUrls.get(0), R.drawable.gif_cover_1));
        gifList.add(new TaggedValue(gifUrls.get(1), R.drawable.gif_cover_2));
        gifList.add(new TaggedValue(gifUrls.get(2), R.drawable.gif_cover_3));
        gifList.add(new TaggedValue(gifUrls.get(3), R.drawable.gif_cover_4));
        gifList.add(new TaggedValue(gifUrls.get(4), R.drawable.gif_cover_5));
        gifList.add(new TaggedValue(gifUrls.get(5), R.drawable.gif_cover_6));
        gifList.add(new TaggedValue(gifUrls.get(6), R.drawable.gif_cover_7));
        gifList.add(new TaggedValue(gifUrls.get(7), R.drawable.gif_cover_8));
        gifList.add(new TaggedValue(gifUrls.get(8), R.drawable.gif_cover_9));
        gifList.add(new TaggedValue(gifUrls.get(9), R.drawable.gif_cover_10));
        gifList.add(new TaggedValue(gifUrls.get(10), R.drawable.gif_cover_11));
        gifList.add(new TaggedValue(gifUrls.get(11), R.drawable.gif_cover_12));
        gifList.add(new TaggedValue(gifUrls.get(12), R.drawable.gif_cover_13));
        gifList.add(new TaggedValue(gifUrls.get(13), R.drawable.gif_cover_14));
        gifList.add(new TaggedValue(gifUrls.get(14), R.drawable.gif_cover_15));
        gifList.add(new TaggedValue(gifUrls.get(15), R.drawable.gif_cover_16));
        adapter = new GifListAdapter(this, gifList);
        adapter.setOnGifClickListener(new GifListAdapter.OnGifClickListener() {
            @Override
            public void onGifClick(final String url) {
                // Only one download at a time. Clicks are ignored while downloading is true, and
                // onResourceReady or onLoadFailed clears it.
                if (downloading) {
                    return;
                }
                downloading = true;
                // Progress arrives through ImageDownloader, keyed by URL. Each value becomes a new
                // Runnable posted to the handler after 50 ms, overwriting progressUpdater, so a
                // progress of 42 later shows "Loading...42%". The null check covers views cleared
                // by unbinding.
                ImageDownloader.addListener(url, new DownloadProgressListener() {
                    @Override
                    public void onProgress(final int progress) {
                        progressUpdater = new Runnable() {
                            @Override
                            public void run() {
                                if (downloadingStatus != null) {
                                    downloadingStatus.setText("Loading..." + progress + "%");
                                }
                            }
                        };
                        getHandler().postDelayed(progressUpdater, 50);
                    }
                });

                llDownloading.setVisibility(View.VISIBLE);
                // DiskCacheStrategy.DATA keeps the downloaded source bytes on disk, so a later
                // load of the same URL with the same strategy, such as the preload in
                // showCallerIdDialog, can read from the cache.
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                // Loading with the application context ties the request to the app rather than
                // this activity, so it keeps running if the activity is destroyed. submit starts
                // the load without a target view.
                Glide.with(MyApp.getContext()).asGif().apply(requestOptions).load(url).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // When the views are already unbound, no UI is touched and downloading
                        // stays true.
                        if (llDownloading != null) {
                            downloading = false;
                            llDownloading.setVisibility(View.GONE);
                            downloadingStatus.setText("Loading...");
                        }
                        // Returning false leaves the failure to Glide's default handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The loaded GIF becomes the call show MyCallView plays.
                        ContentValues values = new ContentValues();
                        // The URL is saved before the view check, so the choice is kept even if
                        // the activity's views are gone.
                        values.put("callShowPath", url);
                        UserConfigHelper.saveUserConfig(values);
                        // A null llDownloading means the views were unbound, so no view is touched
                        // and downloading stays true.
                        if (llDownloading != null) {
                            downloading = false;
                            PhoneUtils.showToast("load success");
                            llDownloading.setVisibility(View.GONE);
                            downloadingStatus.setText("Loading...");
                        }
                        // Returning false lets Glide deliver the GIF to its target as usual.
                        return false;
                    }
                }).submit();
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Both views reach this method through the generated binding's debounced listeners.
     */
    @OnClick({R.id.iv_open_call_show, R.id.rl_view_caller_id_app})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.iv_open_call_show:
                // The switch toggles based on the stored state, not the icon: when on, it stops
                // the service and stores isOpenCallShow as 0; otherwise it starts the service and
                // stores 1.
                if (UserConfigHelper.loadUserConfig().getCallShowOpen() == 1) {
                    stopService(serviceIntent);
                    ivOpenCallShow.setImageResource(R.drawable.icon_voice_switch_off);
                    ContentValues values = new ContentValues();
                    values.put("isOpenCallShow", 0);
                    UserConfigHelper.saveUserConfig(values);
                } else {
                    startService(serviceIntent);
                    ivOpenCallShow.setImageResource(R.drawable.icon_voice_switch_on);
                    ContentValues values = new ContentValues();
                    values.put("isOpenCallShow", 1);
                    UserConfigHelper.saveUserConfig(values);
                }
                break;
            case R.id.rl_view_caller_id_app:
                // Opens the system default-apps screen, where the user can choose the dialer app.
                Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the settings screen rechecks the
        // default-dialer state.
        showCallerIdDialog();
    }


    /**
     * Created once and reused, so repeated resumes show the same dialog instead of building new
     * ones.
     */
    SetDefaultAppDialog callDialog;

    private void showCallerIdDialog() {
        try {
            // Below M, nothing happens here. If the app is not the default dialer, the prompt is
            // shown. If it is, the first GIF is fetched with no target or listener, which only
            // fills Glide's disk cache and changes no state here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PhoneUtils.isDefaultDialer(this)) {
                    if (callDialog == null) {
                        callDialog = new SetDefaultAppDialog(this);
                    }
                    callDialog.show();
                } else {
                    RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                    Glide.with(MyApp.getContext()).asGif().apply(requestOptions).load(gifUrls.get(0)).submit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether a GIF download started from this screen is still marked as running.
     */
    public boolean isDownloading() {
        return downloading;
    }

    @Override
    public void onBackPressed() {
        // If MainActivity is not in the activity stack, it is started first, so leaving this
        // screen lands the user there.
        if (ActivityStack.getInstance().findActivity(MainActivity.class) == null) {
            MainActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onTitleBack() {
        // The title-bar back button gets the same handling as the system back press.
        if (ActivityStack.getInstance().findActivity(MainActivity.class) == null) {
            MainActivity.start(this);
        }
        super.onTitleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last posted progress update so it cannot touch views after the activity is
        // destroyed.
        getHandler().removeCallbacks(progressUpdater);
    }
}
