/*
 * Supplies a DeviceStatus as configuration; its NotNull annotation rules out a null result.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus;

import org.jetbrains.annotations.NotNull;

public interface ConfigProvider {
  @NotNull
  DeviceStatus getConfig();
}
