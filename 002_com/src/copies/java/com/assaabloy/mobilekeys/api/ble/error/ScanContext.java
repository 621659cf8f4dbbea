/*
 * Callback contract for receiving and sending bytes, channel events and responses.
 */
package com.assaabloy.mobilekeys.api.ble.error;

import com.assaabloy.mobilekeys.api.ble.reflect.ChannelEvent;

public interface ScanContext {

    void onReceive(byte[] data);
    void sendData(byte[] data);
    void notifyEvent(ChannelEvent evt);

    void onResponse(byte[] dt);

}
