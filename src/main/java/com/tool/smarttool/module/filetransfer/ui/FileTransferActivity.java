/*
 * Finds nearby Wi-Fi P2P devices, connects to the one tapped, and moves a single file between the
 * pair. A BroadcastReceiver registered in initData turns the system's P2P broadcasts into the
 * WifiP2pListener callbacks, which refresh the peer list and the hint text. When the connection
 * info says a group is formed, the group owner opens a ServerSocket on PORT, and a background task
 * accepts one connection, reads a UTF name and then copies the remaining bytes into the transfer
 * folder. The other side picks content through ACTION_GET_CONTENT, and a background task connects
 * to the owner's address and writes the same name-then-bytes stream. Background results reach the
 * views through showResult, and onDestroy unregisters the receiver and closes the server.
 */
package com.tool.smarttool.module.filetransfer.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.executor.BackgroundExecutor;
import com.tool.smarttool.files.FileUtils;
import com.tool.smarttool.module.filemanager.ui.filelist.FileListActivity;
import com.tool.smarttool.module.filetransfer.p2p.WifiP2pListener;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * File transfer over Wi-Fi P2P: lists nearby devices and connects to the one tapped. Once the
 * group is formed the group owner receives one file (name, then bytes) into the transfer folder,
 * and the other side sends a file it picks to the owner's address.
 */
public class FileTransferActivity extends BaseTitleBarActivity implements WifiP2pListener {

    /**
     * Both sides use this port: the group owner listens on it in receiveOneFile and the sender
     * connects to it in sendFile.
     */
    static final int PORT = 8988;
    /**
     * Request code that onActivityResult matches to recognise the file picker's answer.
     */
    private static final int PICK_FILE = 1;

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    /**
     * Latest info from the connection broadcast; the send button and onActivityResult read it to
     * decide the role and the owner's address.
     */
    private WifiP2pInfo connectionInfo;
    /**
     * Non-null only while a receive is pending; receiveOneFile returns early while it is set, and
     * closeServer sets it back to null.
     */
    private ServerSocket serverSocket;
    /**
     * Kept in the same order as the rows of peerAdapter, so a tapped row's position indexes the
     * matching device.
     */
    private final List<WifiP2pDevice> peers = new ArrayList<>();
    private ArrayAdapter<String> peerAdapter;
    private TextView tvHint;

    /**
     * Hands each Wi-Fi P2P broadcast to the listener methods.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra yields -1, which is not ENABLED, so it is handled as Wi-Fi P2P
                // being off.
                onWifiStateChanged(intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
                        == WifiP2pManager.WIFI_P2P_STATE_ENABLED);
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                WifiP2pDeviceList list = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                // A missing device list is handled as an empty one, which clears the shown peers.
                onPeersAvailable(list == null ? new ArrayList<WifiP2pDevice>() : list.getDeviceList());
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                onConnectionInfoChanged((WifiP2pInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO));
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                onDeviceChanged((WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE));
            } else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)
                    && intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, -1)
                    == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED) {
                // Only the stopped discovery state is forwarded; the started state matches no
                // branch and is ignored.
                onDiscoveryStopped();
            }
        }
    };

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FileTransferActivity.class);
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task for the new screen to join, so it is started in a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Received files land here, below external storage.
     */
    public static File getTransferDir() {
        // For example, a storage root of /storage/emulated/0 gives
        // /storage/emulated/0/SmartTool/transfer; callers run mkdirs before using it.
        return new File(Environment.getExternalStorageDirectory(), "SmartTool/transfer");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_transfer;
    }

    @Override
    protected String getTitleText() {
        return "File transfer";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvHint = findViewById(R.id.tv_hint);
        ListView lvPeers = findViewById(R.id.lv_peers);
        peerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvPeers.setAdapter(peerAdapter);
        lvPeers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows were added in the order of peers, so the row position is also the device's
                // index.
                connect(peers.get(position));
            }
        });
        findViewById(R.id.tv_send_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-owner in a formed group may send, because only the group owner runs
                // the server that accepts the file.
                if (connectionInfo == null || !connectionInfo.groupFormed || connectionInfo.isGroupOwner) {
                    tvHint.setText("Send failed: not connected to a receiving device");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, PICK_FILE);
            }
        });
        findViewById(R.id.tv_received_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the folder before the list screen opens it, since it may not exist until
                // a file has been received.
                getTransferDir().mkdirs();
                FileListActivity.startFileList(FileTransferActivity.this, getTransferDir().getPath(), "transfer", "");
            }
        });

        IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
        // Registered here and unregistered in onDestroy, so the listener callbacks run only while
        // this screen exists.
        registerReceiver(receiver, filter);

        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // Passing this as the channel listener makes onChannelDisconnected run when the framework
        // drops the channel; the main looper puts callbacks on the main thread.
        channel = manager.initialize(this, getMainLooper(), this);
        // Success only means the request was accepted; devices arrive later through the
        // peers-changed broadcast.
        manager.discoverPeers(channel, new ResultListener("Searching for nearby devices..."));
    }

    private void connect(WifiP2pDevice device) {
        WifiP2pConfig config = new WifiP2pConfig();
        // Only the device address is set; the other config fields keep their defaults.
        config.deviceAddress = device.deviceAddress;
        manager.connect(channel, config, new ResultListener("Connecting to " + device.deviceName + "..."));
    }

    @Override
    public void onPeersAvailable(Collection<WifiP2pDevice> peerList) {
        // The whole list is replaced on each broadcast, so devices missing from it disappear from
        // the screen.
        peers.clear();
        peers.addAll(peerList);
        peerAdapter.clear();
        for (WifiP2pDevice device : peers) {
            // A row reads, for example, "Phone  (Available)".
            peerAdapter.add(device.deviceName + "  (" + statusName(device.status) + ")");
        }
    }

    @Override
    public void onDeviceChanged(WifiP2pDevice device) {
        if (device != null) {
            titleBar.setTitle(getTitleText() + ": " + device.deviceName);
        }
    }

    /**
     * The group owner starts its one-file server; the other side may now send.
     */
    @Override
    public void onConnectionInfoChanged(WifiP2pInfo wifiP2pInfo) {
        connectionInfo = wifiP2pInfo;
        // A null info or an unformed group still gets stored above, so the send button refuses to
        // send.
        if (wifiP2pInfo == null || !wifiP2pInfo.groupFormed) {
            tvHint.setText("Not connected");
        } else if (wifiP2pInfo.isGroupOwner) {
            tvHint.setText("Connected: waiting for a file...");
            // Connection broadcasts can repeat; receiveOneFile returns at once while a server is
            // open, so repeats open no second socket.
            receiveOneFile();
        } else {
            tvHint.setText("Connected: tap Send file");
        }
    }

    @Override
    public void onWifiStateChanged(boolean isWifiP2pEnabled) {
        if (!isWifiP2pEnabled) {
            // Both lists are cleared together so row positions and device indexes stay aligned.
            peers.clear();
            peerAdapter.clear();
            tvHint.setText("Wi-Fi Direct is off: turn Wi-Fi on to transfer files");
        }
    }

    @Override
    public void onDiscoveryStopped() {
        tvHint.setText("Search stopped");
    }

    @Override
    public void onChannelDisconnected() {
        tvHint.setText("Wi-Fi Direct is unavailable");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The file goes to the group owner's address, the side running the receive server.
            sendFile(data.getData(), connectionInfo.groupOwnerAddress.getHostAddress());
        }
    }

    private void receiveOneFile() {
        if (serverSocket != null) {
            return;
        }
        try {
            // Binding can fail, for example if the port is already in use; then no background task
            // starts and the hint shows the error.
            serverSocket = new ServerSocket(PORT);
        } catch (IOException e) {
            tvHint.setText("Receive failed: " + e.getMessage());
            return;
        }
        // The task keeps this local copy, so it accepts on the socket that was opened here even
        // after the field changes.
        final ServerSocket server = serverSocket;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String result;
                // accept blocks on the background thread until a sender connects or the socket is
                // closed, and closing makes it throw into the catch below.
                try (Socket socket = server.accept();
                     DataInputStream in = new DataInputStream(socket.getInputStream())) {
                    // readUTF reads the name the sender wrote with writeUTF; getName keeps only
                    // its last segment, so "a/b/c.txt" is stored as c.txt directly in the transfer
                    // folder.
                    File file = new File(getTransferDir(), new File(in.readUTF()).getName());
                    file.getParentFile().mkdirs();
                    // FileOutputStream truncates an existing file, so a file with the same name is
                    // replaced.
                    try (OutputStream out = new FileOutputStream(file)) {
                        // Copies what is left of the stream after the name, up to the end the
                        // sender reaches by closing its socket.
                        FileUtils.copy(in, out);
                    }
                    result = "Received " + file.getName();
                } catch (IOException e) {
                    result = "Receive failed: " + e.getMessage();
                }
                // The server closes after one file either way, so the next group-owner broadcast
                // can open a new one.
                closeServer();
                showResult(result);
            }
        });
    }

    private void sendFile(final Uri uri, final String host) {
        // The name is resolved on the main thread before the task, so the hint and the stream
        // header use the same name.
        final String name = displayName(uri);
        tvHint.setText("Sending " + name + "...");
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String result;
                try (Socket socket = new Socket()) {
                    // Waits at most 5000 ms for the connection; a timeout lands in the catch as a
                    // send failure.
                    socket.connect(new InetSocketAddress(host, PORT), 5000);
                    try (InputStream in = getContentResolver().openInputStream(uri);
                         DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
                        // writeUTF sends a two-byte length and then the name, which is the form
                        // readUTF on the receiver expects.
                        out.writeUTF(name);
                        FileUtils.copy(in, out);
                    }
                    result = "Sent " + name;
                } catch (IOException e) {
                    result = "Send failed: " + e.getMessage();
                }
                showResult(result);
            }
        });
    }

    private String displayName(Uri uri) {
        // Only the display name column is asked for; the first row's value is the name.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Not a content provider's uri: its last segment is the name.
        }
        // Used when the query gave no row or threw, for example for a file uri.
        return uri.getLastPathSegment();
    }

    private void showResult(final String result) {
        // Background tasks call this because views may only be changed on the main thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                tvHint.setText(result);
            }
        });
    }

    private void closeServer() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reset even when close threw, so a later receiveOneFile can open a new server.
        serverSocket = null;
    }

    private static String statusName(int status) {
        switch (status) {
            case WifiP2pDevice.CONNECTED:
                return "Connected";
            case WifiP2pDevice.INVITED:
                return "Invited";
            case WifiP2pDevice.FAILED:
                return "Failed";
            case WifiP2pDevice.AVAILABLE:
                return "Available";
            default:
                // Any other status, such as UNAVAILABLE, is shown as "Unavailable".
                return "Unavailable";
        }
    }

    /**
     * Shows the given text once the request is taken, or why it failed.
     */
    private class ResultListener implements WifiP2pManager.ActionListener {
        private final String onSuccess;

        ResultListener(String onSuccess) {
            this.onSuccess = onSuccess;
        }

        @Override
        public void onSuccess() {
            tvHint.setText(onSuccess);
        }

        @Override
        public void onFailure(int reason) {
            // Only P2P_UNSUPPORTED gets its own message; every other reason shows the busy text.
            tvHint.setText(reason == WifiP2pManager.P2P_UNSUPPORTED
                    ? "Wi-Fi Direct is not supported" : "Wi-Fi Direct is busy, try again");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Closing the server makes a pending accept throw, which ends the background receive task.
        closeServer();
    }
}
