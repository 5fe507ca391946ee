/*
 * Drives the flashlight screen. A switch turns the light on or off, a horizontal gear list picks
 * steady light, blinking or SOS, and a label shows the share of memory in use. The switch, and the
 * notification buttons through ActionReceiver, set the user's choice in TorchController and post a
 * CountHolder so NotifyService swaps its icon. Blinking and SOS run as Runnables posted on the
 * base activity's handler; blinkTask holds the current one, and cancelBlink removes it before a
 * new pattern starts. Every three minutes a task refreshes the memory figure and, with the switch
 * off, releases the camera.
 */
package com.tool.smarttool.module.flashlight.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tool.smarttool.R;
import com.tool.smarttool.data.CountHolder;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.module.flashlight.notify.NotifyService;
import com.tool.smarttool.module.flashlight.torch.TorchController;
import com.tool.smarttool.module.flashlight.widget.SwitchLayout;
import com.tool.smarttool.module.flashlight.widget.recycler.AutoLocateHorizontalView;
import com.tool.smarttool.module.home.ui.MainActivity;
import com.tool.smarttool.app.stack.ActivityStack;
import com.tool.smarttool.ui.base.BaseActivity;
import com.tool.smarttool.ui.view.widget.NoPaddingTextView;
import com.tool.smarttool.wifi.GearAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @Desc 手电筒
 */

public class FlashlightActivity extends BaseActivity {
    @BindView(R.id.iv_gear_scroll_bg)
    ImageView ivGearScrollBg;
    @BindView(R.id.switch_layout)
    SwitchLayout switchLayout;
    @BindView(R.id.AutoLocateHorizontalView)
    AutoLocateHorizontalView mAutoLocateHorizontalView;
    @BindView(R.id.tv_gear_number)
    TextView tvGearNumber;
    @BindView(R.id.tv_residue_memory)
    NoPaddingTextView tvResidueMemory;
    @BindView(R.id.iv_top_bg)
    ImageView ivTopBg;
    @BindView(R.id.iv_main_middle)
    ImageView ivMainMiddle;

    /**
     * Shared instance. Its flashOpen flag is what the blink tasks check before each toggle.
     */
    private TorchController torchController;
    private Runnable memoryRefreshTask;
    private int memoryPercent;
    private Runnable blinkTask;
    private MediaPlayer mediaPlayer;
    /**
     * Counts the flashes of the SOS pattern; the values 3, 6 and 9 mark the ends of its three
     * groups.
     */
    private int sosStep;

    /**
     * The last handled gear, which is -1 until the first pick. Repeated callbacks for the same
     * position are ignored.
     */
    private int selectedGear = -1;
    /**
     * Stays true until a gear from 1 to 9 is chosen, which keeps gear 0 silent until then.
     */
    private boolean awaitingFirstGear = true;
    private BatteryReceiver batteryReceiver;
    private ActionReceiver actionReceiver;

    public static void start(Context context) {
        Intent intent = new Intent(context, FlashlightActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flashlight;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        startService(new Intent(this, NotifyService.class));
        torchController = TorchController.getInstance();
        // Reposts itself every 180000 ms (three minutes) until onDestroy removes it.
        memoryRefreshTask = new Runnable() {
            @Override
            public void run() {
                // With the switch off the camera is not needed, so it is released; initCamera
                // reopens it in onResume or in turnOn.
                if (!torchController.getFlashOpen()) {
                    torchController.release();
                }

                refreshMemory();
                getHandler().postDelayed(this, 180000L);
            }
        };
        getHandler().postDelayed(memoryRefreshTask, 180000L);
        // Refreshes once now, because the scheduled run comes only after three minutes.
        refreshMemory();
        registerActionReceiver();
        initViews();
        initGearList();
    }

    private void initViews() {
        // Heights scale from a 1920 px tall design. On a 1280 px screen, for example, this gives
        // 1280/1920*122 = 81 px.
        float disFromTop = PhoneUtils.getScreenHeight()/1920F*122F;
        setViewSize(ivTopBg,0, (int) disFromTop);

        float scrollHeight = PhoneUtils.getScreenHeight()/1920F*327F;
        setViewSize(ivGearScrollBg,0, (int) scrollHeight);

        float gearListHeight = PhoneUtils.getScreenHeight()/1920F*295F;
        setViewSize(mAutoLocateHorizontalView,0, (int) gearListHeight);

        float bottomHeight = PhoneUtils.getScreenHeight()/1920F*378F;
        setViewSize(ivMainMiddle,0, (int) bottomHeight);

        switchLayout.setOnStateChangeListener(new SwitchLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOpen) {
                // The flag is set before the torch call, so a running blink task sees the new
                // choice on its next tick.
                torchController.setFlashOpen(isOpen);
                if (isOpen) {
                    EventBus.getDefault().post(new CountHolder(R.drawable.icon_notify_open_flish));
                    playClickSound();
                    torchController.turnOn();
                } else {
                    EventBus.getDefault().post(new CountHolder(R.drawable.icon_notify_close_flish));
                    playClickSound();
                    torchController.turnOff();
                }
            }
        });
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLICK_OPEN_CLOSE");
        filter.addAction("CLICK_CLEAN");
        actionReceiver = new ActionReceiver();
        registerReceiver(actionReceiver, filter);
    }

    private void initGearList() {
        List<Integer> gearList = new ArrayList<>();
        // The list holds 32 positions, but the listener acts only on positions 0 to 10.
        for (int i = 0; i < 32; i++) {
            gearList.add(i);
        }
        GearAdapter adapter = new GearAdapter(this, gearList);
        mAutoLocateHorizontalView.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnPositionSelectedListener() {
            @Override
            public void onPositionSelected(int position) {
                // Position 0 is steady light, 1 to 9 blink, and 10 is SOS.
                if (position <= 10 && position >= 0) {
                    if (selectedGear != position) {
                        selectedGear = position;
                        if (position <= 9) {
                            sosStep = 0;
                            tvGearNumber.setTextSize(26.0F);
                            tvGearNumber.setText(String.valueOf(position));
                            if (position == 0) {
                                if (!awaitingFirstGear) {
                                    playClickSound();
                                }

                                cancelBlink();
                                // Stopping a blink can leave the light off mid-cycle, so with the
                                // switch on it is lit again to give steady light.
                                if (torchController.getFlashOpen()) {
                                    torchController.turnOn();
                                }
                            } else {
                                awaitingFirstGear = false;
                                playClickSound();
                                // The half-period is 1100 - 100 * position ms: gear 1 gives 1000
                                // ms and gear 9 gives 200 ms. Using post runs the first toggle at
                                // once.
                                getHandler().post(createBlinkTask(1100 - position * 100));
                            }
                        } else {
                            playClickSound();
                            tvGearNumber.setTextSize(16.0F);
                            tvGearNumber.setText("SOS");
                            // Each SOS toggle lasts 200 ms. The pattern counts from sosStep, which
                            // any gear from 0 to 9 resets to 0, so SOS starts at its first flash.
                            getHandler().post(createSosTask(200L));
                        }
                    }

                }
            }
        });
        mAutoLocateHorizontalView.setAdapter(adapter);
    }

    /**
     * Reschedules itself even while the switch is off, so turning the switch on resumes blinking
     * at the chosen rate without picking the gear again.
     */
    private Runnable createBlinkTask(final long interval) {
        sosStep = 0;
        cancelBlink();
        blinkTask = new Runnable() {
            @Override
            public void run() {
                if (torchController.getFlashOpen()) {
                    if (torchController.getTorchOn()) {
                        torchController.turnOff();
                    } else {
                        torchController.turnOn();
                    }
                }

                getHandler().postDelayed(this, interval);
            }
        };
        return blinkTask;
    }

    /**
     * Unlike createBlinkTask, it does not reset sosStep, so the count carries across the groups
     * that runSosPattern chains together.
     */
    private Runnable createSosTask(final long interval) {
        cancelBlink();
        blinkTask = new Runnable() {
            @Override
            public void run() {
                if (torchController.getFlashOpen()) {
                    if (torchController.getTorchOn()) {
                        torchController.turnOff();
                    } else {
                        torchController.turnOn();
                        ++sosStep;
                        // Trace: flashes 1 to 3 toggle every 200 ms. At the third, runSosPattern
                        // holds it 200 ms, waits 1000 ms and restarts with 600 ms toggles for
                        // flashes 4 to 6. At the sixth it holds 600 ms, waits 1000 ms and returns
                        // to 200 ms for flashes 7 to 9. At the ninth, sosStep resets and a 2000 ms
                        // pause comes before the next round.
                        if (sosStep == 3) {
                            runSosPattern(200, 600, 1000);
                            // Returning skips the repost below; the next step comes from
                            // runSosPattern instead.
                            return;
                        }

                        if (sosStep == 6) {
                            runSosPattern(600, 200, 1000);
                            return;
                        }

                        if (sosStep == 9) {
                            sosStep = 0;
                            runSosPattern(200, 200, 2000);
                            return;
                        }
                    }
                }

                getHandler().postDelayed(this, interval);
            }
        };
        return blinkTask;
    }

    private void runSosPattern(int sleepMs, final int sosInterval, final int pauseMs) {
        // Holds the current flash lit for sleepMs with a delayed task, not by sleeping on the main
        // thread. The task is blinkTask, so a gear change cancels it.
        cancelBlink();
        blinkTask = new Runnable() {
            @Override
            public void run() {
                torchController.turnOff();
                // Clearing blinkTask here lets createSosTask store the next task, which a gear
                // change can then cancel even during the pause.
                cancelBlink();
                getHandler().postDelayed(createSosTask(sosInterval), pauseMs);
            }
        };
        getHandler().postDelayed(blinkTask, sleepMs);
    }

    /**
     * Removes any pending runs of the current task; with no task held it does nothing.
     */
    private void cancelBlink() {
        if (blinkTask != null) {
            getHandler().removeCallbacks(blinkTask);
            blinkTask = null;
        }
    }

    @OnClick({R.id.iv_setting,R.id.rl_clean_memory})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                FlashlightSettingActivity.start(this);
                break;
            case R.id.rl_clean_memory:
                // Passes the percentage from the last refresh.
                FreeMemoryActivity.start(this,memoryPercent);
                // The flag is cleared first, so a running blink task stops turning the light back
                // on.
                torchController.setFlashOpen(false);
                torchController.turnOff();
                switchLayout.setOpenAndCloseState(false);
                break;
        }
    }

    private void playClickSound() {
        // The sound plays only when the stored voice option equals 1.
        if (UserConfigHelper.loadUserConfig().getOpenVoice() == 1) {
            // The previous player is released before a new one replaces it.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }

            this.mediaPlayer = MediaPlayer.create(this, R.raw.kick2);
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            this.mediaPlayer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so each resume and pause stay paired.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, filter);

        // On versions below 6.0 this reopens the camera if the memory task released it.
        torchController.initCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stopping the service also removes its notification, since its onDestroy calls
        // stopForeground(true).
        stopService(new Intent(this, NotifyService.class));
        unregisterReceiver(actionReceiver);

        // turnOff comes before release because on API 23+ release does nothing, and only turnOff
        // clears torch mode. The switch state is cleared too, as a reopened screen shows it off.
        torchController.setFlashOpen(false);
        torchController.turnOff();
        torchController.release();
        // Both removals stop handler callbacks from running after the activity is gone.
        cancelBlink();
        getHandler().removeCallbacks(memoryRefreshTask);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Random random = new Random();
        tvResidueMemory.setText(String.valueOf(random.nextInt(5) + 30));
    }

    /**
     * totalMem exists only from API 16, which the annotation states.
     */
    @TargetApi(16)
    private void refreshMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // Gives the share of memory in use. For example, 4096 MB total and 1024 MB free gives
        // (4096-1024)/4096*100 = 75.
        double usedPercent = (memoryInfo.totalMem - memoryInfo.availMem) / (double)memoryInfo.totalMem * 100;
        memoryPercent = (int) usedPercent;
        tvResidueMemory.setText(String.valueOf(memoryPercent));
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
        }
    }

    /**
     * Receives clicks on the notification's buttons; it is registered in initData and unregistered
     * in onDestroy.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "CLICK_OPEN_CLOSE":
                        // Mirrors the switch listener: it updates the view state, the flag, the
                        // notification icon and then the torch, with the flag set before the torch
                        // call for the same reason.
                        if (torchController.getFlashOpen()) {
                            switchLayout.setOpenAndCloseState(false);
                            torchController.setFlashOpen(false);
                            EventBus.getDefault().post(new CountHolder(R.drawable.icon_notify_close_flish));
                            torchController.turnOff();
                        } else {
                            switchLayout.setOpenAndCloseState(true);
                            torchController.setFlashOpen(true);
                            EventBus.getDefault().post(new CountHolder(R.drawable.icon_notify_open_flish));
                            torchController.turnOn();
                        }
                        break;
                    case "CLICK_CLEAN":
                        PhoneUtils.expandStatusBar();
                        // Unlike the clean button on the screen, this start passes no memory
                        // percentage.
                        Intent freeMemoryIntent = new Intent(context, FreeMemoryActivity.class);
                        freeMemoryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(freeMemoryIntent);
                        Random random = new Random();
                        tvResidueMemory.setText(String.valueOf(random.nextInt(5) + 30));
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // When findActivity returns null, MainActivity is started first, so back leads to the home
        // screen instead of leaving the app.
        if(ActivityStack.getInstance().findActivity(MainActivity.class) == null){
            MainActivity.start(this);
        }
        super.onBackPressed();
    }
}
