/*
 * Checks the home module: the splash delay before the main screen, and that each main tile starts
 * a screen that survives setup. It also covers a long press that pins a shortcut after a confirm
 * dialog, the storage permission flow after denials, and that back finishes the main screen. Each
 * test builds its own activities and reads started intents, dialogs and permission requests from
 * Robolectric's shadows.
 */
package com.tool.smarttool.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.provider.Settings;

import com.tool.smarttool.R;
import com.tool.smarttool.module.callshow.ui.CallShowMainActivity;
import com.tool.smarttool.module.clean.ui.ClearFileActivity;
import com.tool.smarttool.module.filemanager.ui.FileManagerActivity;
import com.tool.smarttool.module.filetransfer.ui.FileTransferActivity;
import com.tool.smarttool.module.flashlight.ui.FlashlightActivity;
import com.tool.smarttool.module.home.ui.MainActivity;
import com.tool.smarttool.module.home.ui.WelcomeActivity;
import com.tool.smarttool.module.scancode.ui.ScanCodeMainActivity;
import com.tool.smarttool.module.wallpaper.WallpaperMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashStartsMainAfterOneAndAHalfSeconds() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After 1400 ms nothing has started. A further 200 ms, 1600 in all, passes the
        // one-and-a-half-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreen() {
        int[] tiles = {R.id.iv_clean, R.id.iv_flashlight, R.id.iv_file_manager, R.id.iv_file_send,
                R.id.iv_call_show, R.id.iv_scan_code, R.id.iv_wallpaper};
        Class<?>[] screens = {ClearFileActivity.class, FlashlightActivity.class, FileManagerActivity.class,
                FileTransferActivity.class, CallShowMainActivity.class, ScanCodeMainActivity.class,
                WallpaperMainActivity.class};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tiles and screens are parallel arrays, so tile i must start screens[i].
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // Reading the next started activity consumes it, so each pass sees only its own tile's
            // start.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup();
            assertFalse(screen.get().isFinishing());
            // Destroyed before the next tile so that screens do not stay alive across passes.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void longPressPinsAShortcutOnConfirm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A long press shows a confirm dialog. Confirming pins a shortcut whose id is
        // "Flashlight".
        main.findViewById(R.id.iv_flashlight).performLongClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_popup_confirm).performClick();
        assertFalse(prompt.isShowing());
        ShortcutManager manager = main.getSystemService(ShortcutManager.class);
        assertEquals("Flashlight", manager.getPinnedShortcuts().get(0).getId());
    }

    @Test
    public void storagePermissionIsAskedAgainAfterDenial() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Setup itself requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // With a rationale allowed the request simply repeats.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The denial is fed straight to the activity. A fresh request object shows that it asked
        // again.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // assertNotSame compares references, so any newly recorded request passes, even one for
        // the same permission.
        assertNotSame(request, shadow.getLastRequestedPermission());

        // Without one the dialog points to this app's settings, and resuming asks again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_popup_confirm).performClick();
        Intent settings = shadow.getNextStartedActivity();
        // The settings intent reaches this app's details through a package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.tool.smarttool", settings.getDataString());
        // Captured just before the pause and resume, so the check sees only a request that
        // resuming makes.
        request = shadow.getLastRequestedPermission();
        controller.pause().resume();
        assertNotSame(request, shadow.getLastRequestedPermission());
    }

    @Test
    public void backClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the main screen finishes it.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
