/*
 * Keeps a foreground notification with a custom layout that offers a torch button and a clean
 * button. onCreate builds the layout, the channel and the notification once, then starts the
 * service in the foreground under id 121. The buttons send the broadcasts "CLICK_OPEN_CLOSE" and
 * "CLICK_CLEAN", which FlashlightActivity's receiver handles. The torch icon changes when a
 * CountHolder arrives on EventBus: its count is used as a drawable id and the notification is
 * reposted under the same id. The activity starts and stops this service.
 */
package com.tool.smarttool.module.flashlight.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.tool.smarttool.R;
import com.tool.smarttool.data.CountHolder;
import com.tool.smarttool.files.Logger;
import com.tool.smarttool.module.home.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyService extends Service {
    private Notification notification;
    private NotificationManager notificationManager; //通知栏管理器对象
    private NotificationCompat.Builder builder;
    private RemoteViews contentView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The check prevents a second registration, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contentView = new RemoteViews(getPackageName(), R.layout.notify_service_layout);
        contentView.setImageViewResource(R.id.iv_icon, R.mipmap.ic_launcher);
        contentView.setImageViewResource(R.id.iv_flashlight, R.drawable.icon_notify_close_flish);
        contentView.setImageViewResource(R.id.iv_clean, R.drawable.icon_notify_clean);
        // Both broadcasts use request code 0, but their actions differ, so the system keeps them
        // as two separate PendingIntents.
        contentView.setOnClickPendingIntent(R.id.iv_flashlight, PendingIntent.getBroadcast(this, 0, new Intent("CLICK_OPEN_CLOSE"), 0));
        contentView.setOnClickPendingIntent(R.id.iv_clean, PendingIntent.getBroadcast(this, 0, new Intent("CLICK_CLEAN"), 0));
        Intent intent = new Intent(NotifyService.this, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from Android 8.0, and the channel must be created before a notification
        // on that id is posted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "smart_tool_002";
            String channelName = "Smart Tool";
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(channel);
        }

        // The id passed here matches the channel created above; on versions before 8.0 the builder
        // ignores it.
        builder = new NotificationCompat.Builder(this, "smart_tool_002");
        notification = builder.setContentTitle("This is content title").setContentText("This is content text").setContent(contentView).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher).setDefaults(8).setVibrate(new long[]{0})
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)).build();
        // Id 121 is reused in eventNotifyIcon, so each icon update replaces this notification
        // instead of adding a second one.
        startForeground(121, notification);
    }

    /**
     * Runs on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventNotifyIcon(CountHolder countHolder) {
        // A copy of the first view keeps its images and click intents; only the torch icon changes.
        RemoteViews contentView = this.contentView.clone();
        contentView.setImageViewResource(R.id.iv_flashlight, countHolder.getCount());
        notification = builder.setContent(contentView).build();
        notificationManager.notify(121, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.log("onDestroy");
        EventBus.getDefault().unregister(this);
        // Passing true also removes the notification from the status bar.
        stopForeground(true);
        super.onDestroy();
    }
}
