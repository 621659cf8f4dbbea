/*
 * Gives EventParameters a name in this package without adding members; OrigoEventConfiguration
 * implements it.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EventParameters;

public interface OrigoEventParameters extends EventParameters {
}
