package com.tool.smarttool.files;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tool.smarttool.app.MyApp;
import com.tool.smarttool.model.CallerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device helpers: permissions, screen and status-bar sizes, contacts, audio, keyboard, the default
 * dialer and toasts. Methods without a Context use the application's.
 */
public class PhoneUtils {

    /**
     * Request code of the runtime-permission request; results arrive in the activity's
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 100;

    /**
     * Asks for the permissions that are not granted yet.
     *
     * @return false when every permission is already granted, true when a request was issued
     */
    public static boolean requestPermissions(Activity activity, String[] permissions) {
        // Only the missing permissions are requested. An empty array returns false and asks
        // nothing.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]),
                REQUEST_CODE_PERMISSIONS);
        return true;
    }

    /**
     * Height of the system status bar in px, 0 if the platform does not name one.
     */
    public static int getStatusBarHeight() {
        Resources resources = MyApp.getContext().getResources();
        // getIdentifier returns 0 when no such resource exists, hence the 0 fallback.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return MyApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MyApp.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Converts dp to px, rounded to the nearest pixel.
     */
    public static int dipToPx(float dp) {
        float density = MyApp.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 3dp at density 1.5 is 4.5, which
        // gives 5. Negative values truncate toward zero instead.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Pulls down the notification shade. StatusBarManager is hidden API, so it is reached by
     * reflection; where that fails nothing happens.
     */
    public static void expandStatusBar() {
        try {
            // This service has no public Context constant, so it is named by string. It may be
            // null on some builds.
            Object service = MyApp.getContext().getSystemService("statusbar");
            if (service == null) {
                return;
            }
            Method expand = service.getClass().getMethod("expandNotificationsPanel");
            expand.invoke(service);
        } catch (Exception e) {
            Logger.log("expandStatusBar failed: " + e);
        }
    }

    /**
     * Formats a duration as "mm:ss", or "h:mm:ss" from one hour on; e.g. 75 gives "01:15" and
     * 3725 gives "1:02:05".
     */
    public static String formatDuration(long seconds) {
        // Negative input shows as "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        // With 3725: 3725 % 3600 = 125, and 125 / 60 = 2 minutes.
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Looks the number up in the contacts.
     *
     * @return the contact's name and photo (the photo may be null), or null if no contact has it
     */
    public static CallerInfo getContactByPhone(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        String[] projection = {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = resolver.query(lookupUri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        long contactId;
        String name;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Id and name are read before the cursor closes. The photo needs the id for a second
            // lookup.
            contactId = cursor.getLong(0);
            // The name column may be null, so CallerInfo may carry a null name.
            name = cursor.getString(1);
        } finally {
            cursor.close();
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Bitmap photo = null;
        // Returns null when the contact has no photo, and the photo then stays null.
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
        if (in != null) {
            try {
                // decodeStream returns null for data it cannot decode.
                photo = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to release
                }
            }
        }
        return new CallerInfo(name, photo);
    }

    public static void setSpeakerphone(Context context, boolean on) {
        // getSystemService may return null, in which case the call does nothing.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Whether this app is the default phone app. Always false below M, which has no such role.
     */
    public static boolean isDefaultDialer(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Without a telecom service the app is not treated as the default dialer.
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager != null
                && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    /**
     * Opens the system prompt that makes this app the default phone app (M and above).
     */
    public static void requestDefaultDialer(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("no default dialer prompt: " + e);
        }
    }

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void showToast(final String message) {
        // A Toast needs a looper thread, so calls from other threads are posted to the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApp.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApp.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
