/*
 * Receives the broadcast that ShortcutCreator registers as its pin-request callback.
 */
package com.tool.smarttool.module.home.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
