package com.protection.core;

/** Key type checked by the hidden-string code's KeyChecks; it carries no key material. */
public interface ProtectedKey {
    /** The marker the checks read first. */
    enum Marker {
        INSTANCE
    }
}
