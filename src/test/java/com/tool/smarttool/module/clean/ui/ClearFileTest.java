/*
 * Robolectric tests for the junk-cleaning screen. It walks external storage and sorts junk into
 * four kinds: empty file, log file, temporary file and useless apk. It shows the total and a size
 * for each kind, then deletes the checked kinds behind a timed animation; back and
 * storage-permission paths are covered too. open() queues blocking tasks on the shared
 * BackgroundExecutor and lifts them only after setup, recording that moment in released, so timing
 * checks measure from when the scan may run. Choreographer frames are paused so the endlessly
 * repeating scan circles do not spin the looper. apk() builds real apk files from the build's
 * resources.ap_, either naming this app's package or a changed one.
 */
package com.tool.smarttool.module.clean.ui;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_16LE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.TestSupport;
import com.tool.smarttool.app.stack.ActivityStack;
import com.tool.smarttool.executor.BackgroundExecutor;
import com.tool.smarttool.files.ApkInfoHelper;
import com.tool.smarttool.files.FileUtils;
import com.tool.smarttool.module.home.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ClearFileTest {

    /**
     * Set by open() and by the second half of the back test; each test destroys it itself.
     */
    private ActivityController<ClearFileActivity> controller;
    /**
     * Wall-clock time at which open() let the held executor tasks go.
     */
    private long released;

    @Before
    public void setUp() {
        // The scan circles repeat forever: frames then come only as the clock advances.
        ShadowChoreographer.setPaused(true);
        TestSupport.grantStorage();
    }

    @Test
    public void scanListsJunkPerKind() throws Exception {
        // An empty directory counts as an "Empty file"; its length depends on the file system, so
        // it is read back instead of assumed.
        File empty = new File(Environment.getExternalStorageDirectory(), "j/empty");
        empty.mkdirs();
        // Expected total is empty.length() + 600 + apk, where 600 = run.LOG 100 + b.tmp 200 +
        // c.temp 300; keep.txt and log.txt (a .txt name) are not counted, and zero.txt adds 0
        // bytes.
        TestSupport.makeFile("j/zero.txt", 0);
        TestSupport.makeFile("j/keep.txt", 50);
        TestSupport.makeFile("j/log.txt", 60);
        TestSupport.makeFile("j/a/run.LOG", 100);
        TestSupport.makeFile("j/b.tmp", 200);
        TestSupport.makeFile("j/c.temp", 300);
        // Only the copy naming this app's package is expected under "Useless apk"; the other one
        // is not counted.
        long apk = apk("j/app.apk", true);
        apk("j/other.apk", false);
        // Loads the apk parser first, so the walk ends well inside the scan's 3 s.
        ApkInfoHelper.getApkPackageName("target/resources.ap_");
        ClearFileActivity a = open();
        long total = empty.length() + 600 + apk;
        // tv_junk_size shows only the number half of formatSize's result, and should reach the
        // final total within 3 s.
        TestSupport.waitUntil(() -> text(a, R.id.tv_junk_size).equals(size(total)[0]), 3000);
        assertTrue(text(a, R.id.tv_path).startsWith(Environment.getExternalStorageDirectory().getPath()));
        TestSupport.waitUntil(() -> a.findViewById(R.id.rl_clean_view).isShown(), 8000);
        // The details view must not appear sooner than 3 s after the scan was released, even if
        // the walk ends earlier.
        assertTrue(System.currentTimeMillis() - released >= 3000);
        assertEquals("Find junk" + size(total)[0] + size(total)[1], text(a, R.id.tv_path));
        String[] kinds = {"Empty file", "Log file", "Temporary file", "Useless apk"};
        // Per-kind sizes in the order of kinds: Log 100 is run.LOG alone, and Temporary 500 is 200
        // + 300.
        long[] sizes = {empty.length(), 100, 500, apk};
        for (int i = 0; i < 4; i++) {
            assertEquals(size(sizes[i])[0] + size(sizes[i])[1],
                    ((TextView) row(a, kinds[i]).findViewById(R.id.tv_junk_size)).getText().toString());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void cleanDeletesCheckedKindsOnly() throws Exception {
        File empty = new File(Environment.getExternalStorageDirectory(), "j/empty");
        empty.mkdirs();
        File zero = TestSupport.makeFile("j/zero", 0);
        File log = TestSupport.makeFile("j/run.log", 100);
        File tmp = TestSupport.makeFile("j/b.tmp", 200);
        File apk = new File(Environment.getExternalStorageDirectory(), "j/app.apk");
        apk("j/app.apk", true);
        ClearFileActivity a = open();
        TestSupport.waitUntil(() -> a.findViewById(R.id.rl_clean_view).isShown(), 8000);
        // These two clicks leave Log and Useless apk unchecked, so only the other kinds are
        // deleted below.
        row(a, "Log file").findViewById(R.id.check_box).performClick();
        row(a, "Useless apk").findViewById(R.id.check_box).performClick();
        long start = System.currentTimeMillis();
        a.findViewById(R.id.tv_clean).performClick();
        TestSupport.idle(50);
        // The clean animation frame appears almost at once after the tap, with an animation
        // running on its image.
        assertTrue(a.findViewById(R.id.fl_clean_anim).isShown());
        assertNotNull(a.findViewById(R.id.iv_clean_anim).getAnimation());
        TestSupport.waitUntil(() -> a.findViewById(R.id.ll_clean_completion).isShown(), 10000);
        // The completion view appears no sooner than 5 s after the tap.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertFalse(a.findViewById(R.id.fl_clean_anim).isShown());
        // The success view has started its animator.
        assertNotNull(ReflectionHelpers.getField(a.findViewById(R.id.succeed_view), "animator"));
        assertFalse(empty.exists() || zero.exists() || tmp.exists());
        assertTrue(log.exists() && apk.exists());
        controller.pause().stop().destroy();
    }

    @Test
    public void aStorageRootThatCannotBeListedEndsTheScanWithNoJunk() throws Exception {
        // Deleting the empty storage root makes its listing fail; the scan must still finish and
        // report zero junk.
        assertTrue(Environment.getExternalStorageDirectory().delete());
        ClearFileActivity a = open();
        TestSupport.waitUntil(() -> a.findViewById(R.id.rl_clean_view).isShown(), 8000);
        assertEquals("Find junk" + size(0)[0] + size(0)[1], text(a, R.id.tv_path));
        controller.pause().stop().destroy();
    }

    @Test
    public void backLeavesDetailsThenCloses() throws Exception {
        // Other tests may leave a home screen registered; none counts once finishing.
        for (Activity m; (m = ActivityStack.getInstance().findActivity(MainActivity.class)) != null; ) {
            m.finish();
        }
        ClearFileActivity a = open();
        TestSupport.waitUntil(() -> a.findViewById(R.id.rl_clean_view).isShown(), 8000);
        // The first back leaves the details for the scan view without finishing.
        a.onBackPressed();
        assertTrue(a.findViewById(R.id.fl_scan_view).isShown());
        assertFalse(a.isFinishing());
        // The second back finishes, and with no home screen alive it starts MainActivity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();

        // With the home screen alive, back only closes (no scan: storage is denied).
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(ClearFileActivity.class).setup();
        ClearFileActivity b = controller.get();
        // No scan runs here, so the details view never appears and a single back finishes.
        b.onBackPressed();
        assertTrue(b.isFinishing());
        shadowOf(b).getNextStartedActivity(); // the storage request
        // No further start: with MainActivity alive, nothing relaunches it.
        assertNull(shadowOf(b).getNextStartedActivity());
        controller.destroy();
        main.destroy();
    }

    @Test
    public void aGrantOnTheScreenStartsTheScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.makeFile("j/b.tmp", 200);
        ClearFileActivity a = open();
        // Delivers a storage grant to the open screen, which must then start the scan itself.
        TestSupport.answerStorageGrant(a);
        TestSupport.waitUntil(() -> a.findViewById(R.id.rl_clean_view).isShown(), 8000);
        assertEquals(size(200)[0] + size(200)[1],
                ((TextView) row(a, "Temporary file").findViewById(R.id.tv_junk_size)).getText().toString());
        // The scan view added its circle views.
        assertTrue(((ViewGroup) a.findViewById(R.id.fl_scan_circle)).getChildCount() > 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void backRightAfterOpeningLeavesNoTaskBehind() {
        // No assertion: the test passes if idling after an early back and destroy raises no error
        // from leftover work.
        open();
        TestSupport.idle(150);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        TestSupport.idle(1000);
    }

    /** Builds the screen with the scan held back until it is up, as on a device. */
    private ClearFileActivity open() {
        // Three tasks that wait on hold are queued first, so work the screen submits during setup
        // queues behind them until countDown.
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            BackgroundExecutor.getInstance().execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        controller = Robolectric.buildActivity(ClearFileActivity.class).setup();
        // Taken just before countDown, so elapsed-time checks start from the release.
        released = System.currentTimeMillis();
        hold.countDown();
        return controller.get();
    }

    /** A copy of this build's resources apk (this app's package), or one naming another package. */
    private static long apk(String path, boolean installed) throws Exception {
        // makeFile creates the target, which the copy then overwrites in place.
        Path apk = TestSupport.makeFile(path, 0).toPath();
        Files.copy(Paths.get("target/resources.ap_"), apk, StandardCopyOption.REPLACE_EXISTING);
        if (!installed) {
            // Opens the apk as a zip file system; edits are written back into the archive when it
            // closes.
            try (FileSystem zip = FileSystems.newFileSystem(apk, (ClassLoader) null)) {
                Path m = zip.getPath("AndroidManifest.xml");
                // The binary manifest stores this string as UTF-16LE; read as ISO-8859-1 each byte
                // is one char, so other bytes survive unchanged, and the 9-char swap keeps its
                // 18-byte length so offsets stay valid.
                String xml = new String(Files.readAllBytes(m), ISO_8859_1);
                Files.write(m, xml.replace(utf16("smarttool"), utf16("smarttoox")).getBytes(ISO_8859_1));
            }
        }
        return Files.size(apk);
    }

    private static String utf16(String s) {
        // Each char becomes its two UTF-16LE bytes, each byte then one char: "ab" turns into 'a',
        // 0, 'b', 0.
        return new String(s.getBytes(UTF_16LE), ISO_8859_1);
    }

    private static String[] size(long bytes) {
        // The result is a pair of number and unit, which callers join as the screen does.
        return FileUtils.formatSize(bytes);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds a kind's row by its name label, failing with the kind's name if no row has it.
     */
    private static View row(Activity a, String kind) {
        ViewGroup rows = a.findViewById(R.id.ll_junk_parent_type_group);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (kind.equals(((TextView) row.findViewById(R.id.tv_junk_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(kind);
    }
}
