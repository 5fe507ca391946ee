/*
 * Keep-alive worker built on AbsWorkService that restarts LockerService periodically. startWork
 * begins an RxJava timer that calls LockerService.start every 10 seconds. stopTrace sets the
 * static stop flag, which the base class reads through shouldStopService. It also disposes the
 * timer and cancels the scheduled job and alarm. State is held in static fields so stopTrace can
 * be called without an instance.
 */
package com.tool.smarttool.module.wallpaper.locker.service;

import android.content.Intent;
import android.os.IBinder;

import com.xdandroid.hellodaemon.AbsWorkService;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TraceService extends AbsWorkService {

    //是否 任务完成, 不再需要服务运行?
    public static boolean stopRequested = false;
    /**
     * Static, so stopTrace and isWorkRunning see the same timer from anywhere.
     */
    public static Disposable disposable;

    public static void stopTrace() {
        stopRequested = true;
        // Disposing the timer also triggers doOnDispose, which cancels the job and alarm before
        // the call below does it again.
        if (disposable != null) {
            disposable.dispose();
        }
        //取消 Job / Alarm / Subscription
        cancelJobAlarmSub();
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        //返回true 会停止服务
        return stopRequested;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // Every 10 seconds restarts LockerService; when the timer is disposed the job and alarm are cancelled.
        disposable = Observable.interval(10, TimeUnit.SECONDS)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        AbsWorkService.cancelJobAlarmSub();
                    }
                }).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        // The tick count is ignored; each tick is only a trigger to start
                        // LockerService.
                        LockerService.start(TraceService.this.getBaseContext());
                    }
                });
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // This also sets stopRequested, and no shown code sets it back to false.
        stopTrace();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        //定时器未被取消时, 任务仍在运行
        return disposable != null && !disposable.isDisposed();
    }

    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent intent) {

    }
}
