/*
 * Background service that watches the phone's call state and draws a full-screen MyCallView
 * overlay for incoming calls. The PhoneStateListener drives it: RINGING builds and adds a new view
 * with the caller's number, OFFHOOK starts the view's timer and marks it connected, and IDLE
 * removes it. The view reports back through CallPanelListener. Its end-call action runs
 * endCallByReflection and then hides the overlay, and its media-button request sends a
 * headset-hook key event. The callViewShown flag guards removal, so hideCallView can be called any
 * number of times.
 */
package com.tool.smarttool.module.callshow.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tool.smarttool.module.callshow.constants.CallActions;
import com.tool.smarttool.module.callshow.listener.CallPanelListener;
import com.tool.smarttool.module.callshow.widget.MyCallView;

import java.lang.reflect.Method;

public class MyCallService extends Service implements CallPanelListener {
    Context context;

    DisplayMetrics displayMetrics;
    TelephonyManager telephonyManager;
    WindowManager windowManager;
    String phoneNumber;
    /**
     * True only between a successful addView and the matching removeView; hideCallView reads it to
     * decide whether anything needs removing.
     */
    boolean callViewShown;
    MyCallView callView;
    /**
     * Built once in onCreate and reused for every overlay the service adds.
     */
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // The number from each callback is stored before the switch, so showCallView can hand
            // it to the new view.
            MyCallService.this.phoneNumber = phoneNumber;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    hideCallView();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {
                        if (callView != null) {
                            // With no overlay present, for example when no RINGING state came
                            // first, OFFHOOK changes nothing.
                            callView.startTimer().showConnected();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    showCallView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        displayMetrics = getResources().getDisplayMetrics();
        try {
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Registering here tracks call states for as long as the service lives. The try keeps
            // a failure to reach TelephonyManager from aborting the rest of onCreate.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The overlay is a toast-type window in RGBA_8888 format, so it needs no activity of its
        // own to appear over other apps.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the window below, and FLAG_LAYOUT_IN_SCREEN
        // lets the overlay lay out over the full screen area.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // The size is fixed from the display metrics at service creation, for example 1080 by 1920
        // pixels. A later rotation does not change it.
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops call-state callbacks. An overlay still on screen is removed too, as no
            // later state would remove it.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideCallView();
    }

    private void showCallView() {
        // A ringing state while an overlay is shown replaces it, so none is left on screen.
        hideCallView();
        try {
            callView = new MyCallView(context);
            callView.setListener(this);
            callView.setPhoneNumber(phoneNumber);
            // callViewShown is set only after addView returns. If addView throws, the flag stays
            // false and hideCallView skips removal.
            windowManager.addView(callView, layoutParams);
            callViewShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideCallView() {
        try {
            // Returning early when nothing is shown means repeat calls from IDLE, onDestroy and
            // onCallEnded do nothing after the first.
            if (!callViewShown) {
                return;
            }
            windowManager.removeView(callView);
            // The view is released after it leaves the window. Both fields are then reset, so the
            // next RINGING state starts from scratch.
            callView.releaseResources();
            callView = null;
            callViewShown = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallEnded() {
        // The call is ended first, and the overlay is removed at once instead of waiting for the
        // IDLE state.
        endCallByReflection();
        hideCallView();
    }

    @Override
    public void onMediaButtonRequested() {
        sendMediaKeyEvent();
    }

    @Override
    public void onCallIdle() {
        // An idle report is handled exactly like an end-call request.
        onCallEnded();
    }

    private void endCallByReflection() {
        try {
            // Fetches the telephony interface through a declared method of the TelephonyManager's
            // runtime class, then calls endCall on it with no arguments. If either lookup fails,
            // invokeMethod returns null, so the call keeps running and only a stack trace is
            // printed.
            Object telephony = MyCallService.invokeMethod(telephonyManager, CallActions.GET_TELEPHONY_METHOD);
            if (telephony != null) {
                MyCallService.invokeMethod(telephony, CallActions.END_CALL_METHOD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMediaKeyEvent() {
        try {
            KeyEvent eventDown;
            KeyEvent eventUp;
            // Before Lollipop, an ordered MEDIA_BUTTON broadcast carrying only a key-up event is
            // sent. From Lollipop on, AudioManager receives a down event followed by an up event,
            // which together make one headset-hook press.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, eventUp);
                sendOrderedBroadcast(intent, null);
            } else {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                am.dispatchMediaKeyEvent(eventDown);
                am.dispatchMediaKeyEvent(eventUp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a method by name through reflection and returns its result. It returns null when the
     * object is null, the name is empty, or anything throws. Parameter types come from each
     * argument's runtime class, so a method declared with a primitive or supertype parameter is
     * not matched. Only methods declared by the object's own class are searched, not inherited
     * ones. With no arguments, paramClass stays null, which getDeclaredMethod treats as an empty
     * parameter list.
     */
    public static Object invokeMethod(Object object, String methodName, Object... params) {
        Object ret = null;
        try {
            if (object == null || TextUtils.isEmpty(methodName)) {
                return ret;
            }
            Class[] paramClass = null;
            if (params != null && params.length > 0) {
                paramClass = new Class[params.length];
            }
            if (paramClass != null) {
                int size = params.length;
                for (int i = 0; i < size; i++) {
                    paramClass[i] = params[i].getClass();
                }
            }
            Method method = object.getClass().getDeclaredMethod(methodName, paramClass);
            method.setAccessible(true);
            ret = method.invoke(object, params);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound: returning null means no client can bind to it.
        return null;
    }
}
