/*
 * Exercises the wallpaper module end to end under Robolectric with native graphics: the picker
 * grid, applying a downloaded wallpaper, the spark effect, switching the lock screen on and off
 * through its services and broadcasts, and the lock screen's clock, pull-down particles and swipe
 * to unlock. Images come from a local server started with serve(). The map handed to serve()
 * blocks in get() on the gate latch, so a test can check the loading state before the image
 * arrives. Settings are seeded and read back through UserConfigHelper. tearDown stops the server
 * and resets Glide and the RxJava hooks so one test's state does not carry into the next.
 */
package com.tool.smarttool.module.wallpaper;

import static android.view.MotionEvent.*;
import static com.tool.smarttool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.text.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.tool.smarttool.R;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.module.wallpaper.locker.particle.ParticleGenerator;
import com.tool.smarttool.module.wallpaper.locker.service.*;
import com.tool.smarttool.module.wallpaper.locker.spark.SparkView;
import com.tool.smarttool.module.wallpaper.locker.time.TimeFormatter;
import com.tool.smarttool.module.wallpaper.locker.ui.LockScreenActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The address the picker gives for position 5 and the one serveRed() stores as the lock-screen
     * image.
     */
    private static final String URL = "http://cdn.wallpaper-host.example/magazine/m_006.jpg";
    /**
     * A one-shot latch. Every request to the server waits on it until a test counts it down, and
     * after that it stays open.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Set only by tests that serve images, hence the null check in tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            stopServer(server);
        }
        // Each test then loads images through a fresh Glide rather than one left over from the
        // previous test.
        Glide.tearDown();
        // Undoes the computation scheduler swapped in by lockScreenTurnsOnAndOff.
        RxJavaPlugins.reset();
    }

    /** Serves a red JPEG once gate opens; saves it as the wallpaper, m_006 its preview. */
    private void serveRed() throws Exception {
        // The thresholds in isRed leave room for the colour drift that JPEG compression causes.
        Bitmap red = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // get() is overridden, so every path, even one the map has no key for, gets the same JPEG
        // once the gate opens.
        server = serve(new HashMap<String, byte[]>() {
            @Override
            public byte[] get(Object path) {
                try {
                    // An interrupt only ends the wait, and the image is still returned.
                    gate.await();
                } catch (InterruptedException ignored) {
                }
                return jpeg.toByteArray();
            }
        });
        // Screens that read the config load the served image and show m_006 until it arrives.
        ContentValues values = new ContentValues();
        values.put("lockScreenImageUrl", URL);
        values.put("lockScreenImageResourceId", R.drawable.m_006);
        UserConfigHelper.saveUserConfig(values);
    }

    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60;
    }

    /**
     * A corner pixel is enough because every image used here is a single colour there. The cast
     * needs a BitmapDrawable.
     */
    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2);
    }

    private static void assertIs(Class<?> component, Intent intent) {
        assertEquals(component.getName(), intent.getComponent().getClassName());
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_confirm).performClick();
    }

    /**
     * 1 turns the lock screen on and 0 turns it off, matching what getLockScreenOpen() returns
     * after the toggle.
     */
    private static void saveLock(int open) {
        ContentValues values = new ContentValues();
        values.put("isOpenLockScreen", open);
        UserConfigHelper.saveUserConfig(values);
    }

    @Test
    public void pickOpensTheTappedWallpaper() {
        WallpaperMainActivity main = Robolectric.buildActivity(WallpaperMainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        assertEquals(24, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Only laid-out positions have a view holder, so the grid must scroll and the looper must
        // run before position 5 can be found.
        grid.scrollToPosition(5);
        idle(100);
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertIs(WallpaperSetActivity.class, intent);
        // Position 5 is expected to carry this URL and the m_006 placeholder.
        assertEquals(URL, intent.getStringExtra("imageUrl"));
        assertEquals(R.drawable.m_006, intent.getIntExtra("resourceId", 0));
    }

    /** Robolectric's WallpaperManager shadow names an API 36 class and fails on API 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Holds the last bitmap the activity set, so the test can read it in place of the system
         * wallpaper.
         */
        static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap full, Rect crop, boolean backup, int which) {
            bitmap = full;
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void applySetsTheWallpaperAndOffersDynamicEffects() throws Exception {
        serveRed();
        Intent intent = new Intent().putExtra("resourceId", R.drawable.m_005).putExtra("imageUrl", URL);
        WallpaperSetActivity set = Robolectric.buildActivity(WallpaperSetActivity.class, intent).setup().get();
        // Before the download, the screen shows the resourceId placeholder, decoded here for
        // comparison.
        int m005 = BitmapFactory.decodeResource(set.getResources(), R.drawable.m_005).getPixel(2, 2);
        assertEquals(m005, pixel(set.findViewById(R.id.iv_wallpaper)));
        set.findViewById(R.id.tv_apply).performClick();
        View loading = set.findViewById(R.id.ll_downloading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(0); // ButterKnife takes clicks again once the main looper ran
        // A second tap while the download is held must not start another apply; the single toast
        // counted below depends on this.
        set.findViewById(R.id.tv_apply).performClick();
        List<String> shown = new ArrayList<>();
        ((TextView) set.findViewById(R.id.downloading_status)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence text, int a, int b, int c) {
            }

            public void afterTextChanged(Editable text) {
                shown.add(text.toString());
            }
        });
        gate.countDown();
        // Waits up to five seconds for the shadow to receive the decoded image.
        waitUntil(() -> WallpaperShadow.bitmap != null, 5000);
        // Lets the posted work run, such as hiding the loading view and showing the toast.
        idle(100);
        assertTrue(shown.contains("Loading...100%"));
        // The centre of the 40x60 image.
        assertTrue(isRed(WallpaperShadow.bitmap.getPixel(20, 30)));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(URL, UserConfigHelper.loadUserConfig().getWallpaper());
        // The placeholder saved is the one from the intent (m_005), not the m_006 seeded by
        // serveRed().
        assertEquals(R.drawable.m_005, UserConfigHelper.loadUserConfig().getWallpaperPlaceholder());
        assertEquals("SET OK", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Confirming the dialog that follows a successful apply must open the dynamic-effects
        // screen.
        confirm();
        assertIs(DynamicWallpaperSetActivity.class, shadowOf(set).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadLetsApplyTryAgain() throws Exception {
        // The map holds nothing, so the download fails.
        server = serve(new HashMap<>());
        Intent intent = new Intent().putExtra("resourceId", R.drawable.m_006).putExtra("imageUrl", URL);
        WallpaperSetActivity set = Robolectric.buildActivity(WallpaperSetActivity.class, intent).setup().get();
        View loading = set.findViewById(R.id.ll_downloading);
        set.findViewById(R.id.tv_apply).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitUntil(() -> loading.getVisibility() == View.GONE, 5000);
        // Once a failure hides the loading view, apply must start a new attempt.
        set.findViewById(R.id.tv_apply).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void dynamicEffectShowsTheWallpaperAndSparksWhereTouched() throws Exception {
        serveRed();
        // The gate opens first, so the image loads as soon as the screen asks for it.
        gate.countDown();
        ActivityController<DynamicWallpaperSetActivity> screen =
                Robolectric.buildActivity(DynamicWallpaperSetActivity.class).setup();
        ImageView wallpaper = screen.get().findViewById(R.id.iv_dynamic_wallpaper);
        waitUntil(() -> isRed(pixel(wallpaper)), 5000);

        SparkView sparks = screen.get().findViewById(R.id.spark_view);
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        CountDownLatch frames = new CountDownLatch(30);
        Thread[] drawer = new Thread[1];
        // Each call records the calling thread. lockCanvas hands out a Canvas over the frame
        // bitmap, unlockCanvasAndPost counts one finished frame, and every other method returns
        // null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    drawer[0] = Thread.currentThread();
                    if (method.getName().equals("unlockCanvasAndPost")) {
                        frames.countDown();
                    }
                    return method.getName().equals("lockCanvas") ? new Canvas(frame) : null;
                });
        // Replaces SparkView's private holder so its drawing lands in the frame bitmap.
        Field field = SparkView.class.getDeclaredField("holder");
        field.setAccessible(true);
        field.set(sparks, holder);
        // The touch comes before the surface exists, so there are sparks to draw from the first
        // frame.
        touch(sparks, ACTION_DOWN, 160, 240);
        sparks.surfaceCreated(holder);
        // Expects 30 posted frames within five seconds.
        assertTrue(frames.await(5, TimeUnit.SECONDS));
        sparks.surfaceDestroyed(holder);
        // The drawing thread is the last one that called the holder; once the surface is destroyed
        // it must have ended.
        assertFalse(drawer[0].isAlive()); // nothing draws once the surface is gone
        // A fresh bitmap is fully transparent, so any difference proves that the sparks drew
        // something.
        assertFalse(frame.sameAs(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        screen.pause().stop().destroy();
    }

    @Test
    public void lockScreenTurnsOnAndOff() {
        // Timed work on the computation scheduler now runs only when advanceTimeBy moves this
        // clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        WallpaperMainActivity main = Robolectric.buildActivity(WallpaperMainActivity.class).setup().get();
        TextView right = main.findViewById(R.id.tv_right);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        right.performClick();
        confirm();
        assertEquals(1, UserConfigHelper.loadUserConfig().getLockScreenOpen());
        assertEquals("Close lock screen", right.getText().toString());
        // Turning the lock on is expected to start LockerService and then TraceService, in that
        // order.
        assertIs(LockerService.class, app.getNextStartedService());
        assertIs(TraceService.class, app.getNextStartedService());
        LockerService locker = Robolectric.buildService(LockerService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(locker).getLastForegroundNotification());
        Robolectric.buildService(TraceService.class).create().startCommand(0, 1);
        // Ten seconds on the test clock must bring another start of LockerService.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertIs(LockerService.class, app.getNextStartedService());

        right.performClick();
        confirm();
        assertEquals(0, UserConfigHelper.loadUserConfig().getLockScreenOpen());
        assertEquals("Open lock screen", right.getText().toString());
        assertIs(LockerService.class, app.getNextStoppedService());
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // After the lock is turned off, the same ten seconds start nothing.
        assertNull(app.getNextStartedService());
    }

    @Test
    public void lockerServiceLocksOnScreenOffAndStartsAtBoot() {
        Application app = RuntimeEnvironment.getApplication();
        saveLock(1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertIs(LockerService.class, shadowOf(app).getNextStartedService());
        // SCREEN_OFF is sent only once the service has been created, the state in which it is
        // expected to open LockScreenActivity.
        ServiceController<LockerService> service = Robolectric.buildService(LockerService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertIs(LockScreenActivity.class, shadowOf(app).getNextStartedActivity());
        saveLock(0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        // With the lock off, neither screen-off nor boot may open the lock screen or start the
        // service.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        service.destroy();
    }

    private static boolean drawsNothing(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Compares the view's drawing against a fresh, fully transparent bitmap.
        return bitmap.sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the event is sent straight to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void pull(View view, float x, float y, float dy) {
        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_MOVE, x, y + dy);
        touch(view, ACTION_UP, x, y + dy);
        settle();
    }

    /** One idle ends the line's animation, one more draws a particle frame. */
    private static void settle() {
        idle(20);
        idle(20);
    }

    /** The view shows from, or now if a minute turned meanwhile, in pattern. */
    private static void assertShows(String pattern, long from, TextView view) {
        String text = view.getText().toString();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        assertTrue(text, text.equals(format.format(from)) || text.equals(format.format(System.currentTimeMillis())));
    }

    @Test
    public void lockScreenShowsWallpaperTimeAndParticlesAndUnlocks() throws Exception {
        serveRed();
        long before = System.currentTimeMillis();
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        LockScreenActivity screen = controller.get();
        ImageView wallpaper = screen.findViewById(R.id.iv_bg);
        // The m_006 placeholder shows while the gate is still closed.
        assertEquals(BitmapFactory.decodeResource(screen.getResources(), R.drawable.m_006).getPixel(2, 2), pixel(wallpaper));
        gate.countDown();
        waitUntil(() -> isRed(pixel(wallpaper)), 5000);
        TextView time = screen.findViewById(R.id.tv_lock_time);
        assertShows("HH:mm", before, time);
        assertShows("EEEE    MMM d", before, screen.findViewById(R.id.tv_lock_date));
        Settings.System.putString(screen.getContentResolver(), Settings.System.TIME_12_24, "12");
        // Clearing the text proves that the tick below rewrote it in the 12-hour pattern.
        time.setText("");
        before = System.currentTimeMillis();
        screen.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(0);
        assertShows("hh:mm", before, time);

        View pullDown = screen.findViewById(R.id.touchPullDownView);
        View line = screen.findViewById(R.id.imgv_LockLine);
        View particles = screen.findViewById(R.id.particleView);
        // The touch lands 5 px inside the line's top-left corner so that the drag picks up the
        // line.
        float x = line.getX() + 5;
        float y = line.getY() + 5;
        // A 15 px pull is expected to be cancelled with a toast and to draw no particles.
        pull(pullDown, x, y, 15);
        assertEquals(screen.getString(R.string.pull_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(drawsNothing(particles));
        // A tap with no movement must still make the line bounce and emit particles.
        touch(pullDown, ACTION_DOWN, x, y);
        touch(pullDown, ACTION_UP, x, y);
        // An idle plays an animation to its end here; single tasks show the bounce.
        for (int i = 0; i < 20 && line.getTranslationY() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotEquals(0f, line.getTranslationY());
        settle();
        assertFalse(drawsNothing(particles));
        // 2.5 seconds is longer than a particle's two-second life, so the view is empty again.
        idle(2500);
        assertTrue(drawsNothing(particles));
        // A 100 px pull goes far enough to emit particles.
        pull(pullDown, x, y, 100);
        assertFalse(drawsNothing(particles));
        // A touch that lands while the line swings back after a drag starts no drag when it moves.
        touch(pullDown, ACTION_DOWN, x, y);
        touch(pullDown, ACTION_MOVE, x, y + 15);
        touch(pullDown, ACTION_UP, x, y + 15);
        touch(pullDown, ACTION_DOWN, x, y);
        // The second DOWN arrives while the line is still swinging back; settle() then ends that
        // swing before the move.
        settle();
        touch(pullDown, ACTION_MOVE, x, y + 5);
        assertEquals(0f, line.getTranslationY(), 0f);
        touch(pullDown, ACTION_UP, x, y + 5);

        View unlock = screen.findViewById(R.id.touchToUnLockView);
        View clock = screen.findViewById(R.id.ll_LockTime);
        // Half the unlock view's width is the swipe distance that unlocks.
        float half = unlock.getWidth() / 2f;
        touch(unlock, ACTION_DOWN, 10, 50);
        touch(unlock, ACTION_MOVE, 10 + half / 2, 50);
        // A drag of a quarter width, which is half the unlock distance, leaves the clock at 0.5
        // alpha. Alpha therefore drops by 1 over the unlock distance.
        assertEquals(0.5f, clock.getAlpha(), 1e-3);
        // A release at 9 + half is 1 px short of the unlock distance, so the clock returns to full
        // alpha and the screen stays open.
        touch(unlock, ACTION_UP, 9 + half, 50);
        assertEquals(1f, clock.getAlpha(), 1e-3);
        assertFalse(screen.isFinishing());
        touch(unlock, ACTION_DOWN, 10, 50);
        // A release exactly half the width away finishes the activity.
        touch(unlock, ACTION_UP, 10 + half, 50);
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void particlesLiveTwoSecondsFadeOutAndStayUnderTheCap() {
        ParticleGenerator generator = new ParticleGenerator();
        // 31 bursts from one point overflow the 3000-particle cap checked below.
        for (int i = 0; i < 31; i++) {
            generator.emit(5, 5);
        }
        assertEquals(3000, generator.update(0).size());
        // Ages add up across update() calls: 1.75 s here, 2.0 s next and 2.125 s after that, when
        // every particle has expired.
        assertEquals(0.625f, generator.update(1.75).get(0).getAlpha(), 1e-6);
        assertEquals(0f, generator.update(0.25).get(2999).getAlpha(), 1e-6);
        assertEquals(0, generator.update(0.125).size());
        // Particles come back from the pool as new.
        generator.emit(5, 5);
        assertEquals(1f, generator.update(1.5).get(0).getAlpha(), 1e-6);
    }

    @Test
    public void timeFollowsTheTwelveOrTwentyFourHourSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // A local time of 13:05. The default setting formats it as 24-hour, and setting TIME_12_24
        // to "12" turns it into 01:05.
        long time = new GregorianCalendar(2020, 0, 1, 13, 5).getTimeInMillis();
        assertEquals("13:05", TimeFormatter.formatTime(app, time));
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        assertEquals("01:05", TimeFormatter.formatTime(app, time));
    }
}
