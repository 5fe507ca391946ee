/*
 * Asks the home-screen launcher to pin a shortcut that opens a given activity. It uses the app
 * context from MyApp and registers a broadcast to ShortcutReceiver as the completion callback. On
 * launchers that cannot pin shortcuts the request is skipped, and the caller gets no error.
 */
package com.tool.smarttool.module.home.shortcut;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.tool.smarttool.app.MyApp;

/** 桌面快捷方式创建类 */
public final class ShortcutCreator {
    public static void pinShortcut(Class<?> targetClass, int resId, String title) {
        Context context = MyApp.getContext();
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            //构建快捷方式点击的意图
            Intent intent = new Intent(context, targetClass);
            // The intent names the activity class explicitly, and ACTION_VIEW is set because a
            // shortcut intent must carry an action.
            intent.setAction(Intent.ACTION_VIEW);
            // The title serves as both the shortcut id and its short label below, so pinning again
            // with the same title uses the same id.
            IconCompat icon = IconCompat.createWithResource(context, resId);
            //构建快捷方式
            ShortcutInfoCompat shortcutInfo =
                    new ShortcutInfoCompat.Builder(context, title)
                    .setIcon(icon)
                    .setShortLabel(title)
                    .setIntent(intent).build();
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
            // whose IntentSender the launcher fires toward ShortcutReceiver once the shortcut is
            // pinned.
            PendingIntent shortcutCallbackIntent =
                    PendingIntent.getBroadcast(context, 0, new Intent(context, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, shortcutCallbackIntent.getIntentSender());
        }
    }
}
