/*
 * Robolectric tests for the call-show screen, where picking one of its GIF covers downloads the
 * file, shows a progress row and saves the cover's URL in UserConfigHelper. Before each test a
 * local HTTP server is started with the same tiny GIF under three names. After each test the
 * server is stopped and Glide is torn down. Other tests check the pre-M on/off switch, which
 * persists a flag and starts or stops MyCallService, and the prompt to become the default dialer.
 * The two download tests depend on timing: they poll with waitUntil, and one holds a download on a
 * latch to observe the screen mid-fetch.
 */
package com.tool.smarttool.module.callshow.ui;

import static com.tool.smarttool.TestSupport.idle;
import static com.tool.smarttool.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.provider.*;
import android.support.v7.widget.*;
import android.telecom.*;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.Uninterruptibles;
import com.sun.net.httpserver.HttpServer;
import com.tool.smarttool.R;
import com.tool.smarttool.TestSupport;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.glide.ImageDownloader;
import com.tool.smarttool.module.callshow.service.MyCallService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class CallShowTest {
    /** A 1x1 GIF89a. */
    public static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
    /**
     * Base URL of the covers; the saved path is expected to be this plus the cover's file name,
     * and the served paths mirror its path part.
     */
    static final String DIR = "http://media.example/callshow/";
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;

    @Before
    public void serveGifs() throws Exception {
        // Only these three names are served, so picking any other cover (position 3 below) ends in
        // a failed download.
        Map<String, byte[]> files = new HashMap<>();
        for (String name : new String[]{"Ballroom", "Bird", "Butterfly"}) {
            files.put("/callshow/" + name + ".gif", GIF);
        }
        server = TestSupport.serve(files);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
        // Resets Glide's process-wide instance so no cached image or request carries over into the
        // next test.
        Glide.tearDown();
    }

    @Test
    public void pickingAGifShowsProgressAndSavesIt() throws Exception {
        CallShowMainActivity a = Robolectric.buildActivity(CallShowMainActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The screen offers 16 covers in a grid two columns wide.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View loading = a.findViewById(R.id.ll_downloading);
        TextView status = a.findViewById(R.id.downloading_status);
        // Before any pick, the saved path is the first cover's URL.
        assertEquals(DIR + "Ballroom.gif", UserConfigHelper.getInstance().getCallShowPath());
        // The fetch is held after its first progress report, while the second cover is tapped.
        CountDownLatch gate = new CountDownLatch(1);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Each progress report for Bird blocks on the gate for up to 9 s, so the download stalls
        // after its first report while the test checks the screen; awaitUninterruptibly keeps an
        // interrupt from ending the hold early.
        ImageDownloader.addListener(DIR + "Bird.gif", p -> Uninterruptibles.awaitUninterruptibly(gate, 9, TimeUnit.SECONDS));
        // The status text must read like "Loading...42%", proving a progress report reached the
        // UI.
        waitUntil(() -> status.getText().toString().matches("Loading\\.\\.\\.\\d+%"), 9000);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // A second pick while Bird is still loading: after the wait the row is still shown, and
        // Bird is what ends up saved, so the running download is not replaced.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Real time lets background threads act on the tap before the main looper is idled.
        Thread.sleep(500);
        idle(100);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Releasing the gate lets the held download finish, which should hide the row and show one
        // toast.
        gate.countDown();
        waitUntil(() -> loading.getVisibility() == View.GONE, 9000);
        assertEquals("load success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(DIR + "Bird.gif", UserConfigHelper.getInstance().getCallShowPath());
    }

    @Test
    public void aFailedGifHidesTheProgressAndTakesTheNextPick() throws Exception {
        CallShowMainActivity a = Robolectric.buildActivity(CallShowMainActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        View loading = a.findViewById(R.id.ll_downloading);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // not served
        // The progress row appears synchronously on the tap, before any network result.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // A failed download must still hide the row, or the next pick below would not be taken.
        waitUntil(() -> loading.getVisibility() == View.GONE, 9000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> (DIR + "Bird.gif").equals(UserConfigHelper.getInstance().getCallShowPath()), 9000);
    }

    @Test
    public void preMSwitchStartsAndStopsTheService() {
        ImageView icon = openBeforeM();
        assertIcon(R.drawable.icon_voice_switch_off, icon);
        icon.performClick();
        idle(10);
        // The tap persists 1 as the open flag and starts MyCallService.
        assertEquals(1, UserConfigHelper.loadUserConfig().getCallShowOpen());
        assertEquals(MyCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A fresh screen reads the persisted flag, so the switch now starts in the on state.
        icon = openBeforeM();
        assertIcon(R.drawable.icon_voice_switch_on, icon);
        icon.performClick();
        idle(10);
        assertEquals(0, UserConfigHelper.loadUserConfig().getCallShowOpen());
        assertEquals(MyCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertIcon(R.drawable.icon_voice_switch_off, icon);
    }

    private static void assertIcon(int id, ImageView icon) {
        // Compares the resource id the drawable was inflated from, since drawables themselves are
        // not comparable by value.
        assertEquals(id, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The call-show switch of the screen as created on Android 5.1. */
    private static ImageView openBeforeM() {
        // SDK_INT is faked only around create(), so onCreate takes its pre-M branch; the finally
        // sets it to 35 even if creation throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        ActivityController<CallShowMainActivity> screen;
        try {
            screen = Robolectric.buildActivity(CallShowMainActivity.class).create();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The switch row is expected to be visible on this pre-M path.
        View row = screen.start().resume().visible().get().findViewById(R.id.rl_open_call_show);
        assertEquals(View.VISIBLE, row.getVisibility());
        return row.findViewById(R.id.iv_open_call_show);
    }

    @Test
    public void defaultDialerPrompt() {
        // With no default dialer set, setup() alone shows the prompt dialog.
        ActivityController<CallShowMainActivity> screen = Robolectric.buildActivity(CallShowMainActivity.class).setup();
        CallShowMainActivity a = screen.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming asks the system to make this package the default dialer and dismisses the
        // dialog.
        dialog.findViewById(R.id.to_set).performClick();
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, ask.getAction());
        assertEquals(a.getPackageName(), ask.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
        assertFalse(dialog.isShowing());
        // Coming back while still not the default dialer shows the prompt again.
        screen.pause().resume();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ic_close).performClick();
        assertFalse(dialog.isShowing());
        // The caller-id row opens the system's default-apps settings instead.
        a.findViewById(R.id.rl_view_caller_id_app).performClick();
        idle(10);
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void defaultDialerCheck() {
        // Once this package is the default dialer, the screen shows no prompt at all.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        Robolectric.buildActivity(CallShowMainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
