/*
 * Robolectric tests for the file-manager home screen. It shows storage use as text and a bar from
 * StatFs figures and counts files of each kind found on external storage. Tapping a kind opens
 * FileListActivity for that kind, and tapping the storage row opens it for the whole storage root.
 * The first test has storage granted up front; the second grants it while the screen is open and
 * expects the same scan to follow.
 */
package com.tool.smarttool.module.filemanager.ui;

import static com.tool.smarttool.TestSupport.makeFile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.TestSupport;
import com.tool.smarttool.module.filemanager.ui.filelist.FileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Test
    public void showsStorageUseAndKindCountsAndOpensTheList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.grantStorage();
        File root = Environment.getExternalStorageDirectory();
        // The asserted text implies 4096-byte blocks: 250 × 4096 = 1,024,000 B shows as 1000 KB
        // available, and 1000 × 4096 = 4,096,000 B as 3.91 MB total; used is (1000 - 250) / 1000 =
        // 0.75.
        ShadowStatFs.registerStats(root, 1000, 250, 250);
        String[] files = {"Music/a.mp3", "Music/b.MP3", "Movies/c.mp4", "Pictures/d.jpg", "Docs/e.txt",
                "Docs/f.pdf", "Deep/1/2/deep.txt", "Deep/1/2/3/deeper.txt", "Download/x.apk",
                "Download/g.zip", "Download/zipnotes"};
        // Matching ignores case (b.MP3 is Music), zipnotes has no .zip extension so Zip counts
        // only g.zip, and Document's 4 include the two nested files under Deep.
        for (String file : files) {
            makeFile(file, 1);
        }
        // A six-day-old file still counts for Music (3 files) but is meant to fall outside Recent.
        makeFile("Old/old.mp3", 1).setLastModified(System.currentTimeMillis() - 6 * 86_400_000L);
        // Docs lists an old file first; the one after it is still recent.
        new File(root, "Docs").listFiles()[0].setLastModified(System.currentTimeMillis() - 6 * 86_400_000L);

        ActivityController<FileManagerActivity> controller =
                Robolectric.buildActivity(FileManagerActivity.class).setup();
        FileManagerActivity screen = controller.get();
        TextView usage = screen.findViewById(R.id.tv_memory_usage);
        // The usage text ends in MB once the stats are shown; the following idle lets layout and
        // the kind counts settle.
        TestSupport.waitUntil(() -> usage.getText().toString().endsWith("MB"), 5000);
        TestSupport.idle(1000);
        assertEquals("Storage available:1000 KB/total:3.91 MB", usage.getText().toString());
        double total = screen.findViewById(R.id.view_total_memory).getWidth();
        // The used bar's width over the total bar's is the used fraction, 0.75.
        assertEquals(0.75, screen.findViewById(R.id.view_used_memory).getWidth() / total, 0.01);

        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            cells.append(((TextView) cell.findViewById(R.id.tv_file_type_name)).getText()).append(' ')
                    .append(((TextView) cell.findViewById(R.id.tv_file_type_count)).getText()).append(", ");
        }
        assertEquals("Music 3 files, Video 1 file, Image 1 file, Document 4 files, Apk 1 file, "
                + "Zip 1 file, Recent 8 files, ", cells.toString());

        // The third cell is Image; its tap passes the kind's name as fileClassify.
        grid.getChildAt(2).performClick();
        Intent kind = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), kind.getComponent().getClassName());
        assertEquals("Image", kind.getStringExtra("fileClassify"));
        // The storage row passes the root path and an empty kind, meaning plain browsing.
        screen.findViewById(R.id.ll_memory_usage_state).performClick();
        Intent storage = shadowOf(screen).getNextStartedActivity();
        assertEquals(root.getAbsolutePath(), storage.getStringExtra("filePath"));
        assertEquals("", storage.getStringExtra("fileClassify"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aGrantOnTheScreenScansAndOpensTheList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(root, 1000, 250, 250);
        makeFile("Pictures/d.jpg", 1);
        ActivityController<FileManagerActivity> controller =
                Robolectric.buildActivity(FileManagerActivity.class).setup();
        FileManagerActivity screen = controller.get();
        // Discards the permission request so the next started activity read is the list screen.
        shadowOf(screen).getNextStartedActivity(); // the storage request
        TestSupport.answerStorageGrant(screen);
        TextView usage = screen.findViewById(R.id.tv_memory_usage);
        TestSupport.waitUntil(() -> usage.getText().toString().endsWith("MB"), 5000);
        View image = ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(2);
        assertEquals("1 file", ((TextView) image.findViewById(R.id.tv_file_type_count)).getText().toString());
        screen.findViewById(R.id.ll_memory_usage_state).performClick();
        assertEquals(root.getAbsolutePath(), shadowOf(screen).getNextStartedActivity().getStringExtra("filePath"));
        controller.pause().stop().destroy();
    }
}
