/*
 * Tests the call-show flow. MyCallService turns TelephonyManager call states into an overlay
 * window, MyCallServiceM hands telecom Call objects to ReceiverCallActivity, and PhoneUtils
 * formats the call timer. The GIF bytes come from a local HTTP server reached through the JVM
 * proxy settings, and contact lookups are answered by a stub provider. A proxy IInCallAdapter
 * records each telecom command by name in telecom. The overlay is checked through the view list of
 * the shadow window manager.
 */
package com.tool.smarttool.module.callshow.service;

import static com.tool.smarttool.TestSupport.idle;
import static com.tool.smarttool.TestSupport.waitUntil;
import static com.tool.smarttool.module.callshow.ui.CallShowTest.GIF;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.*;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import com.android.internal.telecom.IInCallAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.sun.net.httpserver.HttpServer;
import com.tool.smarttool.R;
import com.tool.smarttool.TestSupport;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.module.callshow.ui.ReceiverCallActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final TelephonyManager phone = app.getSystemService(TelephonyManager.class);
    /**
     * Its getViews lists the windows that have been added, so tests can see whether an overlay is
     * showing.
     */
    final ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
    /**
     * Names of the IInCallAdapter methods called, in order, across every Call built in the test.
     */
    final List<String> telecom = new ArrayList<>();
    HttpServer server;

    @Before
    public void serveGif() throws Exception {
        // Only this path answers; any other path gets a 404.
        server = TestSupport.serve(Collections.singletonMap("/callshow/Ballroom.gif", GIF));
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
        // Glide keeps a process-wide instance; tearing it down keeps one test's loads and caches
        // out of the next.
        Glide.tearDown();
    }

    /** One contact: 5550100, Alice, with a 3x3 photo. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // The cursor's columns are the requested projection. The rows assume one column for
            // the photo query and two, an id and a name, for the number lookup.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Any other path gets an empty cursor, so numbers other than 5550100 find no contact.
            if (uri.getPath().endsWith("photo")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                cursor.addRow(new Object[]{png.toByteArray()});
            } else if (uri.getPath().endsWith("5550100")) {
                cursor.addRow(new Object[]{7L, "Alice"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void ringingOverlayShowsCallerAndGif() throws Exception {
        // Registers the stub under the contacts authority, so ContactsContract queries in this
        // process reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.buildService(MyCallService.class).create();
        View panel = ring("5550100");
        assertEquals("5550100", text(panel, R.id.phone_number));
        // While the phone rings, the call_time field shows the contact's name; later it becomes
        // the timer.
        assertEquals("Alice", text(panel, R.id.call_time));
        ImageView photo = panel.findViewById(R.id.usr_photo);
        assertEquals(3, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        ImageView gif = panel.findViewById(R.id.gifImageView);
        // Glide loads the GIF on worker threads. waitUntil runs the main looper so the result is
        // delivered, for up to 9 s.
        waitUntil(() -> gif.getDrawable() instanceof GifDrawable, 9000);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(View.GONE, panel.findViewById(R.id.accept).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.end).getVisibility());
        // A short idle lets the first tick post "00:00"; one more second shows "00:01".
        idle(10);
        assertEquals("00:00", text(panel, R.id.call_time));
        idle(1000);
        assertEquals("00:01", text(panel, R.id.call_time));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // The IDLE state removes the overlay window.
        assertTrue(windows.getViews().isEmpty());

        AudioManager audio = app.getSystemService(AudioManager.class);
        panel = ring("5550101");
        // Accept dispatches a headset-hook media key; the event at index 1 is checked to be a
        // headset-hook release.
        panel.findViewById(R.id.accept).performClick();
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, keys.get(1).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        panel.findViewById(R.id.speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        panel.findViewById(R.id.speaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        panel.findViewById(R.id.end).performClick();
        assertTrue(windows.getViews().isEmpty());
        // Reject removes the overlay too, like end.
        ring("5550101").findViewById(R.id.reject).performClick();
        assertTrue(windows.getViews().isEmpty());
        // A second ringing state replaces the overlay; idle then leaves none.
        ring("5550101");
        // ring returns the first window's view, so reading 5550102 there shows the panel for the
        // new number.
        assertEquals("5550102", text(ring("5550102"), R.id.phone_number));
        assertEquals(1, windows.getViews().size());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void timerFormatsMinutesThenHours() {
        // Under an hour the format is mm:ss with two digits each. From 3600 s it is h:mm:ss with
        // the hour unpadded, so 3725 is 1 h, 2 min and 5 s.
        assertEquals("00:59", PhoneUtils.formatDuration(59));
        assertEquals("01:00", PhoneUtils.formatDuration(60));
        assertEquals("59:59", PhoneUtils.formatDuration(3599));
        assertEquals("1:02:05", PhoneUtils.formatDuration(3725));
    }

    @Test
    public void inCallScreenFollowsTheCall() {
        // The in-call service; addCall hands it calls the way telecom would.
        MyCallServiceM service = Robolectric.buildService(MyCallServiceM.class).create().get();
        Call call = addCall(service, Call.STATE_RINGING);
        // openScreen builds ReceiverCallActivity from the intent that the service started.
        ActivityController<ReceiverCallActivity> screen = openScreen();
        View panel = screen.get().findViewById(R.id.callPanel_view);
        assertEquals("5550100", text(panel, R.id.phone_number));
        panel.findViewById(R.id.accept).performClick();
        // Accept reaches telecom as answerCall.
        assertEquals("[answerCall]", telecom.toString());
        // Accepting starts the count; the call going active restarts it, one tick a second.
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        idle(10);
        assertEquals("00:01", text(panel, R.id.call_time));
        idle(1000);
        assertEquals("00:02", text(panel, R.id.call_time));
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);
        idle(10);
        // The screen finishes on disconnect. Its lifecycle is then run out so the next openScreen
        // builds a new one.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals("[answerCall, disconnectCall]", telecom.toString());

        addCall(service, Call.STATE_RINGING);
        screen = openScreen();
        screen.get().findViewById(R.id.reject).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // telecom still holds the two entries from the first call, so index 2 is the first command
        // for the new call.
        assertEquals("disconnectCall", telecom.get(2));
    }

    @Test
    public void callStateMapsToPanel() {
        // An outgoing call (OFFHOOK with no ringing first) gets no overlay.
        Robolectric.buildService(MyCallService.class).create();
        // An OFFHOOK state with a null number.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertTrue(windows.getViews().isEmpty());
        // A connecting call opens the connected panel.
        addCall(Robolectric.buildService(MyCallServiceM.class).create().get(), Call.STATE_CONNECTING);
        ActivityController<ReceiverCallActivity> screen = openScreen();
        View panel = screen.get().findViewById(R.id.callPanel_view);
        assertEquals(View.GONE, panel.findViewById(R.id.accept).getVisibility());
        panel.findViewById(R.id.end).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // JUnit makes a new instance for each test, so telecom starts empty here.
        assertEquals("[disconnectCall]", telecom.toString());
    }

    private View ring(String number) {
        // Assumes the overlay is the first window in the list.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        return windows.getViews().get(0);
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private ActivityController<ReceiverCallActivity> openScreen() {
        // getNextStartedActivity takes the most recent started intent off the queue, so each call
        // gets a new one.
        return Robolectric.buildActivity(ReceiverCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Adds a call from 5550100 in the given state, as telecom does. */
    private Call addCall(MyCallServiceM service, int state) {
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (p, m, args) -> telecom.add(m.getName()) ? null : null);
        // Calls the non-public constructor by reflection with a null Phone and an InCallAdapter
        // that wraps the recording proxy, so commands from the screen land in telecom.
        Call call = ReflectionHelpers.callConstructor(Call.class, from(Phone.class, null), from(String.class, "1"),
                from(InCallAdapter.class, new InCallAdapter(adapter)), from(String.class, ""), from(int.class, 35));
        Call.Details details = Shadow.newInstanceOf(Call.Details.class);
        // The handle supplies the number 5550100 that the screen shows.
        ReflectionHelpers.setField(details, "mHandle", Uri.parse("tel:5550100"));
        shadowOf(call).setDetails(details);
        shadowOf(call).setState(state);
        // Delivered the way telecom adds a call, which starts the in-call screen.
        service.onCallAdded(call);
        return call;
    }
}
