/*
 * InCallService that the system hands calls to through onCallAdded and onCallRemoved. For each
 * added call, it registers a state callback, stores the call in CallManager, and opens
 * ReceiverCallActivity with the caller's number and a type code. The callback turns the active and
 * disconnected states into the two CallActions broadcasts. The callback is unregistered when the
 * call is removed.
 */
package com.tool.smarttool.module.callshow.service;

import android.content.Context;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.InCallService;

import com.tool.smarttool.module.callshow.constants.CallActions;
import com.tool.smarttool.module.callshow.manager.CallManager;
import com.tool.smarttool.module.callshow.ui.ReceiverCallActivity;

public class MyCallServiceM extends InCallService {
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    private Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            switch (state) {
                case Call.STATE_ACTIVE:
                    sendBroadcast(new Intent(CallActions.OUT_GOING_CONNECT_ACTION));
                    break;
                case Call.STATE_DISCONNECTED:
                    sendBroadcast(new Intent(CallActions.OUT_GOING_DISCONNECT_ACTION));
                    break;
            }
        }
    };

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        try {
            // The callback is registered and the call stored before anything below can throw, so
            // CallManager holds the call even if the activity fails to open.
            call.registerCallback(callback);
            CallManager.getInstance().setCall(call);
            // Type code: 0 for a ringing incoming call, 1 for a connecting outgoing call, and -1
            // for any other state at the moment the call is added.
            int type = -1;
            if (call.getState() == Call.STATE_RINGING) {
                type = 0;
            } else if (call.getState() == Call.STATE_CONNECTING) {
                type = 1;
            }
            // The handle is a URI such as tel:5551234, whose scheme-specific part is the bare
            // number 5551234. A call without a handle throws here, and the catch skips opening the
            // activity.
            String phoneNumber = call.getDetails().getHandle().getSchemeSpecificPart();
            ReceiverCallActivity.start(context, phoneNumber, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        call.unregisterCallback(callback);
    }
}
