package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.SymmetricKey;

/** Wraps the keys of an ADF for storage outside the credential. */
public interface KeyProtectionWrapProvider {

    AdfKeysetProtectedKey protect(SymmetricKey key);
}
