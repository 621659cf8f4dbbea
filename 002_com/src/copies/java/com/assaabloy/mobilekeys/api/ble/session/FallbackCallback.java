/*
 * No-argument callback interface with a single run method.
 */
package com.assaabloy.mobilekeys.api.ble.session;

public interface FallbackCallback
{
    void run();
}
