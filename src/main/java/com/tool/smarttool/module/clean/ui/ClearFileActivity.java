/*
 * Scans external storage for junk and then deletes the kinds of junk the user leaves checked. Once
 * storage permission is granted, a background task walks the storage tree. It sorts paths into
 * empty, log, temporary and APK lists and adds to per-type byte totals, while a 50 ms UI loop
 * copies the running path and totals to the screen and eight animated circles play. When the walk
 * ends, after at least 3 seconds, the loop stops and the result view appears. The clean button
 * deletes the checked lists on a background thread behind a spinning icon for at least 5 seconds,
 * then shows the success view.
 */
package com.tool.smarttool.module.clean.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tool.smarttool.R;
import com.tool.smarttool.app.stack.ActivityStack;
import com.tool.smarttool.executor.BackgroundExecutor;
import com.tool.smarttool.files.ApkInfoHelper;
import com.tool.smarttool.files.FileUtils;
import com.tool.smarttool.files.Logger;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.module.clean.widget.JunkParentTypeView;
import com.tool.smarttool.module.home.ui.MainActivity;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;
import com.tool.smarttool.ui.view.widget.SucceedView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClearFileActivity extends BaseTitleBarActivity {

    /**
     * Passed to PhoneUtils.requestPermissions; onRequestPermissionsResult looks only at the first
     * grant result.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Written by the scan thread and read by updateTask on the UI thread, so the path shown trails
     * the walk by up to one 50 ms tick.
     */
    private String currentPath;
    /**
     * The order fixes each row's index. Row 0 is the hidden cache row, and rows 1 to 4 are the
     * empty, log, temp and APK rows, which updateTask looks up by position.
     */
    private String[] junkTypeNames = new String[]{
            "Cache junk", "Empty file", "Log file", "Temporary file", "Useless apk"};

    /**
     * Absolute paths collected by scanFile, one list per junk type; the clean task deletes a whole
     * list when its row is checked.
     */
    private List<String> emptyFiles = new ArrayList<>();
    private List<String> logFiles = new ArrayList<>();
    private List<String> tempFiles = new ArrayList<>();
    private List<String> apkFiles = new ArrayList<>();

    private float scanRadiusX, scanRadiusY;
    private Runnable updateTask;

    /**
     * Byte totals built up by the scan thread. Every addition to a type total also goes to
     * totalSize, so totalSize equals the sum of the four type sizes.
     */
    private long totalSize, emptySize, logSize, tempSize, apkSize;
    /**
     * Holds the last formatted total as a number and a unit; updateTask sets it, and the final
     * message in scanJunk reuses it.
     */
    private String[] junkSizeParts;

    /**
     * Assigned from the row group by updateTask on each tick; the clean task reads the checked
     * state from these fields.
     */
    JunkParentTypeView cacheJunkView, emptyFileView, logFileView, tempFileView, apkJunkView;

    @BindView(R.id.ll_junk_parent_type_group)
    LinearLayout llJunkParentTypeGroup;
    @BindView(R.id.ll_scan_junk)
    LinearLayout llScanJunk;
    @BindView(R.id.fl_scan_circle)
    FrameLayout flScanCircle;
    @BindView(R.id.succeed_view)
    SucceedView succeedView;
    @BindView(R.id.ll_clean_completion)
    LinearLayout llCleanCompletion;
    @BindView(R.id.fl_clean_anim)
    FrameLayout flCleanAnim;
    @BindView(R.id.fl_scan_view)
    FrameLayout flScanView;
    @BindView(R.id.rl_clean_view)
    RelativeLayout rlCleanView;
    @BindView(R.id.tv_path)
    TextView tvPath;
    @BindView(R.id.tv_junk_size)
    TextView tvJunkSize;
    @BindView(R.id.tv_junk_size_unit)
    TextView tvJunkSizeUnit;
    @BindView(R.id.tv_go_view_details)
    TextView tvGoViewDetails;
    @BindView(R.id.iv_clean_anim)
    ImageView ivCleanAnim;

    /**
     * rotateTask reposts itself after each turn. rotateDuration grows by 10 ms per turn while it
     * is at most 600, so the spin slows from 100 ms per turn to a steady 610 ms after 51 turns.
     */
    private Runnable rotateTask;
    private int rotateDuration = 100;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The scan and circle animation start only when requestPermissions returns false. On the
        // other result, they start in onRequestPermissionsResult once storage is granted.
        if (!PhoneUtils.requestPermissions(this, storagePermissions)) {
            scanJunk();
            startScanCircles();
        }

        // Rows are added in junkTypeNames order. The cache row at index 0 is added but hidden,
        // which keeps indices 1 to 4 aligned with the other types.
        for (int i = 0; i < junkTypeNames.length; i++) {
            JunkParentTypeView view = new JunkParentTypeView(this);
            view.setJunkName(junkTypeNames[i]);
            if (i == 0) {
                view.setVisibility(View.GONE);
            }
            llJunkParentTypeGroup.addView(view);
        }

        // Reposts itself every 50 ms until scanJunk's finish or onDestroy removes it; the tvPath
        // check stops the loop without reposting once the views are unbound.
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (tvPath == null) return;
                junkSizeParts = FileUtils.formatSize(totalSize);
                tvPath.setText(currentPath);
                tvJunkSize.setText(junkSizeParts[0]);
                tvJunkSizeUnit.setText(junkSizeParts[1]);

                String[] emptySizeParts = FileUtils.formatSize(emptySize);
                String[] logSizeParts = FileUtils.formatSize(logSize);
                String[] tempSizeParts = FileUtils.formatSize(tempSize);
                String[] apkSizeParts = FileUtils.formatSize(apkSize);

                // Rows are fetched by position on every tick, which also fills the row fields that
                // the clean task later reads.
                cacheJunkView = (JunkParentTypeView) llJunkParentTypeGroup.getChildAt(0);
                cacheJunkView.setJunkSize(emptySizeParts[0] + emptySizeParts[1]);

                emptyFileView = (JunkParentTypeView) llJunkParentTypeGroup.getChildAt(1);
                emptyFileView.setJunkSize(emptySizeParts[0] + emptySizeParts[1]);

                logFileView = (JunkParentTypeView) llJunkParentTypeGroup.getChildAt(2);
                logFileView.setJunkSize(logSizeParts[0] + logSizeParts[1]);

                tempFileView = (JunkParentTypeView) llJunkParentTypeGroup.getChildAt(3);
                tempFileView.setJunkSize(tempSizeParts[0] + tempSizeParts[1]);

                apkJunkView = (JunkParentTypeView) llJunkParentTypeGroup.getChildAt(4);
                apkJunkView.setJunkSize(apkSizeParts[0] + apkSizeParts[1]);

                getHandler().postDelayed(this, 50);
            }
        };
        // Posted whether or not permission was granted, so the totals shown refresh even before
        // any scan has started.
        getHandler().post(updateTask);

    }

    private void startScanCircles() {
        // The horizontal travel is the screen width less 50 dp on each side. The vertical travel
        // needs the frame's laid-out height, so it is read inside flScanCircle.post, after layout.
        scanRadiusX = PhoneUtils.getScreenWidth() - PhoneUtils.dipToPx(50) * 2;
        flScanCircle.post(new Runnable() {
            @Override
            public void run() {
                scanRadiusY = flScanCircle.getHeight() - PhoneUtils.dipToPx(50) * 2;
                // Eight circles are added 100 ms apart, one for each start position, so index 0
                // appears at once and index 7 at 700 ms.
                for (int i = 0; i < 8; i++) {
                    final int index = i;
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addScanCircle(index);
                        }
                    }, i * 100);
                }
            }
        });
    }

    private void addScanCircle(int index) {
        ImageView imageView = new ImageView(ClearFileActivity.this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                PhoneUtils.dipToPx(46), PhoneUtils.dipToPx(46));
        TranslateAnimation anim = null;
        Interpolator interpolator = null;
        // Each index puts a 46 dp circle at one of eight spots on the frame edge: the corners and
        // the middle of each side, with top-left when no gravity is set. The circle then moves
        // half the travel toward the centre. For example, index 2 starts top-right and moves left
        // by scanRadiusX/2 and down by scanRadiusY/2.
        switch (index) {
            case 0: anim = new TranslateAnimation(0, scanRadiusX / 2, 0, scanRadiusY /2);
            interpolator = new AccelerateInterpolator();
                break;
            case 1:
                anim = new TranslateAnimation(0, 0, 0, scanRadiusY /2);
                interpolator = new LinearInterpolator();
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                anim = new TranslateAnimation(0, -scanRadiusX /2, 0, scanRadiusY /2);
                interpolator = new DecelerateInterpolator();
                lp.gravity = Gravity.RIGHT;
                break;
            case 3:
                anim = new TranslateAnimation(0, scanRadiusX /2, 0, 0);
                interpolator = new AccelerateInterpolator();
                lp.gravity = Gravity.CENTER_VERTICAL;
                break;
            case 4:
                anim = new TranslateAnimation(0, -scanRadiusX /2, 0, 0);
                interpolator = new DecelerateInterpolator();
                lp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                break;
            case 5:
                anim = new TranslateAnimation(0, scanRadiusX /2, 0, -scanRadiusY /2);
                interpolator = new DecelerateInterpolator();
                lp.gravity = Gravity.BOTTOM;
                break;
            case 6:
                anim = new TranslateAnimation(0, 0, 0, -scanRadiusY /2);
                interpolator = new LinearInterpolator();
                lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                break;
            case 7:
                anim = new TranslateAnimation(0, -scanRadiusX /2, 0, -scanRadiusY /2);
                interpolator = new AccelerateInterpolator();
                lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
                break;
        }
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.shape_clean_circle);
        flScanCircle.addView(imageView);
        animateCircle(imageView, anim, interpolator);
    }

    private void animateCircle(ImageView imageView, TranslateAnimation anim,
                               Interpolator interpolator) {
        Random random = new Random();
        // nextInt(800) gives 0 to 799, so each circle gets a random cycle of 800 to 1599 ms and
        // the eight pulse out of step.
        int animTime = random.nextInt(800) + 800;
        Logger.log("animTime:" + animTime);
        // AnimationSet(true) applies the set's interpolator to all three animations. Alpha and
        // scale fade the circle and shrink it to 30% about its own centre while it moves, and
        // every part repeats forever.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation a = new AlphaAnimation(1f, 0.3f);
        ScaleAnimation s = new ScaleAnimation(1f, 0.3f, 1f, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setRepeatCount(Animation.INFINITE);
        s.setRepeatCount(Animation.INFINITE);
        anim.setRepeatCount(Animation.INFINITE);
        set.addAnimation(a);
        set.addAnimation(s);
        set.addAnimation(anim);
        set.setInterpolator(interpolator);
        set.setDuration(animTime);
        set.setFillAfter(true);
        imageView.startAnimation(set);
    }

    private void scanJunk() {
        // The walk runs on BackgroundExecutor so the UI thread stays free for updateTask and the
        // circles; only the final view switch is posted back to the handler.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                File rootFile = Environment.getExternalStorageDirectory();
                // An unreadable storage root lists as empty, so the scan still ends with a result.
                for (File file : FileUtils.listFiles(rootFile)) {
                    scanFile(file);
                }
                // keep the scanning animation visible for at least 3 seconds
                long usedTime = System.currentTimeMillis() - startTime;
                if (usedTime < 3000) {
                    try {
                        Thread.sleep(3000 - usedTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Logger.log("time:" + (System.currentTimeMillis() - startTime));
                // updateTask is removed before the result is posted, which freezes the totals
                // shown; the tvPath check skips the view switch if the views are already unbound.
                getHandler().removeCallbacks(updateTask);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (tvPath == null) return;
                        tvPath.setText("Find junk" + junkSizeParts[0] + junkSizeParts[1]);
                        flScanCircle.setVisibility(View.GONE);
                        flScanView.setVisibility(View.GONE);
                        tvGoViewDetails.setVisibility(View.VISIBLE);
                        tvPath.setVisibility(View.GONE);
                        rlCleanView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void scanFile(File file) {
        // listFiles returns null for a plain file or an unreadable folder, and those are skipped.
        // An empty array marks an empty folder, which is listed as empty junk with its own length
        // added.
        final File[] files = file.listFiles();
        if (files == null) return;
        if (files.length == 0) {
            currentPath = file.getPath();
            totalSize += file.length();
            emptySize += file.length();
            emptyFiles.add(file.getAbsolutePath());
            return;
        }
        for (File child : files) {
            // currentPath is set before recursing, so the screen shows the deepest entry reached
            // so far.
            currentPath = child.getPath();
            if (child.isDirectory()) {
                scanFile(child);
            } else {
                // A zero-length file is listed as empty, and the walk goes on to the next entry.
                if (child.length() == 0) {
                    emptyFiles.add(child.getAbsolutePath());
                    continue;
                }
                // Suffix lists are tried in the order log, temp, APK, so a name that matches more
                // than one list counts only once, under the first match; a file that matches none
                // is ignored.
                if (FileUtils.matchesSuffix(child.getName(), FileUtils.LOG_SUFFIXES)) {
                    logFiles.add(child.getAbsolutePath());
                    totalSize += child.length();
                    logSize += child.length();
                } else if (FileUtils.matchesSuffix(child.getName(), FileUtils.TEMP_SUFFIXES)) {
                    tempFiles.add(child.getAbsolutePath());
                    totalSize += child.length();
                    tempSize += child.length();
                } else if (FileUtils.matchesSuffix(child.getName(), FileUtils.APK_SUFFIXES)) {
                    Logger.log("apk:" + child.getAbsoluteFile());
                    // An APK is listed only when ApkInfoHelper reports its package as already
                    // installed; other APK files are left out of the junk.
                    if (ApkInfoHelper.isPackageInstalled(
                            ApkInfoHelper.getApkPackageName(child.getPath()))) {
                        apkFiles.add(child.getAbsolutePath());
                        totalSize += child.length();
                        apkSize += child.length();
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_clear;
    }

    @Override
    protected String getTitleText() {
        return "Clear File";
    }

    @OnClick({R.id.tv_go_view_details, R.id.tv_clean})
    void clicks(View view) {
        switch (view.getId()) {
            // Opens the result view without cleaning; back from that view returns to the scan view
            // through handleBack.
            case R.id.tv_go_view_details:
                rlCleanView.setVisibility(View.VISIBLE);
                flScanView.setVisibility(View.GONE);
                break;
            case R.id.tv_clean:
                // startTime is taken before the deletes so that the cleaning screen stays up for
                // at least 5 seconds in total. For example, deletes that take 1200 ms leave a 3800
                // ms sleep.
                final long startTime = System.currentTimeMillis();
                rlCleanView.setVisibility(View.GONE);
                startCleanAnimation();
                flCleanAnim.setVisibility(View.VISIBLE);
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread. Each list is deleted only if its row is
                        // checked, and the hidden cache row is not read here.
                        if (emptyFileView.getIsChecked()) {
                            FileUtils.deleteFiles(emptyFiles);
                        }
                        if (logFileView.getIsChecked()) {
                            FileUtils.deleteFiles(logFiles);
                        }
                        if (tempFileView.getIsChecked()) {
                            FileUtils.deleteFiles(tempFiles);
                        }
                        if (apkJunkView.getIsChecked()) {
                            FileUtils.deleteFiles(apkFiles);
                        }
                        long usedTime = System.currentTimeMillis() - startTime;
                        if (usedTime < 5000) {
                            try {
                                Thread.sleep(5000 - usedTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Removing rotateTask before the result is posted ends the spin; the
                        // success view then replaces the cleaning screen.
                        getHandler().removeCallbacks(rotateTask);
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                flCleanAnim.setVisibility(View.GONE);
                                llScanJunk.setVisibility(View.GONE);
                                llCleanCompletion.setVisibility(View.VISIBLE);
                                flScanView.setVisibility(View.VISIBLE);
                                succeedView.start();
                            }
                        });
                    }
                };
                BackgroundExecutor.getInstance().execute(task);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. On denial neither the scan nor the circles
        // start.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanJunk();
            startScanCircles();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both repeating tasks keeps them from reposting onto the handler after the
        // screen is gone; rotateTask exists only once cleaning has started.
        getHandler().removeCallbacks(updateTask);
        if (rotateTask != null) {
            getHandler().removeCallbacks(rotateTask);
        }
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, ClearFileActivity.class));
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onTitleBack() {
        handleBack();
    }

    private void handleBack() {
        // The first back press closes the result view and returns to the scan view. A later back
        // press leaves the screen, first starting MainActivity when it is not in the activity
        // stack so the user lands on the main screen.
        if (rlCleanView.getVisibility() == View.VISIBLE) {
            rlCleanView.setVisibility(View.GONE);
            flScanView.setVisibility(View.VISIBLE);
        } else {
            if (ActivityStack.getInstance().findActivity(MainActivity.class) == null) {
                MainActivity.start(this);
            }
            finish();
        }
    }

    private void startCleanAnimation() {
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateTask = new Runnable() {
            @Override
            public void run() {
                // Each turn is a fresh -360 degree rotation about the icon's centre that lasts
                // rotateDuration, and the next turn is posted to begin as this one ends.
                RotateAnimation anim = new RotateAnimation(0, -360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setInterpolator(interpolator);
                anim.setDuration(rotateDuration);
                anim.setFillAfter(true);
                ivCleanAnim.startAnimation(anim);
                getHandler().postDelayed(this, rotateDuration);
                if (rotateDuration <= 600) {
                    rotateDuration += 10;
                }
            }
        };
        getHandler().post(rotateTask);
    }
}
