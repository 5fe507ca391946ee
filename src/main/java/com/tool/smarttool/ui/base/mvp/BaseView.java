package com.tool.smarttool.ui.base.mvp;

import android.content.Context;

/**
 * What every MVP view offers its presenter. showLoading and hideLoading may be called from worker
 * threads.
 */
public interface BaseView {
    Context getContext();

    /**
     * Callers may be worker threads, as the interface note says.
     */
    void showLoading();

    void hideLoading();
}
