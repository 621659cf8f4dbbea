package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.SymmetricKey;

/** Reverses a {@link KeyProtectionWrapProvider}. */
public interface KeyProtectionUnwrapProvider {

    SymmetricKey unwrap(AdfKeysetProtectedKey protectedKey);
}
