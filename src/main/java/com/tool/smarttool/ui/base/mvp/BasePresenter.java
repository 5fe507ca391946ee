package com.tool.smarttool.ui.base.mvp;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Presenter base. The view is held weakly, so a presenter kept alive by a background task does not
 * keep a closed screen in memory.
 */
public abstract class BasePresenter<V extends BaseView> {

    /**
     * Volatile so that a detach on one thread is seen by worker threads.
     */
    private volatile WeakReference<V> viewRef;

    public BasePresenter(V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * True while the view is set, not collected and, for an Activity view, not destroyed. Safe to
     * call from worker threads.
     */
    public boolean isViewAttached() {
        V view = getView();
        if (view == null) {
            return false;
        }
        // A view that is not an Activity counts as attached while it is still reachable.
        return !(view instanceof Activity) || !((Activity) view).isDestroyed();
    }

    public V getView() {
        // Read once, so a concurrent detachView cannot null the field between the check and get().
        WeakReference<V> ref = viewRef;
        return ref == null ? null : ref.get();
    }

    public void detachView() {
        WeakReference<V> ref = viewRef;
        // Permanent: afterwards getView returns null and isViewAttached returns false.
        viewRef = null;
        if (ref != null) {
            ref.clear();
        }
    }
}
