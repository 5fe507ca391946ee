/*
 * Drives the scan-code screen under Robolectric by granting the camera permission, registering a
 * back-facing camera and pushing synthetic NV21 preview frames through the shadow camera's preview
 * callback. The frame helper paints a real QR code into the luminance plane, so the activity's
 * decoder runs on genuine input. The tests then read the hint and type views and the clipboard.
 * They read the activity's private camera field by reflection, so they rely on it being set once
 * setup() returns.
 */
package com.tool.smarttool.module.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tool.smarttool.R;
import com.tool.smarttool.module.scancode.ui.ScanCodeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    /**
     * The cast assumes the id names a TextView.
     */
    private static String text(ScanCodeMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An NV21 frame of the preview's size whose luminance plane holds a QR code of text. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luminance plane followed by an interleaved chroma plane at a quarter
        // of that size, so a 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // White luminance everywhere, so a null text yields a blank frame with no code in it.
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            // The code is square with a side equal to the preview height. Its rows fit inside each
            // frame row only while the height is at most the width.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    // Row y of the luminance plane starts at y * width, so the code sits in the
                    // top-left corner. Dark modules become 0 and light ones 255.
                    nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
                }
            }
        }
        return nv21;
    }

    /**
     * The permission and camera 0 must exist before setup(), which runs the activity through
     * create, start and resume.
     */
    private ActivityController<ScanCodeMainActivity> openWithCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        return Robolectric.buildActivity(ScanCodeMainActivity.class).setup();
    }

    @Test
    public void aQrFrameShowsItsTextAndCopyPutsItOnTheClipboard() throws Exception {
        ActivityController<ScanCodeMainActivity> controller = openWithCamera();
        ScanCodeMainActivity activity = controller.get();
        // The frames below go to whichever preview callback the activity set on this camera.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        shadowOf(camera).invokePreviewCallback(frame(camera, "https://example.org/item/42"));
        assertEquals("https://example.org/item/42", text(activity, R.id.tv_hint));
        // The type label is expected to classify an http address as a URL.
        assertEquals("URL", text(activity, R.id.tv_type));
        activity.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/item/42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Scan again must restart the preview, or the next frame would never reach the decoder.
        activity.findViewById(R.id.tv_scan_again).performClick();
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame(camera, "hello world"));
        // Text that is not an address is labelled as plain text.
        assertEquals("Text", text(activity, R.id.tv_type));
        // Finishing the lifecycle lets the activity release the camera before the next test
        // registers camera 0 again.
        controller.pause().stop().destroy();
    }

    @Test
    public void aFrameWithNoCodeKeepsScanningAndADeniedCameraIsExplained() throws Exception {
        ActivityController<ScanCodeMainActivity> controller = openWithCamera();
        ScanCodeMainActivity activity = controller.get();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // The hint shown while waiting, before any code is decoded.
        String waiting = text(activity, R.id.tv_hint);
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // A frame with no code changes nothing, and the next assertion shows that scanning is
        // still live.
        assertEquals(waiting, text(activity, R.id.tv_hint));
        shadowOf(camera).invokePreviewCallback(frame(camera, "second frame"));
        assertEquals("second frame", text(activity, R.id.tv_hint));
        controller.pause().stop().destroy();

        // A fresh activity is built with the permission denied, and the denial result is delivered
        // by calling the callback directly.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScanCodeMainActivity denied = Robolectric.buildActivity(ScanCodeMainActivity.class).setup().get();
        denied.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(text(denied, R.id.tv_hint).startsWith("The camera is needed"));
    }
}
