/*
 * Builds and starts a KeyInitializer on demand: the nested provider acts as a no-argument factory,
 * and each call makes a fresh initializer from the keys and the owner's state.
 */
package com.assaabloy.mobilekeys.api.internal

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.internal.error.KeyInitializer

internal class ApduProcessor {
    private class DiscoveryProvider(
        private val keys: MobileKeys,
        private val owner: ApduProcessor
    ) :
        () -> KeyInitializer {
        /**
         * Runs initialize() before returning, so callers get an initializer that has already
         * started.
         */
        private fun startDiscovery(): KeyInitializer {
            val initializer = KeyInitializer(keys, owner.state)
            initializer.initialize()
            return initializer
        }

        override fun invoke() = startDiscovery()
    }
}
