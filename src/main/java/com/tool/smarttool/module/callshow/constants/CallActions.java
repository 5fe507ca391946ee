/*
 * Holds the broadcast action strings MyCallServiceM sends when a call becomes active or
 * disconnects, and the method names MyCallService invokes by reflection to end a call.
 */
package com.tool.smarttool.module.callshow.constants;

public class CallActions {
    /**
     * out go call connected
     */
    public static final String OUT_GOING_CONNECT_ACTION = "com.toolkitdev.flashlightcaller.OUT_GOING_CONNECT_ACTION";
    /**
     * out go call disconnect
     */
    public static final String OUT_GOING_DISCONNECT_ACTION = "com.toolkitdev.flashlightcaller.OUT_GOING_DISCONNECT_ACTION";
    public static final String GET_TELEPHONY_METHOD = "getITelephony";
    public static final String END_CALL_METHOD = "endCall";
}
