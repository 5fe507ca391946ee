/*
 * Opens the camera once the camera permission is granted, shows its preview on a SurfaceView and
 * hands each preview frame to a ZXing MultiFormatReader. The camera and the surface can become
 * ready in either order, so startPreview is called from both openCamera and surfaceCreated and
 * only proceeds when both are there. The first frame that decodes stops the preview and the frame
 * callbacks, keeps the text for the copy button and labels it URL or Text; Scan again clears that
 * and restarts the preview with callbacks. onDestroy detaches the callback and releases the
 * camera.
 */
package com.tool.smarttool.module.scancode.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tool.smarttool.R;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;

import java.io.IOException;

/**
 * Scan code screen: shows the camera preview and decodes each preview frame with ZXing until one
 * holds a QR or bar code, then shows its text and whether it is a URL.
 */
public class ScanCodeMainActivity extends BaseTitleBarActivity implements Camera.PreviewCallback,
        SurfaceHolder.Callback {

    /**
     * A single permission is requested, so onRequestPermissionsResult only checks result index 0.
     */
    private final String[] cameraPermission = {Manifest.permission.CAMERA};
    /**
     * One reader serves every frame; it is reset after each decode attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder holder;
    private TextView tvHint;
    private TextView tvType;
    /**
     * Null until a code is decoded and again after Scan again; the copy button does nothing while
     * it is null.
     */
    private String scannedText;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScanCodeMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code_main;
    }

    @Override
    protected String getTitleText() {
        return "Scan code";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvHint = findViewById(R.id.tv_hint);
        tvType = findViewById(R.id.tv_type);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
        findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scannedText != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("scan", scannedText));
                    PhoneUtils.showToast("Copied");
                }
            }
        });
        findViewById(R.id.tv_scan_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the camera never opened.
                if (camera != null) {
                    scannedText = null;
                    tvType.setText("");
                    tvHint.setText("Point the camera at a QR code or bar code");
                    // The callback was removed when a code was found, so it is set again before
                    // the preview restarts.
                    camera.setPreviewCallback(ScanCodeMainActivity.this);
                    camera.startPreview();
                }
            }
        });
        // False means the camera may already be used.
        if (!PhoneUtils.requestPermissions(this, cameraPermission)) {
            // When permissions are requested instead, opening waits for
            // onRequestPermissionsResult.
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission or an empty result array, as when the request is cancelled, both
        // show the hint.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            tvHint.setText("The camera is needed to scan codes: allow it to scan");
        }
    }

    private void openCamera() {
        try {
            // Camera.open returns null when there is no back-facing camera and throws when the
            // camera cannot be opened; both cases show the same hint.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            tvHint.setText("No camera is available");
            return;
        }
        camera.setPreviewCallback(this);
        // If the surface is not created yet this does nothing, and surfaceCreated starts the
        // preview later.
        startPreview();
    }

    /**
     * The preview shows once both the camera and the surface are there.
     */
    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            tvHint.setText("The camera preview failed");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so a later startPreview waits for a new surface.
        holder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Decodes the frame's luminance (the Y plane that starts every NV21 frame); a frame with no
     * code leaves the scan running.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size is read for each frame, since the Y plane's width and height are needed to read
        // the bytes.
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The crop is the whole frame, from 0,0 at full width and height, with no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // A frame without a readable code ends here, and the next frame is tried.
            return;
        } finally {
            // Runs after both success and failure, so each frame starts from a fresh reader state.
            reader.reset();
        }
        // The callback goes first, so no further frames are decoded while the result shows.
        cam.setPreviewCallback(null);
        cam.stopPreview();
        scannedText = result.getText();
        tvHint.setText(scannedText);
        tvType.setText(Patterns.WEB_URL.matcher(scannedText).matches() ? "URL" : "Text");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // The callback is removed before release so no frame reaches this screen after the
            // camera is freed.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }
}
