package com.tool.smarttool.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tool.smarttool.app.stack.ActivityStack;
import com.tool.smarttool.files.PhoneUtils;
import com.tool.smarttool.ui.popup.HintPopup;
import com.tool.smarttool.ui.popup.LoadingPopup;

/**
 * Base of every screen. onCreate registers the activity in ActivityStack, makes the status bar
 * translucent, then runs handleIntent, setContentView(getLayoutId()), the ButterKnife binding,
 * initViews and initData in that order. onDestroy unbinds, so bound view fields are null
 * afterwards.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set once the user has been sent to the settings page after a permission denial.
     */
    protected boolean permissionDenied;

    /**
     * Main-thread handler; onDestroy drops its pending tasks, so no screen's posted work outlives
     * it. It stays usable afterwards, because subclasses remove callbacks after calling
     * super.onDestroy().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Unbinder unbinder;
    private LoadingPopup loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before anything else; onDestroy removes it.
        ActivityStack.getInstance().add(this);
        // Screens draw under the status bar and size their own spacer for it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Runs before the layout so that getTitleText and view setup can use intent values.
        handleIntent(getIntent());
        setContentView(getLayoutId());
        // Must come after setContentView, because binding looks up views in the content.
        unbinder = ButterKnife.bind(this);
        onContentViewSet();
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    /**
     * Reads the starting intent; runs before the layout is set.
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * Runs after the layout is set and bound, before initViews; subclasses that own views of
     * their own set them up here.
     */
    protected void onContentViewSet() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Sets the view's layout size in pixels; 0 leaves that dimension unchanged.
     */
    protected void setViewSize(View view, int width, int height) {
        // The view must already have layout params, for example from being inflated into a parent.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Since 0 means keep, this cannot set a size of 0. Negative values such as MATCH_PARENT
        // pass through.
        if (width != 0) {
            layoutParams.width = width;
        }
        if (height != 0) {
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Shows this screen's loading popup. Back cancels it, and it does not block touches on the
     * screen behind it; LoadingPopup itself skips a finishing screen.
     */
    public void showLoading() {
        // Created once and reused for every later call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingPopup(this);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Explains which permission is missing; confirming opens this app's page in the system
     * settings, where the user can grant it.
     */
    protected void showPermissionDialog(String hint) {
        final HintPopup popup = new HintPopup(this);
        popup.setHintText(hint);
        popup.setOnConfirmListener(new HintPopup.ConfirmListener() {
            @Override
            public void onConfirm() {
                popup.dismiss();
                // Set even if no settings screen can be opened.
                permissionDenied = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                try {
                    // Some devices have no screen for this intent; the toast takes its place.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    PhoneUtils.showToast("Please grant the permission in the system settings");
                }
            }
        });
        popup.show();
    }

    /**
     * Leaves the screen; the home screen calls it for the back key.
     */
    protected void handleBackPress() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs first; the handler stays usable by subclasses afterwards.
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Keeps the popup window from outliving the destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so the bindings are released only once.
            unbinder = null;
        }
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null);
    }
}
