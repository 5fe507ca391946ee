/*
 * Switches the camera flash on and off through one lazily built shared instance. From Android 6.0
 * it sets torch mode on the first id the CameraManager lists. Below that it opens the old Camera
 * API, runs a preview into a dummy SurfaceTexture and sets the flash mode in cached Parameters.
 * flashOpen holds the user's on/off choice, which callers set, while torchOn tracks whether the
 * light is lit at this moment; the blinking code toggles the light only while flashOpen is true.
 */
package com.tool.smarttool.module.flashlight.torch;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.tool.smarttool.app.MyApp;

import java.io.IOException;

public class TorchController {

    private Boolean flashOpen = false;
    private Boolean torchOn = false;
    private CameraManager cameraManager;
    private Camera camera;
    private Parameters parameters;
    private String cameraId;
    private SurfaceTexture surfaceTexture;

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final TorchController INSTANCE = new TorchController();
    }

    private TorchController() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) MyApp.getContext().getSystemService(Context.CAMERA_SERVICE);
            try {
                // If the list is empty or the lookup fails, cameraId stays null. Later
                // setTorchMode calls then throw inside the caught blocks of turnOn and turnOff.
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            surfaceTexture = new SurfaceTexture(0);
            initCamera();
        }
    }

    public static TorchController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setFlashOpen(Boolean flashOpen) {
        this.flashOpen = flashOpen;
    }

    public Boolean getFlashOpen() {
        return flashOpen;
    }

    public Boolean getTorchOn() {
        return torchOn;
    }

    /**
     * Does nothing from Android 6.0. Below that, it opens the camera only when none is held and
     * reads the parameters only once, so the repeated calls from onResume are cheap.
     */
    public synchronized void initCamera() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                if (camera == null) {
                    camera = Camera.open();
                    camera.setPreviewTexture(surfaceTexture);
                    camera.startPreview();
                }

                if (parameters == null) {
                    parameters = camera.getParameters();
                }
            } catch (IOException | RuntimeException e) {
                // A camera held by another app, or none, leaves camera null; turnOn tries again.
                e.printStackTrace();
            }
        }
    }

    public void turnOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, true);
                // torchOn changes only after the call succeeds; if it throws, the flag keeps its
                // previous value.
                torchOn = true;
            } else {
                if (camera == null) {
                    initCamera();
                }
                if (camera != null) {
                    parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    torchOn = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, false);
                torchOn = false;
            } else {
                if (camera != null) {
                    parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    torchOn = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needed only for the old API. After a release, turnOn reopens the camera through initCamera.
     */
    public synchronized void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

}
