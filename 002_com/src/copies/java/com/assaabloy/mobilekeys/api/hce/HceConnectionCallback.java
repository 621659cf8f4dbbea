/*
 * Turns each HceConnectionEvent into a call on the single HceConnectionListener registered through
 * the EventCallback base. The constructor passes the base HceConnectionEvent.class and a lambda
 * that casts the event and calls the listener method matching its event type. onEvent,
 * registerReceiver and unregisterReceiver only delegate to the base.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.EventCallback;

/**
 * Callback class for handling host card emulation (HCE) events.
 * Listener can be registered with registerReceiver method.
 */
public class HceConnectionCallback extends EventCallback<HceConnectionListener> {
  public HceConnectionCallback(Context context) {
    super(context, HceConnectionEvent.class, (listener, event) -> {
      HceConnectionEvent connectionEvent = (HceConnectionEvent) event;
      // Event types other than OPENED, CLOSED and INFO go to the default branch and call no
      // listener method.
      switch (connectionEvent.getEventType()) {
        case OPENED:
          listener.onHceSessionOpened();
          return;
        case CLOSED:
          listener.onHceSessionClosed(connectionEvent.getStatus());
          return;
        case INFO:
          listener.onHceSessionInfo(connectionEvent.getInfo());
          return;
        default:
          return;
      }
    });
  }

  @Override
  public void onEvent(Object event) {
    super.onEvent(event);
  }

  @Override
  public void registerReceiver(HceConnectionListener listener) {
    super.registerReceiver(listener);
  }

  @Override
  public void unregisterReceiver() {
    super.unregisterReceiver();
  }
}
