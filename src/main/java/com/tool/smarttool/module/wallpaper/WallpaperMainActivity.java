/*
 * Shows a two-column grid of 24 wallpapers and a title-bar toggle that turns the lock screen
 * feature on or off. The toggle label and the confirm action each read the lock screen flag from
 * UserConfigHelper at the moment they run, where 1 means on. Confirming writes the flipped value,
 * then starts or stops LockerService and TraceService and updates the label by hand. Tapping a
 * cell hands that entry's bundled drawable and URL to WallpaperSetActivity. Leaving by back or the
 * title-bar arrow first launches MainActivity when the activity stack holds none.
 */
package com.tool.smarttool.module.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tool.smarttool.R;
import com.tool.smarttool.wifi.WallpaperAdapter;
import com.tool.smarttool.app.stack.ActivityStack;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.model.TaggedValue;
import com.tool.smarttool.module.home.ui.MainActivity;
import com.tool.smarttool.module.wallpaper.locker.service.LockerService;
import com.tool.smarttool.module.wallpaper.locker.service.TraceService;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;
import com.tool.smarttool.ui.popup.HintPopup;
import com.tool.smarttool.ui.view.widget.AppTitleBar;
import com.xdandroid.hellodaemon.DaemonEnv;

import java.util.ArrayList;
import java.util.List;

public class WallpaperMainActivity extends BaseTitleBarActivity {

    /**
     * Needs no extras, because the wallpaper list is built inside the activity by
     * initWallpaperList.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WallpaperMainActivity.class);
        context.startActivity(starter);
    }
    /**
     * Left non-private so WallpaperMainActivity_ViewBinding can assign it before initData runs.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallpaper_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The label is set from the stored flag only once here; after that, onConfirm changes it
        // directly each time it flips the flag.
        if(UserConfigHelper.loadUserConfig().getLockScreenOpen() == 1) {
            titleBar.setRightText("Close lock screen");
        }else {
            titleBar.setRightText("Open lock screen");
        }
        titleBar.setRightTvClickListener(new AppTitleBar.RightTextClickListener() {
            @Override
            public void onRightTextClick() {
                final HintPopup popup = new HintPopup(WallpaperMainActivity.this);
                // The question is picked from the flag as it is when the title text is tapped.
                if(UserConfigHelper.loadUserConfig().getLockScreenOpen() == 1) {
                    popup.setHintText("Whether to close the lock screen?");
                }else {
                    popup.setHintText("Whether to open the lock screen？");
                }
                popup.setOnConfirmListener(new HintPopup.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The flag is read again at confirm time rather than reusing the earlier
                        // read, so the branch follows what is stored now.
                        if(UserConfigHelper.loadUserConfig().getLockScreenOpen() == 1) {
                            // Turning off saves 0 first, then stops TraceService and
                            // LockerService, dismisses the popup and sets the label to the
                            // opposite action.
                            ContentValues values = new ContentValues();
                            values.put("isOpenLockScreen", 0);
                            UserConfigHelper.saveUserConfig(values);
                            TraceService.stopTrace();
                            LockerService.stop(WallpaperMainActivity.this);
                            popup.dismiss();
                            titleBar.setRightText("Open lock screen");
                            PhoneUtils.showToast("Close success");
                        }else {
                            ContentValues values = new ContentValues();
                            // Turning on saves 1 before any service is started.
                            values.put("isOpenLockScreen", 1);
                            UserConfigHelper.saveUserConfig(values);
                            LockerService.start(WallpaperMainActivity.this);
                            // DaemonEnv is given TraceService and 6 * 60 * 1000 = 360000 ms, and
                            // stopRequested is cleared before startServiceMayBind starts the
                            // service.
                            DaemonEnv.initialize(WallpaperMainActivity.this, TraceService.class, 6 * 60 * 1000);
                            TraceService.stopRequested = false;
                            DaemonEnv.startServiceMayBind(TraceService.class);
                            popup.dismiss();
                            titleBar.setRightText("Close lock screen");
                            PhoneUtils.showToast("Open success");
                        }
                    }
                });
                popup.show();
            }
        });

        // Runs after the title bar setup, once the binding has assigned recyclerView.
        initWallpaperList();
    }

    /**
     * Each entry pairs the URL and the drawable at the same index; for example, index 0 pairs
     * m_001.jpg with R.drawable.m_001. Adapter positions equal list indexes, so the click handler
     * can look up an entry by position. Adding a URL without its matching taggedValueList entry
     * leaves it off the grid.
     */
    private void initWallpaperList() {
        List<String> items = new ArrayList<>();
        items.add("http://cdn.wallpaper-host.example/magazine/m_001.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_002.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_003.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_004.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_005.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_006.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_007.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_008.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_009.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_010.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_011.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_012.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_013.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_014.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_015.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_016.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_017.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_018.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_019.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_020.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_021.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_022.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_023.jpg");
        items.add("http://cdn.wallpaper-host.example/magazine/m_024.jpg");
        // With two columns, the 24 cells fill 12 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        List<TaggedValue> taggedValueList = new ArrayList<>();
        taggedValueList.add(new TaggedValue(items.get(0), R.drawable.m_001));
        taggedValueList.add(new TaggedValue(items.get(1), R.drawable.m_002));
        taggedValueList.add(new TaggedValue(items.get(2), R.drawable.m_003));
        taggedValueList.add(new TaggedValue(items.get(3), R.drawable.m_004));
        taggedValueList.add(new TaggedValue(items.get(4), R.drawable.m_005));
        taggedValueList.add(new TaggedValue(items.get(5), R.drawable.m_006));
        taggedValueList.add(new TaggedValue(items.get(6), R.drawable.m_007));
        taggedValueList.add(new TaggedValue(items.get(7), R.drawable.m_008));
        taggedValueList.add(new TaggedValue(items.get(8), R.drawable.m_009));
        taggedValueList.add(new TaggedValue(items.get(9), R.drawable.m_010));
        taggedValueList.add(new TaggedValue(items.get(10), R.drawable.m_011));
        taggedValueList.add(new TaggedValue(items.get(11), R.drawable.m_012));
        taggedValueList.add(new TaggedValue(items.get(12), R.drawable.m_013));
        taggedValueList.add(new TaggedValue(items.get(13), R.drawable.m_014));
        taggedValueList.add(new TaggedValue(items.get(14), R.drawable.m_015));
        taggedValueList.add(new TaggedValue(items.get(15), R.drawable.m_016));
        taggedValueList.add(new TaggedValue(items.get(16), R.drawable.m_017));
        taggedValueList.add(new TaggedValue(items.get(17), R.drawable.m_018));
        taggedValueList.add(new TaggedValue(items.get(18), R.drawable.m_019));
        taggedValueList.add(new TaggedValue(items.get(19), R.drawable.m_020));
        taggedValueList.add(new TaggedValue(items.get(20), R.drawable.m_021));
        taggedValueList.add(new TaggedValue(items.get(21), R.drawable.m_022));
        taggedValueList.add(new TaggedValue(items.get(22), R.drawable.m_023));
        taggedValueList.add(new TaggedValue(items.get(23), R.drawable.m_024));
        WallpaperAdapter adapter = new WallpaperAdapter(taggedValueList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getValue is passed as resourceId and getTag as imageUrl, following the (Context,
                // int, String) order of WallpaperSetActivity.start.
                WallpaperSetActivity.start(WallpaperMainActivity.this, taggedValueList.get(position).getValue(), taggedValueList.get(position).getTag());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected String getTitleText() {
        return "Wallpaper";
    }

    @Override
    public void onBackPressed() {
        // When ActivityStack has no MainActivity, one is started before this screen finishes, so
        // going back still lands on the home screen.
        if(ActivityStack.getInstance().findActivity(MainActivity.class) == null) {
            MainActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onTitleBack() {
        // Same check as onBackPressed, for the title-bar back arrow.
        if(ActivityStack.getInstance().findActivity(MainActivity.class) == null) {
            MainActivity.start(this);
        }
        super.onTitleBack();
    }
}
