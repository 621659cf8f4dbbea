package com.selbevia.origo.api;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.seos.access.domain.Oid;

/**
 * Identifies a mobile key.
 */
public class OrigoMobileKeyIdentifier {
    public String value() {
        return mobileKeyIdentifier.value();
    }

    public Oid oid() {
        return mobileKeyIdentifier.oid();
    }
    /**
     * @return String representation of this object.
     */
    @Override
    @NonNull
    public String toString() {
        return mobileKeyIdentifier.toString();
    }
    /**
     * Convert to hash code.
     * @return Integer hash code.
     */
    @Override
    public int hashCode() {
        // Must stay consistent with equals, which compares only the wrapped identifier.
        return mobileKeyIdentifier.hashCode();
    }
    /**
     * Compare with another object.
     * @return True if both wrap equal identifiers.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality goes by exact runtime class, so a subclass instance never equals a base
        // instance even when both wrap equal identifiers; this keeps equals symmetric.
        if (obj == null) {
            return false;
        } else if (obj.getClass() == this.getClass()) {
            final OrigoMobileKeyIdentifier that = (OrigoMobileKeyIdentifier) obj;
            // Throws NullPointerException if this side was built with a null identifier.
            return this.mobileKeyIdentifier.equals(that.mobileKeyIdentifier);
        } else {
            return false;
        }
    }
    /**
     * All accessors, equality and hashing delegate to this wrapped identifier.
     */
    private final MobileKeyIdentifier mobileKeyIdentifier;
    public OrigoMobileKeyIdentifier(final MobileKeyIdentifier mobileKeyIdentifier) {
        this.mobileKeyIdentifier = mobileKeyIdentifier;
    }
    public OrigoMobileKeyIdentifier(final Oid oid) {
        this.mobileKeyIdentifier = new MobileKeyIdentifier(oid);
    }
}
