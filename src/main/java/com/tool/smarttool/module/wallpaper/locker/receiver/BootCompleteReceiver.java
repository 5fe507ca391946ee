/*
 * Reacts to any broadcast it receives by asking LockerService to start, which does nothing unless
 * the lock-screen setting is on.
 */
package com.tool.smarttool.module.wallpaper.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tool.smarttool.module.wallpaper.locker.service.LockerService;

// 系统启动广播接收器
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LockerService.start(context);
    }
}
