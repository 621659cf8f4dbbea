/*
 * Contract through which a host card emulation session reaches its logger and event bus, obtains
 * event objects for session open, close and status-word info, and hands over a report when the
 * session closes.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.util.SessionReport;
import com.assaabloy.seos.access.apdu.StatusWord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HCE callbacks interface.
 */
public interface HceCallbacks {
  @NotNull
  Log4KeysLogger getLogger();

  @NotNull
  com.assaabloy.mobilekeys.api.internal.event.EventBus getEventBroadcaster();

  /**
   * Event builders may return null, as their Nullable annotations allow, so callers must check the
   * result.
   */
  @Nullable
  Object onSessionOpenedEvent();

  @Nullable
  Object onSessionClosedEvent();

  @Nullable
  Object onSessionInfoEvent(@NotNull StatusWord status);

  void reportOnClosed(@NotNull SessionReport report);
}
