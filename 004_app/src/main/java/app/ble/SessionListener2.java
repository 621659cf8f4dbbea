/*
 * Callbacks a BLE session makes as a link opens and closes, data arrives, frames go out and the
 * session state changes.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/**
 * Callbacks for BLE session events.
 */
public interface SessionListener2
{
   void onLinkOpened();
   void onLinkClosed();
   CommunicationProfile onDataReceived(BleLockDevice lockDeviceImpl);
   void onSessionStateChanged(SessionState state);
   void onFrameSent(BleLockDevice lockDeviceImpl);
}
