package com.tool.smarttool.module.wallpaper.locker.service;

import android.content.Intent;
import android.os.IBinder;

import com.xdandroid.hellodaemon.AbsWorkService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TraceService extends AbsWorkService {

    //是否 任务完成, 不再需要服务运行?
    public static boolean stopRequested = false;
    public static Disposable disposable;

    public static void stopTrace() {
        stopRequested = true;
        if (disposable != null) {
            disposable.dispose();
        }
        //取消 Job / Alarm / Subscription
        cancelJobAlarmSub();
    }

    /**
     * Checked to decide whether the work should stop instead of starting.
     */
    @Override
    public Boolean a(Intent intent, int flags, int startId) {
        //返回true 会停止服务
        return stopRequested;
    }

    @Override
    public void b(Intent intent, int flags, int startId) {
        // Every 10 seconds restarts LockerService; on completion the job and alarm are cancelled.
        disposable = b.a.b_2.a(10, TimeUnit.SECONDS)
                .a(new Action() {
                    @Override
                    public void run() throws Exception {
                        AbsWorkService.cancelJobAlarmSub();
                    }
                }).a(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LockerService.start(TraceService.this.getBaseContext());
                    }
                });
    }

    @Override
    public void c(Intent intent, int flags, int startId) {
        stopTrace();
    }

    @Override
    public Boolean d(Intent intent, int flags, int startId) {
        //定时器未被取消时, 任务仍在运行
        return disposable != null && !disposable.isDisposed();
    }

    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

    @Override
    public void a(Intent intent) {

    }
}
