// Stand-in for HelloDaemon's AbsWorkService: a keep-alive Service base whose start command runs the
// subclass's should-stop / start-work / stop-work / is-running hooks.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base for a long-running work service. Each start (including the periodic wake-up DaemonEnv
 * schedules) asks {@link #shouldStopService}: if it says yes the work is stopped and the service
 * stops itself; otherwise the work is started unless {@link #isWorkRunning} says it already runs.
 * The service is sticky, so the system restarts it after killing it.
 */
public abstract class AbsWorkService extends Service {

    /**
     * True stops the work and the service instead of starting anything.
     */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /**
     * True when the work is already running, so a new start leaves it alone.
     */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    /**
     * The binder for {@link #onBind(Intent)}; the second argument is always null.
     */
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /**
     * Called when the user removes the app's task, which usually ends the process soon after.
     */
    public abstract void onServiceKilled(Intent rootIntent);

    /**
     * Cancels the periodic wake-up alarm that DaemonEnv.startServiceMayBind scheduled, if any.
     */
    public static void cancelJobAlarmSub() {
        DaemonEnv.cancelWakeUp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DaemonEnv.onServiceCreated(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null answer from a hook counts as false.
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            stopWork(intent, flags, startId);
            stopSelf();
        } else if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Unlike HelloDaemon, which starts the service again after calling onServiceKilled, this
        // stub only calls the hook and restarts nothing.
        onServiceKilled(rootIntent);
    }
}
