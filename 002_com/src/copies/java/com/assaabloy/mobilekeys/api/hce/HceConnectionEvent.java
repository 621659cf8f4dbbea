/*
 * Immutable value holding one reader connection event's type, status code and info, which
 * HceConnectionCallback reads to pick and feed a listener method.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.internal.nfc.EventRecord;

public class HceConnectionEvent {
  private final ReaderConnectionEventType eventType;
  /**
   * For CLOSED events this status goes to onHceSessionClosed, and for INFO events the info goes to
   * onHceSessionInfo.
   */
  private final int status;
  private final ReaderConnectionInfoType info;

  public HceConnectionEvent(final EventRecord eventRecord, final ReaderConnectionEventType eventType,
      final int status, final ReaderConnectionInfoType info) {
    this.eventType = eventType;
    this.status = status;
    this.info = info;
  }

  public ReaderConnectionEventType getEventType() {
    return eventType;
  }

  public int getStatus() {
    return status;
  }

  public ReaderConnectionInfoType getInfo() {
    return info;
  }

}
