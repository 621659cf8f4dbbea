package com.assaabloy.mobilekeys.api.internal.migration;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.crypto.ApiContext;
import com.assaabloy.mobilekeys.api.internal.crypto.LookupKey;
import com.assaabloy.mobilekeys.api.internal.setup2.EndpointContext;
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus;

import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

public interface EndpointSessionFactory {

    @NotNull
    MigrationProcessor createEndpointContext(@NotNull MobileKeysCallback callback,
                                             @NotNull ApiContext apiContext,
                                             @NotNull EndpointContext endpointContext,
                                             @NotNull DeviceStatus deviceStatus,
                                             @NotNull Queue<LookupKey> lookupKeys,
                                             @NotNull List<? extends ApplicationProperty> properties);
}
