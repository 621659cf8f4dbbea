/*
 * Defines the contract for building an EventReporter from a callback, request factory, connection
 * context, device info, a queue of lookup keys and a list of application properties.
 */
package com.assaabloy.mobilekeys.api.internal.reporting;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.command.ConnectionContext;
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo;
import com.assaabloy.mobilekeys.api.internal.model.LookupKey;
import com.assaabloy.mobilekeys.api.internal.model.RequestFactory;

import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory {
    @NotNull EventReporter create(@NotNull MobileKeysCallback mobileKeysCallback, @NotNull RequestFactory requestFactory, @NotNull ConnectionContext connectionContext, @NotNull DeviceInfo deviceInfo, @NotNull Queue<LookupKey> queue, @NotNull List<? extends ApplicationProperty> list);
}
