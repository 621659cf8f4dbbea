/*
 * Receives a notification with no payload through onEvent.
 */
package com.assaabloy.mobilekeys.api.internal.network;

public interface Listener {

    void onEvent();

}
