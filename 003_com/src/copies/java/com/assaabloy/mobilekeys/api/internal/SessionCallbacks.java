/*
 * Declares the hooks a session uses to reach its logger and event bus, to build optional opened,
 * closed and status-word info events, and to hand over a report once it has closed.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.event.EventBus;
import com.assaabloy.mobilekeys.api.internal.util.CloseReport;
import com.assaabloy.seos.access.apdu.StatusWord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionCallbacks {
    @NotNull Log4KeysLogger getLogger();
    @NotNull EventBus getEventBroadcaster();
    @Nullable Object onSessionOpenedEvent();
    @Nullable Object onSessionClosedEvent();
    @Nullable Object onSessionInfoEvent(@NotNull StatusWord status);
    void reportOnClosed(@NotNull CloseReport report);
}
