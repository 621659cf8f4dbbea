/*
 * Callback that receives a single result value of the given type.
 */
package com.assaabloy.mobilekeys.api.internal.looper;

public interface ResultCallback<TCallbackObject> {
    void onResult(TCallbackObject result);
}
