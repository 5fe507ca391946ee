package com.tool.smarttool.app;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application Robolectric uses in every test (it picks Test + the manifest's class): MyApp on
 * a device with one camera, "0", added before any code asks for the camera list. TorchController
 * reads that list once per process, whichever test touches it first. ButterKnife's click debounce
 * is a static flag that only the main looper turns back on, so each test starts with it on.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        super.onCreate();
        shadowOf((CameraManager) getSystemService(CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
