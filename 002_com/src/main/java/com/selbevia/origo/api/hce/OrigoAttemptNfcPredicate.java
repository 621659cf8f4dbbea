package com.selbevia.origo.api.hce;

import com.assaabloy.mobilekeys.api.hce.AttemptNfcPredicate;

/**
 * Origo counterpart of {@link AttemptNfcPredicate}.
 */
public interface OrigoAttemptNfcPredicate extends AttemptNfcPredicate {

    //No Overrides needed.

}
