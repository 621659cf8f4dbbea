/*
 * Callback taking a non-null reader, a non-null opening type and a boolean cancellationToken.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

import org.jetbrains.annotations.NotNull;

public interface OpeningCallback {
    void run(@NotNull Reader reader, @NotNull OpeningType openingType, boolean cancellationToken);
}
