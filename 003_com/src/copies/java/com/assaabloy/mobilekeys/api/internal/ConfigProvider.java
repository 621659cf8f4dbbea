/*
 * Supplies the device information as configuration, and never returns null.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo;

import org.jetbrains.annotations.NotNull;

public interface ConfigProvider {
    @NotNull DeviceInfo getConfig();
}
