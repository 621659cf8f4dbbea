package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.AttemptBlePredicate;

/**
 * Interface to define if remote Bluetooth device is the one you want to connect to.
 */
public interface OrigoAttemptBlePredicate extends AttemptBlePredicate {
}
