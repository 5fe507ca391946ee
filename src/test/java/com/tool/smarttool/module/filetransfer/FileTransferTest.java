/*
 * Drives the Wi-Fi Direct file transfer screen under Robolectric. It builds real activities and
 * feeds them the system broadcasts a peer-to-peer stack would send, then checks the hint text, the
 * peer list and the intents the screen starts. Each test opens its screen through open(), which
 * keeps the controller so that tearDown can close it. A second screen built directly must be
 * closed by the test that built it. broadcast() sends each extra to the whole application, not to
 * one screen, then lets queued work run before the caller asserts.
 */
package com.tool.smarttool.module.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tool.smarttool.R;
import com.tool.smarttool.TestSupport;
import com.tool.smarttool.module.filemanager.ui.filelist.FileListActivity;
import com.tool.smarttool.module.filetransfer.ui.FileTransferActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    /**
     * Set by open() and read by tearDown. It stays null when a test never calls open().
     */
    private ActivityController<FileTransferActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the rest of the lifecycle so that the screen's teardown callbacks run before
            // the next test starts.
            controller.pause().stop().destroy();
        }
    }

    private FileTransferActivity open() {
        // setup() runs create, start and resume, so anything the screen registers in those
        // callbacks is live before the test broadcasts.
        controller = Robolectric.buildActivity(FileTransferActivity.class).setup();
        return controller.get();
    }

    private static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString();
    }

    private static void broadcast(String action, String key, android.os.Parcelable value) {
        // Sent through the application context rather than to one activity, so any screen with a
        // matching receiver may get it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(key, value));
        TestSupport.idle(10);
    }

    @Test
    public void peersAreListedAndATapConnects() {
        FileTransferActivity activity = open();
        WifiP2pDevice phone = new WifiP2pDevice();
        phone.deviceName = "Phone B";
        phone.deviceAddress = "02:00:00:00:00:02";
        phone.status = WifiP2pDevice.AVAILABLE;
        // The list holds one available device. The screen shows it as the name, two spaces and the
        // status word in parentheses, which is what the next assertion expects.
        broadcast(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION, WifiP2pManager.EXTRA_P2P_DEVICE_LIST,
                new WifiP2pDeviceList(new java.util.ArrayList<>(Arrays.asList(phone))));
        ListView list = activity.findViewById(R.id.lv_peers);
        assertEquals("Phone B  (Available)", list.getAdapter().getItem(0));
        // A null view with position 0 selects the first row, and that click should start a
        // connection to the peer.
        list.performItemClick(null, 0, 0);
        TestSupport.idle(10);
        assertEquals("Connecting to Phone B...", hint(activity));
    }

    @Test
    public void aPickedFileArrivesInTheOwnersTransferFolder() throws Exception {
        TestSupport.grantStorage();
        FileTransferActivity owner = open();
        WifiP2pInfo ownerInfo = new WifiP2pInfo();
        ownerInfo.groupFormed = true;
        ownerInfo.isGroupOwner = true;
        // groupFormed with isGroupOwner set to true makes this screen the side that waits for a
        // file.
        broadcast(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, WifiP2pManager.EXTRA_WIFI_P2P_INFO, ownerInfo);
        assertEquals("Connected: waiting for a file...", hint(owner));

        // Built directly rather than through open(), so controller still points at the owner, and
        // this test must destroy the sender itself.
        ActivityController<FileTransferActivity> senderController =
                Robolectric.buildActivity(FileTransferActivity.class).setup();
        FileTransferActivity sender = senderController.get();
        WifiP2pInfo clientInfo = new WifiP2pInfo();
        clientInfo.groupFormed = true;
        // isGroupOwner stays false, so this screen is the client. The loopback owner address makes
        // it connect to the owner running in the same process.
        clientInfo.groupOwnerAddress = InetAddress.getLoopbackAddress();
        broadcast(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, WifiP2pManager.EXTRA_WIFI_P2P_INFO, clientInfo);
        sender.findViewById(R.id.tv_send_file).performClick();
        // Once connected, tapping send asks for a file through ACTION_GET_CONTENT. The result is
        // answered below as if a file had been picked.
        Intent pick = shadowOf(sender).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = TestSupport.makeFile("DCIM/photo.jpg", 0);
        // Seeding the generator with 7 gives a fixed 100000-byte payload, so any lost or reordered
        // bytes show up in the final comparison.
        byte[] bytes = new byte[100000];
        new java.util.Random(7).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        shadowOf(sender).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The transfer completes asynchronously, so the test polls until both sides report it,
        // waiting up to 10000.
        TestSupport.waitUntil(() -> hint(owner).equals("Received photo.jpg") && hint(sender).equals("Sent photo.jpg"), 10000);
        // The byte-for-byte match shows that the file arrived in the transfer folder under its
        // picked name.
        assertArrayEquals(bytes, Files.readAllBytes(new File(FileTransferActivity.getTransferDir(), "photo.jpg").toPath()));
        senderController.pause().stop().destroy();
    }

    @Test
    public void receivedFilesOpenTheTransferFolder() {
        FileTransferActivity activity = open();
        activity.findViewById(R.id.tv_received_files).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), list.getComponent().getClassName());
        // The file list screen gets the transfer folder path as "filePath" and the title
        // "transfer".
        assertEquals(FileTransferActivity.getTransferDir().getPath(), list.getStringExtra("filePath"));
        assertEquals("transfer", list.getStringExtra("titleName"));
    }

    @Test
    public void wifiOffAndSendingUnconnectedAreReported() {
        FileTransferActivity activity = open();
        activity.findViewById(R.id.tv_send_file).performClick();
        // Sending before any connection reports a failure instead of opening a picker.
        assertTrue(hint(activity).startsWith("Send failed"));
        Intent off = new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED);
        // Sent directly rather than through broadcast(), because the state extra is an int and not
        // a Parcelable.
        RuntimeEnvironment.getApplication().sendBroadcast(off);
        TestSupport.idle(10);
        assertEquals("Wi-Fi Direct is off: turn Wi-Fi on to transfer files", hint(activity));
    }
}
