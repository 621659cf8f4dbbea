/*
 * Declares no members of its own; OrigoNfcConfiguration implements it to expose NfcParameters.
 */
package com.selbevia.origo.api.hce;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;

public interface OrigoNfcParameters extends NfcParameters {
}
