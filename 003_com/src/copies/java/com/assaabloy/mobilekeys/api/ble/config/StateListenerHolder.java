/*
 * Holds an optional, package-visible StateListener that is told of Bluetooth mode changes, with
 * the old and new mode, and of readiness.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StateListenerHolder {
    @Nullable
    StateListener listener;

    public interface StateListener {
        void onModeChanged(@NotNull BluetoothMode oldMode, @NotNull BluetoothMode newMode);

        void onReady();
    }
}
