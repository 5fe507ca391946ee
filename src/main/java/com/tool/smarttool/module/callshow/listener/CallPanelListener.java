/*
 * Callbacks that MyCallService implements so its call overlay can end the call or press the
 * headset key.
 */
package com.tool.smarttool.module.callshow.listener;

public interface CallPanelListener {
    /**
     * call end
     */
    void onCallEnded();

    void onMediaButtonRequested();

    void onCallIdle();
}
