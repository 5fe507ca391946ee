/*
 * Home screen that shows seven tool icons sized from the screen height and opens the matching tool
 * activity on tap. On long press it offers, through a HintPopup, to pin a launcher shortcut to
 * that tool with ShortcutCreator. It requests external storage read and write at start and again
 * from onRequestPermissionsResult while the system will still prompt; otherwise it calls
 * showPermissionDialog. It repeats the request on each resume while the inherited permissionDenied
 * flag is set.
 */
package com.tool.smarttool.module.home.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.tool.smarttool.R;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.module.callshow.ui.CallShowMainActivity;
import com.tool.smarttool.module.clean.ui.ClearFileActivity;
import com.tool.smarttool.module.filemanager.ui.FileManagerActivity;
import com.tool.smarttool.module.filetransfer.ui.FileTransferActivity;
import com.tool.smarttool.module.flashlight.ui.FlashlightActivity;
import com.tool.smarttool.module.home.shortcut.ShortcutCreator;
import com.tool.smarttool.module.scancode.ui.ScanCodeMainActivity;
import com.tool.smarttool.module.wallpaper.WallpaperMainActivity;
import com.tool.smarttool.ui.base.BaseActivity;
import com.tool.smarttool.ui.popup.HintPopup;

public class MainActivity extends BaseActivity {

    @BindView(R.id.view_status_bar_bg)
    View viewStatusBarBg;
    @BindView(R.id.iv_clean)
    ImageView ivClean;
    @BindView(R.id.iv_flashlight)
    ImageView ivFlashlight;
    @BindView(R.id.iv_file_manager)
    ImageView ivFileManager;
    @BindView(R.id.iv_file_send)
    ImageView ivFileSend;
    @BindView(R.id.iv_call_show)
    ImageView ivCallShow;
    @BindView(R.id.iv_scan_code)
    ImageView ivScanCode;
    @BindView(R.id.iv_wallpaper)
    ImageView ivWallpaper;

    /**
     * Both storage permissions are always requested together, and the same array is reused for
     * every re-request below.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Used by WelcomeActivity to open the home screen after its delay.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The permission request is fired before any sizing, and its result arrives later in
        // onRequestPermissionsResult.
        PhoneUtils.requestPermissions(this, storagePermissions);
        setViewSize(viewStatusBarBg, 0, PhoneUtils.getStatusBarHeight());
        // 按 1920 高度下 256 的比例缩放图标
        float size = PhoneUtils.getScreenHeight() / 1920f * 256;
        // Icons are square with side screenHeight / 1920 * 256, truncated to int. On a 2340 px
        // tall screen that is 312.0, giving 312; on a 1280 px screen it is 170.67, giving 170.
        setViewSize(ivClean, (int) size, (int) size);
        setViewSize(ivFlashlight, (int) size, (int) size);
        setViewSize(ivFileManager, (int) size, (int) size);
        setViewSize(ivFileSend, (int) size, (int) size);
        setViewSize(ivCallShow, (int) size, (int) size);
        setViewSize(ivScanCode, (int) size, (int) size);
        setViewSize(ivWallpaper, (int) size, (int) size);

        // A toast tells the user about the long-press shortcut option, then the loading indicator
        // is shown; onRestart hides it and shows it again.
        PhoneUtils.showToast("Long press tools Create shortcuts");
        showLoading();
    }

    /**
     * One tap handler serves all seven icons, chosen by view id. Each branch calls the target
     * activity's static start with this activity, and an unmatched id does nothing.
     */
    @OnClick({R.id.iv_clean, R.id.iv_flashlight, R.id.iv_file_manager, R.id.iv_file_send,
            R.id.iv_call_show, R.id.iv_scan_code, R.id.iv_wallpaper})
    void clicks(View v) {
        switch (v.getId()) {
            case R.id.iv_clean:
                ClearFileActivity.start(this);
                break;
            case R.id.iv_flashlight:
                FlashlightActivity.start(this);
                break;
            case R.id.iv_file_manager:
                FileManagerActivity.start(this);
                break;
            case R.id.iv_file_send:
                FileTransferActivity.start(this);
                break;
            case R.id.iv_call_show:
                CallShowMainActivity.start(this);
                break;
            case R.id.iv_scan_code:
                ScanCodeMainActivity.start(this);
                break;
            case R.id.iv_wallpaper:
                WallpaperMainActivity.start(this);
                break;
        }
    }

    /**
     * A long press on any icon asks for confirmation before pinning. Returning true consumes the
     * event, so the tap handler does not also fire when the finger lifts.
     */
    @OnLongClick({R.id.iv_clean, R.id.iv_flashlight, R.id.iv_file_manager, R.id.iv_file_send,
            R.id.iv_call_show, R.id.iv_scan_code, R.id.iv_wallpaper})
    boolean longClicks(View v) {
        switch (v.getId()) {
            case R.id.iv_clean:
                showShortcutPrompt(ClearFileActivity.class, R.mipmap.icon_tool_clean, "Clear");
                break;
            case R.id.iv_flashlight:
                showShortcutPrompt(FlashlightActivity.class, R.mipmap.icon_tool_flashlight, "Flashlight");
                break;
            case R.id.iv_file_manager:
                showShortcutPrompt(FileManagerActivity.class, R.mipmap.icon_tool_file_manager, "File manager");
                break;
            case R.id.iv_file_send:
                showShortcutPrompt(FileTransferActivity.class, R.mipmap.icon_tool_file_send, "File transfer");
                break;
            case R.id.iv_call_show:
                showShortcutPrompt(CallShowMainActivity.class, R.mipmap.icon_tool_call_show, "LED caller");
                break;
            case R.id.iv_scan_code:
                showShortcutPrompt(ScanCodeMainActivity.class, R.mipmap.icon_tool_scan_code, "Scan code");
                break;
            case R.id.iv_wallpaper:
                showShortcutPrompt(WallpaperMainActivity.class, R.mipmap.icon_tool_wallpaper, "Wallpaper");
                break;
        }
        return true;
    }

    /**
     * A new popup is built on each long press. The shortcut is requested only when the user
     * confirms, and the popup dismisses itself after pinShortcut returns. The anonymous listener
     * captures the three parameters, so they must stay effectively final.
     */
    private void showShortcutPrompt(Class<?> targetClass, int resId, String title) {
        HintPopup popup = new HintPopup(this);
        popup.setHintText("Whether to enable desktop shortcuts");
        popup.setOnConfirmListener(new HintPopup.ConfirmListener() {
            @Override
            public void onConfirm() {
                ShortcutCreator.pinShortcut(targetClass, resId, title);
                popup.dismiss();
            }
        });
        popup.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first denied permission is handled before the loop breaks. If the system no
        // longer offers the rationale, a dialog asks the user to turn storage on; otherwise both
        // permissions are requested again straight away. The request code is not checked, so every
        // permission result takes this path.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    showPermissionDialog("need to open \"storage\" permission");
                } else {
                    PhoneUtils.requestPermissions(this, storagePermissions);
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the inherited permissionDenied flag is set, each return to this screen, for
        // example from settings, triggers another request.
        if (permissionDenied)
            PhoneUtils.requestPermissions(this, storagePermissions);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hiding first and then showing again restarts the loading indicator each time the
        // activity comes back from being stopped.
        hideLoading();
        showLoading();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the activity finishes depends entirely on
        // handleBackPress.
        handleBackPress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
