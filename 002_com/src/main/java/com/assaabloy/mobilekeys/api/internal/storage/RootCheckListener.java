/*
 * Callback taking the boolean outcome of DeviceStatus.runRootCheck.
 */
package com.assaabloy.mobilekeys.api.internal.storage;

public interface RootCheckListener
{
   void onRootCheckCompleted(boolean result);
}
