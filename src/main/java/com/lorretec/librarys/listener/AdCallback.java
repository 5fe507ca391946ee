/*
 * Receives three argument-free notifications: ad loaded, load failed, ad closed.
 */
package com.lorretec.librarys.listener;

public interface AdCallback {
    void onLoaded();
    void onFailed();
    void onClosed();
}
