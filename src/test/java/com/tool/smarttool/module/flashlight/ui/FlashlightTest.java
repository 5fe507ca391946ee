/*
 * Exercises the flashlight feature. This covers the vertical knob that switches the torch and the
 * horizontal strip of blink gears ending in SOS. It also covers the notification service whose
 * buttons toggle the torch and open memory cleaning, the memory-cleaning screen and the
 * click-sound setting. Before building the screen, open() fakes the memory figures, registers a
 * sound source, records every player created and registers a torch callback that logs each mode
 * change with the looper clock into times and modes. Tests read those lists and clear them before
 * any phase whose changes they count. Helpers drive the knob and strip with raw touch events and
 * inflate the notification's remote view to read its icon.
 */
package com.tool.smarttool.module.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.TestSupport;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.module.flashlight.notify.NotifyService;
import com.tool.smarttool.module.flashlight.torch.TorchController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * MediaInfo(100, 0) at registration gives this source a duration of 100 and no preparation
     * delay, so a player started on it is at once in STARTED.
     */
    private final DataSource kick = DataSource.toDataSource("android.resource://com.tool.smarttool/" + R.raw.kick2);
    /** Every torch mode set, with the looper time it was set at. */
    private final List<Long> times = new ArrayList<>();
    /**
     * Runs parallel to times: modes.get(i) is the state that was set at times.get(i).
     */
    private final List<Boolean> modes = new ArrayList<>();
    /**
     * Every MediaPlayer created during the test, in the order it was created.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<FlashlightActivity> controller;
    private FlashlightActivity activity;

    @Before
    public void open() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1000 available out of 4000 leaves 3000, that is 75 percent, in use. This is the "75" the
        // memory row shows and the cleaning intent carries.
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf(activityManager()).setMemoryInfo(memory);
        ShadowMediaPlayer.addMediaInfo(kick, new ShadowMediaPlayer.MediaInfo(100, 0));
        // Registered before setup, so players created while the screen starts are captured too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).registerTorchCallback(
                new CameraManager.TorchCallback() {
                    @Override
                    public void onTorchModeChanged(String id, boolean on) {
                        // uptimeMillis follows Robolectric's looper clock, so the differences
                        // between entries are exact simulated milliseconds.
                        times.add(SystemClock.uptimeMillis());
                        modes.add(on);
                    }
                }, null);
        controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        activity = controller.get();
        TestSupport.idle(100);
    }

    @After
    public void close() {
        // Some tests destroy the screen themselves, so it is torn down here only if it is still
        // alive.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void knobPastHalfWayDrivesTorchAndNotification() {
        // Creating the screen starts NotifyService. Building the service from that same intent
        // checks the first notification it shows, which carries the closed icon.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, started).create();
        assertEquals(R.drawable.icon_notify_close_flish, icon(shadowOf(service.get()).getLastForegroundNotification()));
        // A negative dy drags upward. Dragging the knob up by its full travel and lifting turns
        // the torch on, and dragging it down by the same amount turns it off. Each change swaps
        // the notification icon.
        touch(-max());
        release();
        assertEquals(Arrays.asList(true), modes);
        assertEquals(R.drawable.icon_notify_open_flish, icon(notification()));
        touch(max());
        release();
        assertEquals(Arrays.asList(true, false), modes);
        assertEquals(R.drawable.icon_notify_close_flish, icon(notification()));
        service.destroy();
    }

    @Test
    public void knobTurnsOnFromHalfWayOnly() {
        // The knob must travel half its range to switch.
        int half = max() / 2;
        // One pixel short of half way, lifting does nothing and the knob snaps back to the bottom
        // (top equals max). The next press moves up half minus one, then one more, which reaches
        // half way and turns the torch on while the knob is still held.
        touch(1 - half);
        release();
        assertTrue(modes.isEmpty());
        assertEquals(max(), knob().getTop());
        touch(1 - half, -1);
        assertEquals(Arrays.asList(true), modes);
        release();
        // Released while on, the knob settles at the top.
        assertEquals(0, knob().getTop());
        // From the top, moving down by max minus half does not switch the torch. A new press
        // moving one more pixel down crosses the line and turns it off.
        touch(max() - half);
        assertEquals(1, modes.size());
        touch(1);
        assertEquals(Arrays.asList(true, false), modes);
    }

    @Test
    public void gearsBlinkByTheirIntervalWhileSwitchedOn() {
        switchByNotification();
        // Gear 1 first puts the lit torch out and then toggles every 1000 ms, so 2.5 s holds three
        // changes and two gaps.
        assertEquals(Arrays.asList(1000L, 1000L), gaps(1));
        assertEquals(Arrays.asList(false, true, false), modes);
        // Gear 3 toggles every 800 ms, so four changes and three gaps fit in 2.5 s.
        assertEquals(Arrays.asList(800L, 800L, 800L), gaps(3));
        assertEquals("3", text(R.id.tv_gear_number));
        // Gear 0 is steady: it makes one change back to on and so gives no gaps.
        assertEquals(Arrays.asList(), gaps(0));
        assertEquals(Arrays.asList(true), modes);
        switchByNotification();
        // While the torch is switched off, tapping a gear changes nothing.
        assertEquals(Arrays.asList(), gaps(2));
        assertTrue(modes.isEmpty());
    }

    @Test
    public void scrollingToGearTenFlashesSos() {
        switchByNotification();
        RecyclerView strip = scroll(11);
        // Cleared so that the offsets below count only changes made after the strip is released.
        times.clear();
        modes.clear();
        // Held still before lifting, so the strip stops without a fling.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 1900, MotionEvent.ACTION_MOVE, 300 - 11 * 280, 20, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 300 - 11 * 280, 20, 0));
        assertEquals("SOS", text(R.id.tv_gear_number));
        // 9300 ms covers one full round of nine flashes, its pause and the next round's first
        // flash at 9000.
        TestSupport.idle(9300);
        List<Long> ons = new ArrayList<>();
        for (int i = 0; i < modes.size(); i++) {
            if (modes.get(i)) {
                ons.add(times.get(i) - times.get(1)); // the first change puts the steady light out
            }
        }
        // 3 short (400 ms apart), 3 long (1200 ms), 3 short, then a pause before the next round;
        // each group's last flash stays lit on the clock, not by a sleep.
        assertEquals(Arrays.asList(0L, 400L, 800L, 2000L, 3200L, 4400L, 6000L, 6400L, 6800L, 9000L), ons);
    }

    @Test
    public void clickSoundPlaysOnlyWhenEnabled() {
        // With the sound setting at its default, neither a gear tap nor a knob switch creates a
        // player.
        tap(1);
        touch(-max());
        release();
        assertTrue(players.isEmpty());
        // The setting is saved straight into the config store while the screen stays open. Each
        // later click creates its own player, so the knob's sound is players.get(1).
        ContentValues values = new ContentValues();
        values.put("isOpenVoice", 1);
        UserConfigHelper.saveUserConfig(values);
        tap(2);
        assertEquals(kick, shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        touch(max());
        release();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
    }

    @Test
    public void notificationButtonsToggleTorchAndOpenFreeMemory() {
        // Created first so that notification 121 exists to be read and updated.
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
        switchByNotification();
        assertEquals(Arrays.asList(true), modes);
        // Switching from the notification also moves the knob to the top, its on position.
        assertEquals(0, knob().getTop());
        assertEquals(R.drawable.icon_notify_open_flish, icon(notification()));
        // The updated notification keeps its button, which puts the torch out.
        notification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.iv_flashlight).performClick();
        TestSupport.idle(10);
        assertEquals(Arrays.asList(true, false), modes);
        assertEquals(max(), knob().getTop());
        assertEquals(R.drawable.icon_notify_close_flish, icon(notification()));
        service.destroy();
        // The clean button's action is sent after the service is destroyed, and it still starts
        // FreeMemoryActivity from the application.
        app.sendBroadcast(new Intent("CLICK_CLEAN"));
        TestSupport.idle(10);
        assertEquals(FreeMemoryActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memoryRowShowsUseAndOpensFreeMemory() {
        assertEquals("75", text(R.id.tv_residue_memory));
        switchByNotification();
        // Opening memory cleaning passes the used percentage as "residueMemory", puts the torch
        // out and returns the knob to the bottom.
        activity.findViewById(R.id.rl_clean_memory).performClick();
        TestSupport.idle(10);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FreeMemoryActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(75, next.intent.getIntExtra("residueMemory", 0));
        assertEquals(Arrays.asList(true, false), modes);
        assertEquals(max(), knob().getTop());
    }

    @Test
    public void freeMemoryKillsBackgroundAppsAndCountsDownTo33() throws Exception {
        // Two processes are faked: one cached and one visible.
        shadowOf(activityManager()).setProcesses(Arrays.asList(process("com.example.cached", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.visible", RunningAppProcessInfo.IMPORTANCE_VISIBLE)));
        // The icon's two animations restart each other without end; paused, the choreographer
        // draws a frame only as the clock moves, so setup returns.
        ShadowChoreographer.setPaused(true);
        // The screen starts from the passed 40 and counts down to 33. It then hides the release
        // animation and shows the success view.
        Intent intent = new Intent(app, FreeMemoryActivity.class).putExtra("residueMemory", 40);
        ActivityController<FreeMemoryActivity> screen = Robolectric.buildActivity(FreeMemoryActivity.class, intent).setup();
        // The shadow keeps the last package passed to killBackgroundProcesses, so only the cached
        // process is expected there.
        assertEquals("com.example.cached", shadowOf(activityManager()).getBackgroundPackage());
        FreeMemoryActivity free = screen.get();
        TextView percent = free.findViewById(R.id.tv_memory_percent);
        assertEquals("40", percent.getText().toString());
        TestSupport.waitUntil(() -> "33".equals(percent.getText().toString()), 5000);
        // Waiting one more second shows that the count stops at 33 rather than passing it.
        TestSupport.idle(1000);
        assertEquals("33", percent.getText().toString());
        assertEquals(View.GONE, free.findViewById(R.id.fl_release_anim).getVisibility());
        assertTrue(free.findViewById(R.id.succeed_view).isShown());
        screen.pause().stop().destroy();
    }

    @Test
    public void settingSavesClickSound() {
        ActivityController<FlashlightSettingActivity> setting = Robolectric.buildActivity(FlashlightSettingActivity.class).setup();
        ImageView voice = setting.get().findViewById(R.id.iv_voice_switch);
        // Each click flips the stored flag and swaps the icon. Reopening the screen checks that
        // the icon is restored from storage.
        voice.performClick();
        TestSupport.idle(10);
        assertEquals(1, UserConfigHelper.loadUserConfig().getOpenVoice());
        assertEquals(R.drawable.icon_voice_switch_on, shadowOf(voice.getDrawable()).getCreatedFromResId());
        setting.pause().stop().destroy();
        setting = Robolectric.buildActivity(FlashlightSettingActivity.class).setup();
        voice = setting.get().findViewById(R.id.iv_voice_switch);
        assertEquals(R.drawable.icon_voice_switch_on, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        TestSupport.idle(10);
        assertEquals(0, UserConfigHelper.loadUserConfig().getOpenVoice());
        assertEquals(R.drawable.icon_voice_switch_off, shadowOf(voice.getDrawable()).getCreatedFromResId());
        setting.pause().stop().destroy();
    }

    @Test
    public void leavingStopsNotificationAndTorch() {
        switchByNotification();
        scroll(2); // left mid-scroll: the closed screen is not told of a gear
        // Destroying the screen stops NotifyService and puts the torch out.
        controller.pause().stop().destroy();
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Arrays.asList(true, false), modes);
        // Opened again, the screen starts switched off: the notification's button turns it on.
        controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        activity = controller.get();
        switchByNotification();
        assertEquals(Arrays.asList(true, false, true), modes);
    }

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Throwing from the static open makes the torch code fail as though another app held
            // the camera.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void aHeldCameraBeforeMLeavesTheTorchOff() {
        // SDK_INT is a static final field, so it is changed by reflection. 22 is below M, the case
        // this test covers.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            // callConstructor reaches the constructor even when it is not public.
            TorchController torch = ReflectionHelpers.callConstructor(TorchController.class);
            torch.turnOn();
            assertFalse(torch.getTorchOn());
        } finally {
            // Restored in finally so that later tests in the same JVM see 35 again, even if an
            // assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static RunningAppProcessInfo process(String name, int importance) {
        // Uses pid 1 and a package list that holds only the process name.
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, 1, new String[]{name});
        info.importance = importance;
        return info;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void switchByNotification() {
        // Sends the action behind the notification's torch button. As the tests show, each send
        // flips the torch.
        app.sendBroadcast(new Intent("CLICK_OPEN_CLOSE"));
        TestSupport.idle(10);
    }

    /** Taps gear n, then returns the gaps between the torch changes of the next 2.5 s. */
    private List<Long> gaps(int n) {
        // Cleared first so that only changes after the tap are counted.
        times.clear();
        modes.clear();
        tap(n);
        TestSupport.idle(2500);
        List<Long> gaps = new ArrayList<>();
        // Gaps are differences between neighbouring entries, so k changes give k-1 gaps and a
        // single change gives an empty list.
        for (int i = 1; i < times.size(); i++) {
            gaps.add(times.get(i) - times.get(i - 1));
        }
        return gaps;
    }

    /** Drags the gear strip left in n steps of 280 px, without lifting. */
    private RecyclerView scroll(int n) {
        RecyclerView strip = activity.findViewById(R.id.AutoLocateHorizontalView);
        // Pressed at x 300. Move i goes to 300 - i*280 at time i*20, so eleven steps end at -2780.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 20, 0));
        for (int i = 1; i <= n; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, 300 - i * 280, 20, 0));
        }
        return strip;
    }

    private void tap(int n) {
        RecyclerView strip = activity.findViewById(R.id.AutoLocateHorizontalView);
        // Only children that are laid out can be found. A gear scrolled off screen matches
        // nothing, and the tap is silently skipped.
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAdapterPosition(strip.getChildAt(i)) == n) {
                strip.getChildAt(i).performClick();
            }
        }
    }

    private Notification notification() {
        // 121 is the id the notification is posted under, as these tests read it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(121);
    }

    private int icon(Notification notification) {
        // The remote view is inflated into a throwaway parent so the torch button's drawable
        // resource can be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return shadowOf(((ImageView) view.findViewById(R.id.iv_flashlight)).getDrawable()).getCreatedFromResId();
    }

    private View knob() {
        return activity.findViewById(R.id.iv_btn);
    }

    /** How far the knob travels: the switch's height less its own. */
    private int max() {
        return activity.findViewById(R.id.switch_layout).getHeight() - knob().getHeight();
    }

    /** Presses the knob and moves it by each dy in turn, without lifting. */
    private void touch(int... moves) {
        // Pressed at local y 10. Each move goes to 10 + dy from there.
        knob().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int dy : moves) {
            knob().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        }
    }

    private void release() {
        // Lifts at the point where the press began.
        knob().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
