/*
 * Process-wide holder of the current telecom Call, set by the in-call service when a call is
 * added, so other code can answer it with audio only or disconnect it. The singleton comes from a
 * holder class. Each action catches and prints its own exceptions and does nothing while no call
 * is set.
 */
package com.tool.smarttool.module.callshow.manager;

import android.telecom.Call;
import android.telecom.VideoProfile;

public class CallManager {
    private Call call;

    public static CallManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CallManager() {
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void answer() {
        try {
            if (call != null) {
                call.answer(VideoProfile.STATE_AUDIO_ONLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disconnect() {
        try {
            if (call != null) {
                call.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endCall() {
        try {
            disconnect();
            // Clearing the reference after disconnecting means later answer or endCall calls do
            // nothing until setCall is called again.
            call = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class InstanceHolder {
        static CallManager INSTANCE = new CallManager();
    }
}
