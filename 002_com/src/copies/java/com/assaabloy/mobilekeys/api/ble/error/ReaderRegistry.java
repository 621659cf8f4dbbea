package com.assaabloy.mobilekeys.api.ble.error;

import org.jetbrains.annotations.NotNull;

/**
 * hook to get session
 */
public interface ReaderRegistry {
    /**
     * Never returns null, so callers use the session without a check.
     */
    @NotNull public SecureSession2 getSession();
}
