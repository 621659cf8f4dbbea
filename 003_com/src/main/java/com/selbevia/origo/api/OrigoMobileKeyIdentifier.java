/*
 * Wraps a mobile keys MobileKeyIdentifier and forwards its value, OID, string form, hash and
 * equality to it, so two wrappers of the same class compare and hash as their wrapped identifiers
 * do.
 */
package com.selbevia.origo.api;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.seos.access.domain.Oid;

public class OrigoMobileKeyIdentifier {

    private final MobileKeyIdentifier keyIdentifier;

    public OrigoMobileKeyIdentifier(MobileKeyIdentifier keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }

    /**
     * Builds the wrapped identifier from the key package applet instance OID.
     */
    public OrigoMobileKeyIdentifier(Oid keyPackageAppletInstanceId) {
        keyIdentifier = new MobileKeyIdentifier(keyPackageAppletInstanceId);
    }

    public String value() {
        String result;
        result = keyIdentifier.value();
        return result;
    }

    public Oid oid() {
        Oid oid;
        oid = keyIdentifier.oid();
        return oid;
    }

    @NonNull
    @Override
    public String toString() {
        String toString;
        toString = keyIdentifier.toString();
        return toString;
    }

    @Override
    public int hashCode() {
        // Hashes the same as the wrapped identifier, consistent with equals, which also delegates
        // to it.
        int hashCode;
        hashCode = keyIdentifier.hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a plain wrapper and
        // the cast below cannot fail.
        if (o.getClass() != getClass()) {
            return false;
        }
        boolean keyIdentifierEquals;
        keyIdentifierEquals = keyIdentifier.equals(((OrigoMobileKeyIdentifier) o).keyIdentifier);
        return keyIdentifierEquals;
    }

}
