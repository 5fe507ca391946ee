/*
 * Shows a memory-release screen that asks the system to kill background processes of other
 * packages, then counts a displayed percentage down while a clean icon spins and pulses. The
 * starting percentage arrives as an intent extra. handleIntent must store it before initData runs
 * startFreeAnimation, because the first tick displays residueMemory. Two AnimationSets restart
 * each other from their end listeners to form a loop, and a Handler-posted Runnable drives the
 * counter. When the counter reaches its threshold, the animation frame is hidden and the
 * completion view is shown. onDestroy cancels both sets and any pending countdown tick.
 */
package com.tool.smarttool.module.flashlight.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.tool.smarttool.R;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;
import com.tool.smarttool.ui.view.widget.NoPaddingTextView;
import com.tool.smarttool.ui.view.widget.SucceedView;

import java.util.List;

public class FreeMemoryActivity extends BaseTitleBarActivity {

    @BindView(R.id.iv_clean) ImageView ivClean;
    @BindView(R.id.tv_memory_percent) NoPaddingTextView tvMemoryPercent;
    @BindView(R.id.fl_release_anim) FrameLayout flReleaseAnim;
    @BindView(R.id.succeed_view) SucceedView succeedView;
    @BindView(R.id.ll_release_completion) LinearLayout llReleaseCompletion;

    /**
     * Rotates 0 to 360 degrees while scaling from 1.0 to 1.5 around the centre; it alternates with
     * shrinkAnimation, which scales back from 1.5 to 1.0.
     */
    private AnimationSet expandAnimation;
    private AnimationSet shrinkAnimation;
    /**
     * Kept in a field so onDestroy can remove any tick still queued on the handler.
     */
    private Runnable countdownTask;

    /**
     * Percentage shown and decremented by countdownTask; 80 is used when no extra is given.
     */
    private int residueMemory = 80;

    /**
     * Launches with request code 1 and passes the starting percentage under the key residueMemory,
     * which handleIntent reads back.
     */
    public static void start(Activity context, int residueMemory) {
        Intent intent = new Intent(context, FreeMemoryActivity.class);
        intent.putExtra("residueMemory", residueMemory);
        context.startActivityForResult(intent, 1);
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        residueMemory = intent.getIntExtra("residueMemory", 80);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        startFreeAnimation();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_free_memory;
    }

    @Override protected String getTitleText() {
        return "Free memory";
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (expandAnimation != null) expandAnimation.cancel();
        if (shrinkAnimation != null) shrinkAnimation.cancel();
        getHandler().removeCallbacks(countdownTask);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * Only animation 完成后就会隐藏动画控件和显示完成了
     */
    private void startFreeAnimation() {
        // Processes are killed up front, and the countdown that follows is a fixed sequence that
        // does not depend on how much memory was actually freed.
        killBackgroundApps();
        tvMemoryPercent.setText(String.valueOf(residueMemory));


        // Passing true makes the set's own interpolator apply to every child, so the rotation and
        // scale share the linear timing set below.
        expandAnimation = new AnimationSet(true);
        shrinkAnimation = new AnimationSet(true);
        LinearInterpolator lir = new LinearInterpolator();
        RotateAnimation ra =
                new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation sa =
                new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        ScaleAnimation saShrink =
                new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // The same RotateAnimation instance is added to both sets, so a change to ra affects both
        // halves of the loop.
        expandAnimation.addAnimation(ra);
        expandAnimation.addAnimation(sa);
        expandAnimation.setInterpolator(lir);
        expandAnimation.setDuration(600);
        // Fill-after leaves the icon at 1.5 scale when expand ends, so shrink starts from that
        // size without a visible jump.
        expandAnimation.setFillAfter(true);

        ivClean.startAnimation(expandAnimation);

        shrinkAnimation.addAnimation(ra);
        shrinkAnimation.addAnimation(saShrink);
        shrinkAnimation.setInterpolator(lir);
        shrinkAnimation.setDuration(600);
        shrinkAnimation.setFillAfter(true);

        // Each set starts the other when it ends, so the icon loops every 1200 ms (600 + 600)
        // until onDestroy cancels the sets.
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                if (ivClean != null && shrinkAnimation != null) {
                    ivClean.startAnimation(shrinkAnimation);
                }
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                if (ivClean != null && expandAnimation != null) {
                    ivClean.startAnimation(expandAnimation);
                }
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        // Shows the current value and then decrements it. From 80, values 80 down to 40 are
        // followed by 90 ms waits, and values 39 down to 34 by 180 ms waits. Showing 33 drops the
        // value to 32 and ends the count. A start value of 33 or less ends after the first tick.
        countdownTask = new Runnable() {
            @Override public void run() {
                tvMemoryPercent.setText(String.valueOf(residueMemory--));
                if (residueMemory <= 32) {// 这里表示动画完成
                    getHandler().removeCallbacks(this);
                    // 动画和数值都完成了，那就显示完成了
                    flReleaseAnim.setVisibility(View.GONE);
                    llReleaseCompletion.setVisibility(View.VISIBLE);

                    succeedView.start();// start succeedView
                } else if (residueMemory <= 38) {// 接近结束时放慢计数
                    getHandler().postDelayed(this, 180);
                } else {
                    getHandler().postDelayed(this, 90);
                }
            }
        };

        // The first tick is queued rather than run inline, so it runs after initData returns.
        getHandler().post(countdownTask);
    }

    /**
     * For every running process whose importance value is above IMPORTANCE_VISIBLE (less important
     * than visible), calls killBackgroundProcesses on each of its packages; that call needs the
     * KILL_BACKGROUND_PROCESSES permission. A null process list is skipped.
     */
    private void killBackgroundApps() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (int i = 0; i < appProcessInfos.size(); i++) {
                ActivityManager.RunningAppProcessInfo appProcess = appProcessInfos.get(i);
                String[] pkgList = appProcess.pkgList;
                if (appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    for (int j = 0; j < pkgList.length; j++) {
                        activityManager.killBackgroundProcesses(pkgList[j]);
                    }
                }
            }
        }
    }
}
