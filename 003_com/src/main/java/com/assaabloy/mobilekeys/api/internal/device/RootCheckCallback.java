/*
 * Receives the outcome of a root check as a boolean.
 */
package com.assaabloy.mobilekeys.api.internal.device;

public interface RootCheckCallback {

    void onRootCheckCompleted(boolean rooted);
}
