// Stand-in for HelloDaemon's DaemonEnv: remembers the work service and its wake-up interval, starts
// the service and keeps waking it with a repeating AlarmManager alarm.
package com.xdandroid.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Keep-alive setup: {@link #initialize} once, then {@link #startServiceMayBind} starts the service
 * and schedules an alarm that starts it again every wake-up interval, so a killed service comes
 * back. {@link AbsWorkService#cancelJobAlarmSub()} cancels that alarm.
 */
public final class DaemonEnv {

    /**
     * Interval used when initialize is given null: six minutes.
     */
    private static final int DEFAULT_WAKE_UP_INTERVAL = 6 * 60 * 1000;
    private static final int WAKE_UP_REQUEST_CODE = 0x4D;

    private static Context sApp;
    private static Class<? extends AbsWorkService> sServiceClass;
    private static int sWakeUpInterval = DEFAULT_WAKE_UP_INTERVAL;
    /**
     * The service the current alarm starts, or null when no alarm is scheduled.
     */
    private static Class<? extends Service> sScheduledClass;

    private DaemonEnv() {
    }

    /**
     * Stores the application context, the work service class and the wake-up interval in
     * milliseconds (null keeps six minutes).
     */
    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, Integer wakeUpInterval) {
        sApp = app.getApplicationContext();
        sServiceClass = serviceClass;
        if (wakeUpInterval != null && wakeUpInterval > 0) {
            sWakeUpInterval = wakeUpInterval;
        }
    }

    /**
     * Starts serviceClass and schedules a repeating alarm that starts it again every wake-up
     * interval. Does nothing before initialize.
     */
    public static void startServiceMayBind(Class<? extends Service> serviceClass) {
        if (sApp == null) {
            return;
        }
        Intent intent = new Intent(sApp, serviceClass);
        // HelloDaemon also binds to the service here; this stub only starts it.
        sApp.startService(intent);

        cancelWakeUp();
        AlarmManager alarmManager = (AlarmManager) sApp.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getService(sApp, WAKE_UP_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + sWakeUpInterval, sWakeUpInterval, pendingIntent);
        sScheduledClass = serviceClass;
    }

    /**
     * Called by every AbsWorkService as it is created. In a process the alarm restarted, nothing
     * has called initialize, and this gives cancelWakeUp the context and class it needs.
     */
    static void onServiceCreated(AbsWorkService service) {
        if (sApp == null) {
            sApp = service.getApplicationContext();
        }
        if (sServiceClass == null) {
            sServiceClass = service.getClass();
        }
    }

    /**
     * Cancels the wake-up alarm: the one startServiceMayBind scheduled in this process, else the
     * work service's, which an earlier process may have left with AlarmManager. Nothing happens if
     * there is none.
     */
    static void cancelWakeUp() {
        Class<? extends Service> scheduledClass = sScheduledClass != null ? sScheduledClass : sServiceClass;
        if (sApp == null || scheduledClass == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getService(sApp, WAKE_UP_REQUEST_CODE,
                new Intent(sApp, scheduledClass), PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) sApp.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            pendingIntent.cancel();
        }
        sScheduledClass = null;
    }
}
