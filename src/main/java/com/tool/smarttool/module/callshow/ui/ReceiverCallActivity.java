/*
 * Shows a full-screen call panel for one phone number and connects its buttons to the shared
 * CallManager. start() packs the number and a status into the Intent, and handleIntent reads them
 * back before initViews fills the MyCallView and registers a receiver for the connect and
 * disconnect broadcasts. A connect broadcast starts the call timer. A disconnect broadcast closes
 * the screen, as do the panel's reject and end callbacks. onDestroy always ends the call and
 * unregisters the receiver.
 */
package com.tool.smarttool.module.callshow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import butterknife.BindView;

import com.tool.smarttool.R;
import com.tool.smarttool.module.callshow.listener.CallPanelListener;
import com.tool.smarttool.module.callshow.constants.CallActions;
import com.tool.smarttool.module.callshow.manager.CallManager;
import com.tool.smarttool.module.callshow.widget.MyCallView;
import com.tool.smarttool.ui.base.BaseActivity;

public class ReceiverCallActivity extends BaseActivity implements CallPanelListener {

    @BindView(R.id.callPanel_view)
    MyCallView callPanelView;

    /**
     * Registered in initViews and unregistered in onDestroy, so it only receives broadcasts while
     * the screen exists and callPanelView is already bound.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CallActions.OUT_GOING_CONNECT_ACTION.equals(action)){
                callPanelView.startTimer();
            } else if (CallActions.OUT_GOING_DISCONNECT_ACTION.equals(action)) {
                    finish();
            }
        }
    };

    private String phoneNumber;
    int status;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the Context passed in may be a service or receiver
     * rather than an Activity, and Android requires the flag to start an activity from a
     * non-Activity context.
     */
    public static void start(Context context, String number, int status) {
        Intent intent = new Intent(context, ReceiverCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phoneNumber", number);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        phoneNumber = intent.getStringExtra("phoneNumber");
        status = intent.getIntExtra("status", -1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        callPanelView.setPhoneNumber(phoneNumber);
        callPanelView.setListener(this);
        // Status 1 opens straight into the connected layout. Any other value, including the -1
        // default when the extra is missing, leaves the accept and reject buttons shown.
        if (status == 1) {
            callPanelView.showConnected();
        }

        IntentFilter filter = new IntentFilter(CallActions.OUT_GOING_CONNECT_ACTION);
        filter.addAction(CallActions.OUT_GOING_DISCONNECT_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_comming;
    }

    @Override
    public void onCallEnded() {
        finish();
    }

    @Override
    public void onMediaButtonRequested() {
        // The panel's accept button arrives here, so answering always goes through the shared
        // CallManager instance.
        CallManager.getInstance().answer();
    }

    @Override
    public void onCallIdle() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every way off the screen, whether reject, end, disconnect broadcast or back navigation,
        // passes through here and ends the call before the receiver is released.
        CallManager.getInstance().endCall();
        unregisterReceiver(receiver);
    }
}
