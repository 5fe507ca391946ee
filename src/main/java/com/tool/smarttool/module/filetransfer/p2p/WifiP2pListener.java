/*
 * Callback set for Wi-Fi Direct events. It adds peer-list, own-device, connection-info,
 * enabled-state and discovery-stopped notifications to the framework's ChannelListener.
 */
package com.tool.smarttool.module.filetransfer.p2p;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Collection;

public interface WifiP2pListener extends WifiP2pManager.ChannelListener {

    void onPeersAvailable(Collection<WifiP2pDevice> peerList);

    void onDeviceChanged(WifiP2pDevice device);

    void onConnectionInfoChanged(WifiP2pInfo wifiP2pInfo);

    void onWifiStateChanged(boolean isWifiP2pEnabled);

    void onDiscoveryStopped();

}
