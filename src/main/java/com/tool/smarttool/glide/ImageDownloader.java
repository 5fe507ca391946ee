package com.tool.smarttool.glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Progress reports for Glide's own network fetches. Nothing is downloaded here: a caller registers
 * a listener for a URL and then loads that URL with Glide; ProgressGlideModule's loader feeds the
 * listeners as the response body is read and drops them when the fetch ends.
 */
public class ImageDownloader {

    /**
     * Guarded by its own monitor. Keys are the string form Glide gives the URL, so callers must
     * register that same string.
     */
    private static final Map<String, List<DownloadProgressListener>> listeners = new HashMap<>();

    /**
     * Registers listener for the next Glide fetch of url. A URL Glide serves from its caches is
     * not fetched, so its listener hears nothing until a later fetch of the same URL.
     */
    public static void addListener(String url, DownloadProgressListener listener) {
        if (url == null || listener == null) {
            return;
        }
        synchronized (listeners) {
            List<DownloadProgressListener> urlListeners = listeners.get(url);
            if (urlListeners == null) {
                urlListeners = new ArrayList<>();
                listeners.put(url, urlListeners);
            }
            urlListeners.add(listener);
        }
    }

    /**
     * Tells every listener of url the percent read. The listeners are called outside the lock, so
     * one may register another without deadlock.
     */
    static void dispatchProgress(String url, int percent) {
        List<DownloadProgressListener> copy;
        synchronized (listeners) {
            List<DownloadProgressListener> urlListeners = listeners.get(url);
            if (urlListeners == null || urlListeners.isEmpty()) {
                return;
            }
            // The list is copied so listeners run without the lock and while others are added.
            copy = new ArrayList<>(urlListeners);
        }
        for (DownloadProgressListener listener : copy) {
            listener.onProgress(percent);
        }
    }

    /**
     * Drops the listeners of url once its fetch has ended, successfully or not.
     */
    static void removeListeners(String url) {
        synchronized (listeners) {
            // All listeners of the URL are dropped, including any registered while this fetch was
            // running.
            listeners.remove(url);
        }
    }
}
