/*
 * Shows a portrait lock screen above the system keyguard, with a wallpaper background, a clock
 * refreshed on each minute tick, a particle layer and two gesture widgets. onCreate sets the
 * window flags and the tick receiver, inflates the layout and binds the views through ButterKnife.
 * It then calls setupViews, which loads the wallpaper, fills the clock and wires the widget
 * listeners; the bound fields are usable only after that bind. Gestures on the pull-down widget
 * make particles burst at a random screen point, and a finished unlock gesture ends the activity.
 * Animation and rendering run only between onResume and onPause, and onDestroy unregisters the
 * receiver and clears the bindings.
 */
package com.tool.smarttool.module.wallpaper.locker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.shchurov.particleview.ParticleView;
import com.tool.smarttool.R;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.module.wallpaper.locker.particle.LockTextureAtlasFactory;
import com.tool.smarttool.module.wallpaper.locker.particle.ParticleGenerator;
import com.tool.smarttool.module.wallpaper.locker.time.TimeFormatter;
import com.tool.smarttool.module.wallpaper.locker.widget.TouchPullDownView;
import com.tool.smarttool.module.wallpaper.locker.widget.TouchToUnLockView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

public class LockScreenActivity extends AppCompatActivity {

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.view_status_bar_bg)
    View viewStatusBarBg;
    @BindView(R.id.tv_lock_time)
    TextView tvLockTime;
    @BindView(R.id.tv_lock_date)
    TextView tvLockDate;

    @BindView(R.id.ll_LockTime)
    LinearLayout llLockTime;

    @BindView(R.id.touchPullDownView)
    TouchPullDownView touchPullDownView;

    @BindView(R.id.particleView)
    ParticleView particleView;

    @BindView(R.id.touchToUnLockView)
    TouchToUnLockView touchToUnLockView;

    /**
     * Non-null exactly while registered; registerTimeReceiver and unregisterTimeReceiver both use
     * it as their guard.
     */
    private TimeTickReceiver timeTickReceiver;
    private ParticleGenerator particleSystem;

    private Random random = new Random();
    private Calendar calendar = GregorianCalendar.getInstance();
    /**
     * Both formats take the default locale once, when the activity is created, so the weekday and
     * month names follow the device language at that moment.
     */
    private SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());

    private Unbinder unbinder;

    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        // Lets the activity start from a Context that is not an Activity, which Android otherwise
        // refuses.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both calls are repeated at the start of setupViews, which does no harm: the flags are
        // OR'ed in, and registration returns early once a receiver exists.
        applyWindowFlags(getWindow());
        registerTimeReceiver();

        setContentView(R.layout.activity_lock_screen);
        // Must come before setupViews, which uses the bound views.
        unbinder = ButterKnife.bind(this);
        setupViews();
    }


    protected void setupViews() {
        applyWindowFlags(getWindow());
        registerTimeReceiver();

        // The placeholder shows while the wallpaper loads, and the same drawable shows if loading
        // fails; DATA caches the undecoded source on disk.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(UserConfigHelper.loadUserConfig().getWallpaperPlaceholder())
                .error(UserConfigHelper.loadUserConfig().getWallpaperPlaceholder())
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        Glide.with(this).asBitmap().apply(requestOptions).load(UserConfigHelper.loadUserConfig().getWallpaper()).into(ivBg);

        // Fills the clock at once instead of waiting up to a minute for the first tick broadcast.
        updateTime();

        particleSystem = new ParticleGenerator();

        // Width 0 keeps the width as laid out, so only the height changes, to the status bar
        // height, and this view backs the translucent status bar area.
        setViewSize(viewStatusBarBg, 0, PhoneUtils.getStatusBarHeight());


        particleView.setTextureAtlasFactory(new LockTextureAtlasFactory(getResources()));
        particleView.setParticleSystem(particleSystem);

        touchPullDownView.setOnTouchPullDownListener(new TouchPullDownView.PullDownListener() {
            @Override
            public void onReset() {
                // nextInt(bound) returns 0 to bound-1, so on a 1080 by 1920 screen the burst lands
                // at an x from 0 to 1079 and a y from 0 to 1919.
                particleSystem.emit(random.nextInt(PhoneUtils.getScreenWidth()),
                        random.nextInt(PhoneUtils.getScreenHeight()));
            }

            @Override
            public void onPress() {
            }

            @Override
            public void onPull(float offset) {
            }

            @Override
            public void onRelease() {
                // The widget fires this after its release animation when the pull went past 20dp;
                // onReset above fires after a tap bounce, so both end in a burst.
                particleSystem.emit(random.nextInt(PhoneUtils.getScreenWidth()),
                        random.nextInt(PhoneUtils.getScreenHeight()));
            }

            @Override
            public void onCancel() {
                // Fired when the pull ended at 20dp or less, upward drags included.
                Toast.makeText(getApplication(), R.string.pull_canceled, Toast.LENGTH_LONG).show();
            }
        });

        touchToUnLockView.setOnTouchToUnlockListener(new TouchToUnLockView.UnlockListener() {//滑动解锁

            @Override
            public void onUnlock() {
                // Finishing is the whole unlock; onPause and onDestroy then stop the animations
                // and release the receiver and bindings.
                finish();
            }

            @Override
            public void onProgress(float progress) {
                // Bound fields become null after unbind in onDestroy, so a late callback is
                // skipped instead of crashing.
                if (llLockTime != null) {
                    // Alpha is 1 - progress, floored at 0.05, and the scale grows by 8 percent,
                    // capped at progress 1. Progress 0.5 gives alpha 0.5 and scale 1.04; progress
                    // 1.3 gives alpha 0.05 and scale 1.08.
                    llLockTime.setAlpha(1 - progress < 0.05f ? 0.05f : 1 - progress);
                    llLockTime.setScaleX(1 + 0.08f * (progress > 1 ? 1 : progress));
                    llLockTime.setScaleY(1 + 0.08f * (progress > 1 ? 1 : progress));
                }
            }

            @Override
            public void onReset() {
                if (llLockTime != null) {
                    // Restores every property that onTouchDown and onProgress change.
                    llLockTime.setAlpha(1);
                    llLockTime.setBackgroundColor(Color.TRANSPARENT);
                    llLockTime.setScaleX(1);
                    llLockTime.setScaleY(1);
                }
            }

            @Override
            public void onTouchDown() {
                if (llLockTime != null) {
                    // Puts a translucent black backdrop behind the clock while the finger is down;
                    // onReset clears it.
                    llLockTime.setBackgroundColor(Color.parseColor("#66000000"));
                }
            }
        });
    }

    /**
     * A zero argument keeps that dimension. The existing LayoutParams object is edited in place,
     * so the change takes effect at the view's next layout.
     */
    protected void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (width != 0) {
            layoutParams.width = width;
        }

        if (height != 0) {
            layoutParams.height = height;
        }
    }


    /**
     * The null check turns repeat calls into no-ops, so both onCreate and setupViews can call
     * this. TIME_TICK reaches only receivers registered in code, which is why registration happens
     * here and not in the manifest.
     */
    public void registerTimeReceiver() {
        if (timeTickReceiver != null) {
            return;
        }
        //注册监听时间改变的广播接受者
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);//每分钟发送一次广播
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, filter);
    }

    public void unregisterTimeReceiver() {
        if (timeTickReceiver == null) {
            return;
        }
        // Clearing the field lets a later register call succeed and makes a second unregister
        // return early.
        unregisterReceiver(timeTickReceiver);
        timeTickReceiver = null;
    }

    /**
     * Only the minute tick refreshes the clock; any other action, or an empty one, is ignored.
     */
    protected void onActionReceived(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(Intent.ACTION_TIME_TICK)) {
            //时间改变进广播
            updateTime();
        }
    }


    //更新时间
    private void updateTime() {
        // The calendar drives the date line, and the time line formats the raw milliseconds.
        // Weekday and date are joined by four spaces, giving for example Monday    Jan 5 in an
        // English locale.
        calendar.setTimeInMillis(System.currentTimeMillis());
        tvLockTime.setText(TimeFormatter.formatTime(this, System.currentTimeMillis()));
        tvLockDate.setText(weekdayFormat.format(calendar.getTime()) + "    " + dateFormat.format(calendar.getTime()));
    }

    //设置锁屏窗口属性
    private void applyWindowFlags(Window window) {

        WindowManager.LayoutParams attrs = window.getAttributes();
        // Above JELLY_BEAN_MR2 means KitKat and later, the same condition onCreate checks for the
        // translucent status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(attrs);

        View decorView = window.getDecorView();
        // Zero clears every system UI visibility flag, so the status and navigation bars show
        // normally.
        decorView.setSystemUiVisibility(0);

        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);//设置显示在 锁屏界面 的顶部
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);//解除非安全锁屏

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and stopped in onPause, so the unlock animation and particle rendering run
        // only while the activity is in the foreground.
        touchToUnLockView.startAnimation();
        particleView.startRendering();
    }

    @Override
    public void onPause() {
        super.onPause();
        touchToUnLockView.stopAnimation();
        particleView.stopRendering();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver left registered would keep the
        // destroyed activity reachable.
        unregisterTimeReceiver();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 监听时间变化的接收器
     */
    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Empty actions are dropped before dispatch, and onActionReceived checks again for
            // direct callers.
            if (!TextUtils.isEmpty(action)) {
                onActionReceived(action);
            }
        }
    }
}
