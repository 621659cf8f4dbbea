/*
 * Groups the endpoint info, device status, configuration, session manager and optional region into
 * final fields so they can be passed around as a single argument.
 */
package com.assaabloy.mobilekeys.api.internal.setup2;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.Region;
import app.crypto.SeosSessionManager;
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus;

/**
 * Holds the endpoint info, device status, API configuration, session manager and region
 * of a single endpoint.
 */
public final class EndpointContext {

    public final EndpointInfo endpointInfo;
    public final DeviceStatus deviceInfo;
    public final ApiConfiguration apiConfiguration;
    /**
     * No constructor checks for null, so any of these fields may be null.
     */
    final SeosSessionManager endpointState;
    final Region region;

    /**
     * Leaves the region null, for endpoints created without one.
     */
    public EndpointContext(EndpointInfo endpointInfo, DeviceStatus deviceInfo, ApiConfiguration apiConfiguration, SeosSessionManager endpointState) {
        this(endpointInfo, deviceInfo, apiConfiguration, endpointState, null);
    }

    public EndpointContext(EndpointInfo endpointInfo, DeviceStatus deviceInfo, ApiConfiguration apiConfiguration, SeosSessionManager endpointState, Region region) {
        this.endpointInfo = endpointInfo;
        this.deviceInfo = deviceInfo;
        this.apiConfiguration = apiConfiguration;
        this.endpointState = endpointState;
        this.region = region;
    }
}
