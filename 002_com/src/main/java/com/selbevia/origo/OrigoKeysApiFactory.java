/*
 * Declares accessors for the Origo mobile keys, reader connection controller and scan
 * configuration, with no implementation here.
 */
package com.selbevia.origo;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

public interface OrigoKeysApiFactory {
	OrigoMobileKeys getMobileKeys();

	OrigoReaderConnectionController getReaderConnectionController();

	OrigoScanConfiguration getOrigoScanConfiguration();
}
