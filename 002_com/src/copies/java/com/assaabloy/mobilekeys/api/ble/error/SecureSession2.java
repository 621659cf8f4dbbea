/*
 * Session contract turning input bytes into a non-null reply, with token and state checks.
 */
package com.assaabloy.mobilekeys.api.ble.error;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SecureSession2 {

    @NotNull
    byte[] process(final @NotNull byte[] data);

    void close();

    @Nullable
    byte[] getToken();

    boolean isValid();

    boolean isConnected();

}
