/*
 * Declares the control calls for location tracking: start, foreground start with a Notification,
 * stop and status checks. Unlike addListener, removeListener takes no argument.
 */
package com.selbevia.origo.ip;

import android.app.Notification;

import org.jetbrains.annotations.NotNull;

public interface OrigoLocationHandle {

    void start();

    void startForeground(@NotNull Notification notification);

    void stop();

    void track();

    void addListener(@NotNull OrigoLocationListener listener);

    void removeListener();

    boolean hasStarted();

    void checkIPStatus();

    void syncSiteInfo();

    void deregisterIdentityPositioning();

}
