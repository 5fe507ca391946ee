/*
 * Background service that shows the lock screen whenever the display turns off. The static start
 * helper starts it only when the lock-screen setting equals 1, using startForegroundService on
 * Android O and later. onStartCommand then promotes it to foreground with a minimal-importance
 * notification. onCreate registers the screen receiver and onDestroy removes it, and each
 * screen-off event rechecks the setting before opening LockScreenActivity.
 */
package com.tool.smarttool.module.wallpaper.locker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tool.smarttool.R;
import com.tool.smarttool.app.MyApp;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.files.Logger;
import com.tool.smarttool.module.wallpaper.locker.ui.LockScreenActivity;

// 锁屏服务
public class LockerService extends Service {

    private ScreenReceiver screenReceiver;//广播事件接收

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();///注册屏幕广播事件接收器
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The setting check and the version check together guard only the notification block; the
        // START_STICKY return below runs in every case.
        if (UserConfigHelper.loadUserConfig().getLockScreenOpen() == 1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "smart_tool_001";
                String CHANNEL_ONE_NAME = "Smart Tool";
                NotificationManager manager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                // A channel with an existing id is not added twice, so this runs on every start
                // command without creating duplicates.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);

                manager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(LockerService.this, CHANNEL_ONE_ID);

                Intent lockScreenIntent = new Intent(LockerService.this, LockScreenActivity.class);
                // Tapping the notification opens the lock screen.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(LockerService.this, 0,
                        lockScreenIntent, 0);
                Notification notification = builder.setContentTitle("Smart Tool")
                        .setContentText("Lock screen service")
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentIntent(resultPendingIntent)
                        .build();

                // Android O and later expect a service started through startForegroundService to
                // call startForeground.
                startForeground(111, notification);
            }
        // The system recreates the service after killing it.
        return START_STICKY;
    }

    public static void start(Context context) {
        // The setting is read on each call, so the service is not started while the lock screen is
        // switched off.
        if (UserConfigHelper.loadUserConfig().getLockScreenOpen() == 1) {
            try {
                Intent intent = new Intent(context, LockerService.class);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LockerService.class));
    }

    private void registerScreenReceiver() {
        // A second call while a receiver is registered does nothing, so there is never more than
        // one registration.
        if (screenReceiver != null)
            return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, intentFilter);
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver == null)
            return;
        unregisterReceiver(screenReceiver);
        // Cleared so that a later registerScreenReceiver call can register again.
        screenReceiver = null;
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Broadcasts with a null or empty action are ignored.
            if (TextUtils.isEmpty(action))
                return;

            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.log("\u5c4f\u5e55\u5173\u95ed");
                // The setting is checked again here, so turning it off stops the lock screen from
                // appearing even while the service still runs.
                if (UserConfigHelper.loadUserConfig().getLockScreenOpen() == 1)
                    LockScreenActivity.start(context);//启动锁屏界面
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is used only in started mode.
        return null;
    }
}
