package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;

/**
 * Interface for creating {@link com.assaabloy.mobilekeys.api.ble.SignalFilter} instances.
 */
public interface OrigoSignalFilterCreator extends SignalFilterCreator {
}
