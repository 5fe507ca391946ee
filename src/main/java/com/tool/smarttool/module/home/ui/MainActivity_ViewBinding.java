/*
 * Wires MainActivity's layout views to its fields and sends tap and long-press events on its seven
 * tool icons to clicks and longClicks. The constructor looks up each view by id and fails with a
 * descriptive error when a view is missing or has the wrong type. It then stores the view and
 * attaches both listeners. unbind reverses this exactly once: it nulls the activity's fields,
 * removes the listeners and drops the stored views, and a second call throws.
 */
package com.tool.smarttool.module.home.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tool.smarttool.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * Each icon view is kept here so unbind can still detach its listeners after the activity's own
   * fields have been nulled.
   */
  private View cleanView;
  private View flashlightView;
  private View fileManagerView;
  private View fileSendView;
  private View callShowView;
  private View scanCodeView;
  private View wallpaperView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The status bar view only fills its field; it gets no listeners, so unbind has nothing else
    // to undo for it.
    target.viewStatusBarBg = Utils.findRequiredView(source, R.id.view_status_bar_bg, "field 'viewStatusBarBg'");
    // The description names the field and both handler methods, so the error for a missing view
    // says what needed it.
    view = Utils.findRequiredView(source, R.id.iv_clean, "field 'ivClean', method 'clicks', and method 'longClicks'");
    target.ivClean = Utils.castView(view, R.id.iv_clean, "field 'ivClean'", ImageView.class);
    cleanView = view;
    // DebouncingOnClickListener drops further taps until it re-enables itself on a later posted
    // message, so a quick double tap starts one activity rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    // The result from longClicks is passed back as it is; MainActivity always returns true, so no
    // tap event follows a long press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClicks(v);
      }
    });
    // The same lookup, cast, store and listener pair repeats for each remaining icon, reusing the
    // local view variable.
    view = Utils.findRequiredView(source, R.id.iv_flashlight, "field 'ivFlashlight', method 'clicks', and method 'longClicks'");
    target.ivFlashlight = Utils.castView(view, R.id.iv_flashlight, "field 'ivFlashlight'", ImageView.class);
    flashlightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_file_manager, "field 'ivFileManager', method 'clicks', and method 'longClicks'");
    target.ivFileManager = Utils.castView(view, R.id.iv_file_manager, "field 'ivFileManager'", ImageView.class);
    fileManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClicks(v);
      }
    });
    // Only the id and the field being set change from block to block; every icon shares the same
    // two handler methods.
    view = Utils.findRequiredView(source, R.id.iv_file_send, "field 'ivFileSend', method 'clicks', and method 'longClicks'");
    target.ivFileSend = Utils.castView(view, R.id.iv_file_send, "field 'ivFileSend'", ImageView.class);
    fileSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_call_show, "field 'ivCallShow', method 'clicks', and method 'longClicks'");
    target.ivCallShow = Utils.castView(view, R.id.iv_call_show, "field 'ivCallShow'", ImageView.class);
    callShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_code, "field 'ivScanCode', method 'clicks', and method 'longClicks'");
    target.ivScanCode = Utils.castView(view, R.id.iv_scan_code, "field 'ivScanCode'", ImageView.class);
    scanCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClicks(v);
      }
    });
    // The wallpaper icon is the last binding; after this the constructor has stored all seven icon
    // views that unbind will clear.
    view = Utils.findRequiredView(source, R.id.iv_wallpaper, "field 'ivWallpaper', method 'clicks', and method 'longClicks'");
    target.ivWallpaper = Utils.castView(view, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
    wallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read and cleared before anything else, so a second call throws before it
    // touches views that are already null.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding on to views after its layout is
    // released.
    target.viewStatusBarBg = null;
    target.ivClean = null;
    target.ivFlashlight = null;
    target.ivFileManager = null;
    target.ivFileSend = null;
    target.ivCallShow = null;
    target.ivScanCode = null;
    target.ivWallpaper = null;

    // The listeners hold a reference to the activity, so removing them from each stored view
    // breaks that link before the view itself is dropped.
    cleanView.setOnClickListener(null);
    cleanView.setOnLongClickListener(null);
    cleanView = null;
    flashlightView.setOnClickListener(null);
    flashlightView.setOnLongClickListener(null);
    flashlightView = null;
    fileManagerView.setOnClickListener(null);
    fileManagerView.setOnLongClickListener(null);
    fileManagerView = null;
    fileSendView.setOnClickListener(null);
    fileSendView.setOnLongClickListener(null);
    fileSendView = null;
    callShowView.setOnClickListener(null);
    callShowView.setOnLongClickListener(null);
    callShowView = null;
    scanCodeView.setOnClickListener(null);
    scanCodeView.setOnLongClickListener(null);
    scanCodeView = null;
    wallpaperView.setOnClickListener(null);
    wallpaperView.setOnLongClickListener(null);
    wallpaperView = null;
  }
}
