/*
 * Receives the value that PeriodicTask holds in result each time it fires.
 */
package com.assaabloy.mobilekeys.api.internal.looper;

public interface TaskCallback <TCallbackObject>
{
   void onResult(TCallbackObject result);
}
