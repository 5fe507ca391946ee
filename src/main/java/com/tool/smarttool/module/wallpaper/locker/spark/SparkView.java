/*
 * Transparent SurfaceView layered above the window that draws touch sparks on its own thread.
 * surfaceCreated starts a loop that clears the surface each frame. It then passes each of 400
 * state rows to the single Spark together with the latest touch point, aiming for about 10 ms per
 * frame. Touch events on the UI thread write the touch position and spark.active, which the draw
 * thread reads. init stores the screen size in static fields that Spark uses to size its curves.
 */
package com.tool.smarttool.module.wallpaper.locker.spark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Date;
import java.util.Random;

public class SparkView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Static and set by each SparkView.init, so Spark reads whichever size was stored last.
     */
    public static int screenWidth;
    public static int screenHeight;
    private volatile boolean running;
    private Thread drawThread;
    private Spark spark;
    private Random random = new Random();
    private SurfaceHolder holder;
    private Canvas canvas;
    private double touchX;
    private double touchY;

    public SparkView(Context context) {
        super(context);
        init();
    }

    public SparkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SparkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        //使绘图结果在最上层显示
        setZOrderOnTop(true);
        //设置该SurfaceView 默认不填充任何颜色
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        spark = new Spark();

        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void run() {
        //每行保存一个火花的状态, 传入draw, 达到同时绘制多个火花的目的.
        int[][] array = new int[400][10];
        while (running) {
            Date start = new Date();
            try {
                canvas = holder.lockCanvas(null);
                if (canvas != null) {
                    synchronized (holder) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        for (int[] temp : array) {
                            spark.draw(canvas, (int) touchX, (int) touchY, temp);
                        }
                        // Pads each frame to about 10 ms: drawing in 4 ms sleeps 6, and drawing in
                        // 12 ms sleeps 0.
                        long gap = 10 - (new Date().getTime() - start.getTime());
                        Thread.sleep(Math.max(0, gap));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    try {
                        // Posting in finally returns the locked canvas even when drawing threw.
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setActive(boolean active) {
        // Lets callers switch spark creation on or off without a touch; the next touch event
        // overrides it.
        this.spark.active = active;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int number = event.getPointerCount();
        // Events with more than one pointer are ignored, and active keeps its previous value.
        if (number == 1) {
            //用户单指触摸才有反应。
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    spark.active = true;
                    touchX = event.getX();
                    touchY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    spark.active = false;
                    break;
            }
        }
        // Returning true keeps move and up events coming for this gesture.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new draw thread starts for each surface creation; running stops it when the surface
        // goes, and surfaceDestroyed waits for it to end.
        running = true;
        drawThread = new Thread(this);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop exits after the frame in progress ends.
        running = false;
        try {
            // The surface must not be drawn on once this returns.
            drawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
