/*
 * Robolectric tests for the file list screen. It works either as a browser of a folder, opened
 * with an empty kind, or as a list of one kind of file, such as Image or Recent. open() builds the
 * screen with intent extras and keeps controller and screen for the helpers, and @After destroys
 * the controller, so every test must call open(). names() and row() read only the row views that
 * are laid out, hence the tall h1200dp screen. Dialog actions go through the latest dialog's
 * confirm button. Background work such as sizes, copies, zips and kind scans is awaited with
 * waitUntil, while plain UI updates are checked after a short idle.
 */
package com.tool.smarttool.module.filemanager.ui.filelist;

import static com.tool.smarttool.TestSupport.makeFile;
import static com.tool.smarttool.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tool.smarttool.R;
import com.tool.smarttool.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FileListTest {

    /**
     * Set by open(); a test that reopens destroys the old one first, and tearDown destroys the
     * last.
     */
    private ActivityController<FileListActivity> controller;
    private FileListActivity screen;
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        TestSupport.grantStorage();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void browseEntersFoldersAndGoesBack() throws Exception {
        makeFile("A/inner.txt", 1);
        new File(root, "B").mkdirs();
        makeFile("c.txt", 1);
        open("");
        assertEquals(Arrays.asList("A", "B", "c.txt"), names());
        row("A").performClick();
        assertEquals(Arrays.asList("inner.txt"), names());
        // Entering a folder adds a path tab, and clicking the first tab returns to the root and
        // drops the later ones.
        assertEquals(2, tabs().getChildCount());
        tabs().getChildAt(0).performClick();
        assertEquals(Arrays.asList("A", "B", "c.txt"), names());
        assertEquals(1, tabs().getChildCount());
        row("B").performClick();
        // An empty folder shows the no-data view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data).getVisibility());
        // A search in the empty folder finds nothing of the folder above.
        click(R.id.tv_find_file);
        ((EditText) screen.findViewById(R.id.edit_find_file_name)).setText("c");
        click(R.id.iv_find_file);
        assertEquals(0, list().getAdapter().getItemCount());
        // Back from a subfolder goes up one level and hides the no-data view; back at the root
        // finishes the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(Arrays.asList("A", "B", "c.txt"), names());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openingAFileViewsItAndAnApkAsksForInstallRights() throws Exception {
        // Clears FileProvider's static cache so the provider's path setup is read fresh for this
        // test's application.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        makeFile("note.txt", 3);
        makeFile("app.apk", 3);
        open("");
        row("note.txt").performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Files are shared through the app's FileProvider authority under the "external" path
        // name, with the MIME type taken from the extension.
        assertEquals("content://com.tool.smarttool.fileprovider/external/note.txt", view.getDataString());
        assertEquals("text/plain", view.getType());
        // With install rights denied, an apk tap sends the user to this package's unknown-sources
        // setting instead of viewing it.
        shadowOf(screen.getPackageManager()).setCanRequestPackageInstalls(false);
        row("app.apk").performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.tool.smarttool", settings.getDataString());
    }

    @Test
    public void sortPopupOrdersByNameSizeOrDate() throws Exception {
        // Modified times are b 3000 s, c 2000 s and A 1000 s, so date order, newest first, is b,
        // c, A.
        makeFile("b.txt", 10).setLastModified(3000_000L);
        makeFile("A.txt", 10).setLastModified(1000_000L);
        makeFile("c/big.bin", 500);
        new File(root, "c").setLastModified(2000_000L);
        open("");
        assertEquals(Arrays.asList("A.txt", "b.txt", "c"), names());
        sort(R.id.rb_sort_size);
        // Size order puts folder c first because of its 500-byte content, then the two 10-byte
        // files in name order; it is polled since it may not be ready at once.
        waitUntil(() -> names().equals(Arrays.asList("c", "A.txt", "b.txt")), 5000);
        sort(R.id.rb_sort_date);
        assertEquals(Arrays.asList("b.txt", "c", "A.txt"), names());
        sort(R.id.rb_sort_name);
        assertEquals(Arrays.asList("A.txt", "b.txt", "c"), names());
    }

    @Test
    public void findFiltersByNameIgnoringCase() throws Exception {
        makeFile("Report.TXT", 1);
        makeFile("photo.jpg", 1);
        makeFile("old_report.doc", 1);
        open("");
        click(R.id.tv_find_file);
        ((EditText) screen.findViewById(R.id.edit_find_file_name)).setText("rEpOrT");
        click(R.id.iv_find_file);
        // Matching is a case-insensitive substring test, and the order ignores case too: 'o' <
        // 'r', although ASCII puts 'R' before 'o'.
        assertEquals(Arrays.asList("old_report.doc", "Report.TXT"), names());
    }

    @Test
    public void selectAllThenDeleteEmptiesTheFolder() throws Exception {
        makeFile("x.txt", 1);
        makeFile("y/z.txt", 1);
        open("");
        click(R.id.tv_multi_select);
        click(R.id.tv_select_all);
        click(R.id.tv_delete_file);
        confirm();
        waitUntil(() -> screen.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE, 5000);
        // Select-all deletion also removes the non-empty folder y.
        assertEquals(0, root.list().length);
    }

    @Test
    public void createMakesAFileAndRefreshRereads() throws Exception {
        makeFile("a.txt", 1);
        open("");
        click(R.id.tv_create_file);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_popup_file_name)).setText("new.txt");
        confirm();
        assertTrue(new File(root, "new.txt").isFile());
        waitUntil(() -> names().equals(Arrays.asList("a.txt", "new.txt")), 5000);
        // A file made after the listing appears only after a refresh.
        makeFile("later.txt", 1);
        click(R.id.tv_refresh_file);
        assertEquals(Arrays.asList("a.txt", "later.txt", "new.txt"), names());
    }

    @Test
    public void copyAndMoveIntoAFolderNeverOverwrite() throws Exception {
        makeFile("a.txt", 4);
        makeFile("b.txt", 4);
        makeFile("dest/b.txt", 9);
        open("");
        rowAction("a.txt", R.id.tv_copy_file);
        // Copying keeps the source, and dest had no a.txt, so the copy succeeds.
        pickFolder("dest");
        waitUntil(() -> "copy success".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(4, new File(root, "dest/a.txt").length());
        assertTrue(new File(root, "a.txt").exists());
        rowAction("b.txt", R.id.tv_move_file);
        pickFolder("dest");
        // dest already holds a 9-byte b.txt, so the move fails and both files stay as they were.
        waitUntil(() -> "move failed".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(9, new File(root, "dest/b.txt").length());
        assertTrue(new File(root, "b.txt").exists());
        // With the clash gone, the same move succeeds and leaves only a.txt and dest at the root.
        new File(root, "dest/b.txt").delete();
        rowAction("b.txt", R.id.tv_move_file);
        pickFolder("dest");
        waitUntil(() -> names().equals(Arrays.asList("a.txt", "dest")), 5000);
        assertEquals(4, new File(root, "dest/b.txt").length());
    }

    @Test
    public void rowRenameInfoZipUnzipAndDelete() throws Exception {
        Files.write(makeFile("docs/in/deep.txt", 0).toPath(), "zipped".getBytes());
        // 86,400,000 ms is one day after the epoch; the shown date is 1970-01-01 or 1970-01-02
        // depending on the time zone, hence the prefix check.
        makeFile("old.txt", 2).setLastModified(86_400_000L);
        open("");
        rowAction("old.txt", R.id.tv_rename_file);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_popup_file_name)).setText("new.txt");
        confirm();
        waitUntil(() -> names().contains("new.txt"), 5000);
        rowAction("new.txt", R.id.tv_file_info);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_info_time) != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("File name:new.txt", text(info, R.id.tv_info_name));
        assertEquals("File size:2 B", text(info, R.id.tv_info_size));
        assertEquals("File type:txt", text(info, R.id.tv_info_type));
        assertTrue(text(info, R.id.tv_info_time), text(info, R.id.tv_info_time).startsWith("Modify time:1970-01-0"));
        info.findViewById(R.id.tv_popup_confirm).performClick();
        rowAction("docs", R.id.tv_zip_file);
        waitUntil(() -> names().contains("docs.zip"), 5000);
        // Zipping docs again while docs.zip exists fails with a toast.
        rowAction("docs", R.id.tv_zip_file);
        waitUntil(() -> "Compression files failed".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The zip action on a .zip row unzips into "<name>-expand", keeping the archive's docs/in
        // folder path.
        rowAction("docs.zip", R.id.tv_zip_file);
        waitUntil(() -> names().contains("docs.zip-expand"), 5000);
        assertEquals("zipped", new String(Files.readAllBytes(new File(root, "docs.zip-expand/docs/in/deep.txt").toPath())));
        rowAction("new.txt", R.id.tv_remove_file);
        confirm();
        waitUntil(() -> !names().contains("new.txt"), 5000);
        assertFalse(new File(root, "new.txt").exists());
    }

    @Test
    @Config(qualifiers = "+w360dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aZipRowKeepsEachActionOnOneLine() throws Exception {
        makeFile("a.zip", 1);
        open("");
        ViewGroup actions = row("a.zip").findViewById(R.id.ll_file_actions);
        assertEquals("Unzip", text(actions, R.id.tv_zip_file));
        for (int i = 0; i < actions.getChildCount(); i++) {
            TextView action = (TextView) actions.getChildAt(i);
            assertEquals(action.getText().toString(), 1, action.getLineCount());
            // Each action's text must fit its inner width: view width minus both total paddings is
            // at least the measured text width.
            assertTrue(action.getText().toString(), action.getWidth() - action.getTotalPaddingLeft()
                    - action.getTotalPaddingRight() >= action.getPaint().measureText(action.getText().toString()));
        }
    }

    @Test
    public void kindModeListsItsFilesAndSortsThem() throws Exception {
        // b.PNG counts as an image despite the upper-case extension; c.txt does not, so Image
        // lists a.jpg and b.PNG.
        makeFile("Pictures/b.PNG", 50).setLastModified(System.currentTimeMillis() - 1000);
        makeFile("DCIM/a.jpg", 5);
        makeFile("DCIM/c.txt", 5);
        open("Image");
        waitUntil(() -> names().equals(Arrays.asList("a.jpg", "b.PNG")), 5000);
        sort(R.id.rb_sort_size);
        // Size order puts b.PNG (50 B) before a.jpg (5 B).
        assertEquals(Arrays.asList("b.PNG", "a.jpg"), names());
        // Destroyed here because open() replaces controller and tearDown only destroys the last
        // one.
        controller.pause().stop().destroy();
        open("Recent");
        waitUntil(() -> names().equals(Arrays.asList("a.jpg", "b.PNG", "c.txt")), 5000);
    }

    @Test
    public void recentFindsNewFilesAmongOldOnesAndRefreshesIntoANewList() throws Exception {
        for (int i = 0; i < 4; i++) {
            // All four are dated one day after the epoch, so none counts as recent until one is
            // touched below.
            makeFile("d/f" + i + ".txt", 1).setLastModified(86_400_000L);
        }
        File[] listed = new File(root, "d").listFiles();
        File recent = listed[listed.length - 1]; // an old file is listed before it
        recent.setLastModified(System.currentTimeMillis());
        open("Recent");
        waitUntil(() -> names().equals(Arrays.asList(recent.getName())), 5000);
        // Keeps a reference to the list the adapter showed before the refresh, to check after it.
        List<?> shown = ((BaseQuickAdapter<?, ?>) list().getAdapter()).getData();
        assertTrue(recent.delete());
        click(R.id.tv_refresh_file);
        waitUntil(() -> names().isEmpty(), 5000);
        // The worker filled a list of its own; the one on screen was never changed off the main thread.
        assertEquals(1, shown.size());
    }

    /**
     * filePath is the root for every test, and an empty fileClassify means plain browsing.
     */
    private void open(String kind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("filePath", root.getAbsolutePath()).putExtra("titleName", "Inner storage")
                .putExtra("fileClassify", kind);
        controller = Robolectric.buildActivity(FileListActivity.class, intent).setup();
        screen = controller.get();
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recycler_view);
    }

    private ViewGroup tabs() {
        return screen.findViewById(R.id.ll_path_tab_group);
    }

    private List<String> names() {
        // Idling first lets posted updates and layout run, so the names read are current.
        TestSupport.idle(100);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // Only attached child views are read, so the list must be tall enough to show every
            // row.
            names.add(text(list().getChildAt(i), R.id.tv_file_name));
        }
        return names;
    }

    private View row(String name) {
        names();
        for (int i = 0; i < list().getChildCount(); i++) {
            if (name.equals(text(list().getChildAt(i), R.id.tv_file_name))) {
                return list().getChildAt(i);
            }
        }
        // Fails with the missing name so a test shows which row it expected.
        throw new AssertionError("no row " + name);
    }

    private void rowAction(String name, int action) {
        row(name).findViewById(action).performClick();
    }

    private void pickFolder(String name) {
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView folders = popup.findViewById(R.id.lv_popup_folders);
        for (int i = 0; i < folders.getCount(); i++) {
            // Picks the popup entry equal to the folder name, with its position passed as both
            // position and id.
            if (name.equals(folders.getItemAtPosition(i))) {
                folders.performItemClick(null, i, i);
            }
        }
        confirm();
    }

    private void sort(int choice) {
        click(R.id.tv_sort_file);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(choice).performClick();
        confirm();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // A short idle lets the click's posted work and any popup it opens settle.
        TestSupport.idle(10);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_confirm).performClick();
    }

    private static String text(Object parent, int id) {
        // Works on a Dialog or a View, since rows and dialogs are both searched for text.
        View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
