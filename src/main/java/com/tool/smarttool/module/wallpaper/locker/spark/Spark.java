/*
 * Draws many sparks using a single Spark object. Each draw call takes one 10-int row holding
 * progress, duration and the start, end and two control points. It loads that state, or gives a
 * finished row a new random curve from the touch point while active. It then advances one frame
 * and draws a glowing, randomly coloured circle on the cubic Bezier at progress / duration.
 * Finally it writes the state back into the row. The Point fields and counters are shared scratch
 * state, so rows must be handled one at a time.
 */
package com.tool.smarttool.module.wallpaper.locker.spark;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

//火花对象
public class Spark {

    private Paint paint;
    private Point start, end, control1, control2;
    private float radius = 0, duration = 0, progress = 0;
    private Random random = new Random();
    private int originY;
    private int originX;
    public boolean active = false;

    public Spark() {
        initPaint();
    }

    /**
     * 绘制火花到指定画布
     *
     * @param canvas 画布
     * @param x      触摸点x坐标
     * @param y      触摸点y坐标
     * @param array  保存单个火花状态的数组(进度, 时长, 各控制点坐标)
     * @return 更新后的array
     */
    public int[] draw(Canvas canvas, int x, int y, int[] array) {
        this.originX = x;
        this.originY = y;
        progress = array[0];
        duration = array[1];
        // A fresh row (0, 0) counts as finished, so it gets a new curve only while active is true
        // and otherwise stays idle.
        if (progress != duration || active == false) {
            // 同步控制点
            if (start != null) start.set(array[2], array[3]);
            if (end != null) end.set(array[4], array[5]);
            if (control1 != null) control1.set(array[6], array[7]);
            if (control2 != null) control2.set(array[8], array[9]);
        } else {
            //本次特效播放完毕; 刷新控制点
            // initialize control point
            int halfWidth = SparkView.screenWidth / 2;
            // With a 1080-pixel screen, halfWidth is 540. Usually the duration is 1..135 frames;
            // in 1 of 15 cases (type 0) it is 1..540.
            duration = randomOffset(halfWidth, random.nextInt(15)) + 1;
            progress = 0;

            start = new Point(originX, originY);
            // The end point lies about duration pixels from the start, so longer-lived sparks
            // travel farther.
            end = randomPoint(start.x, start.y, (int) duration);

            // Control points lie within halfWidth / 8 of their end (67 pixels on a 1080-wide
            // screen). This needs a screen at least 16 pixels wide so the nextInt bound is
            // positive.
            control1 = randomPoint(start.x, start.y, random.nextInt(halfWidth / 8));
            control2 = randomPoint(end.x, end.y, random.nextInt(halfWidth / 8));
        }

        //更新进度与半径
        advance();

        if (start != null && end != null && control1 != null && control2 != null) {
            //控制点齐全时绘制
            float t = progress / duration;
            Point p = bezierPoint(t, start, control1, control2, end);

            // Every channel, alpha included, is random in 128..255, so the spark flickers between
            // light colours each frame.
            paint.setColor(Color.argb(random.nextInt(128) + 128, random.nextInt(128) + 128, random.nextInt(128) + 128, random.nextInt(128) + 128));
            canvas.drawCircle(p.x, p.y, radius, paint);
        }

        // advance zeroes progress and duration when a spark reaches its end, so a finished spark
        // shows up here as both being 0.
        if (progress == duration) {
            //重置状态
            array[0] = 0;
            array[1] = 0;
        } else {
            //同步控制数组
            array[0] = (int) progress;
            array[1] = (int) duration;

            array[2] = start.x;
            array[3] = start.y;
            array[4] = end.x;
            array[5] = end.y;

            array[6] = control1.x;
            array[7] = control1.y;
            array[8] = control2.x;
            array[9] = control2.y;
        }
        return array;
    }

    // 计算并更新Progress与Radius
    private void advance() {
        // With duration 10, progress 1..4 gives radius 0.8, 1.6, 2.4, 3.2. At progress 5 (exactly
        // half) no branch matches, so the radius stays 3.2. Progress 6..9 gives 3.2, 2.4, 1.6,
        // 0.8, and at 10 everything resets to 0.
        progress++;
        if (progress < duration / 2 && progress != 0) {
            radius = (progress / (duration / 2)) * 4;
        } else if (progress > duration / 2 && progress < duration) {
            radius = 4 - ((progress / (duration / 2)) - 1) * 4;
        } else if (progress >= duration) {//reset
            progress = 0;
            duration = 0;
            radius = 0;
        }
    }

    //返回指定坐标 指定延展半径的随机点.
    private Point randomPoint(int originX, int originY, int radius) {
        // nextInt needs a positive bound, so a zero or negative radius becomes 1.
        if (radius <= 0) {
            radius = 1;
        }
        // x * x + y * y = radius * radius;
        int random_x = random.nextInt(radius);
        // y is chosen so the point lies on the circle: radius 5 and x 3 give y 4.
        int random_y = (int) Math.sqrt(radius * radius - random_x * random_x);

        return new Point(originX + randomSign(random_x), originY + randomSign(random_y));
    }

    private int randomOffset(int value, int type) {
        // Type 0 uses the full range; any other type uses a quarter of it.
        if (type != 0) {
            return random.nextInt(value / 4);
        } else {
            return random.nextInt(value);
        }
    }

    private int randomSign(int number) {
        if (random.nextBoolean()) {
            return number;
        } else return 0 - number;
    }

    /**
     * Cubic Bezier: (1-t)^3·start + 3(1-t)^2·t·control1 + 3(1-t)·t^2·control2 + t^3·end. The
     * running sum is truncated to int after each term.
     */
    private Point bezierPoint(float t, Point start, Point control1, Point control2, Point end) {
        Point p = new Point();
        float u = 1 - t;
        float tt = t * t;
        float uu = u * u;
        float uuu = uu * u;
        float ttt = tt * t;

        p.x = (int) (uuu * start.x);
        p.y = (int) (uuu * start.y);
        p.x = (int) (p.x + 3 * uu * t * control1.x);
        p.y = (int) (p.y + 3 * uu * t * control1.y);
        p.x = (int) (p.x + 3 * u * tt * control2.x);
        p.y = (int) (p.y + 3 * u * tt * control2.y);
        p.x = (int) (p.x + (ttt * end.x));
        p.y = (int) (p.y + (ttt * end.y));
        return p;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);//防抖动

        paint.setStyle(Paint.Style.FILL);
        // SOLID blur draws the circle opaque, with a 9-pixel glow outside its edge.
        paint.setMaskFilter(new BlurMaskFilter(9, BlurMaskFilter.Blur.SOLID));
    }
}
