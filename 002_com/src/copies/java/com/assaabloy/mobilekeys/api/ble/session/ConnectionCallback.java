/*
 * Callback given the reader and opening type to connect with, and whether fallback is allowed.
 */
package com.assaabloy.mobilekeys.api.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

import org.jetbrains.annotations.NotNull;

public interface ConnectionCallback
{
     void run(
            @NotNull Reader reader,
            @NotNull OpeningType openingType,
            boolean attemptFallback
    );
}
