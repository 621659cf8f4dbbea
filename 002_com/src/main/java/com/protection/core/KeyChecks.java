package com.protection.core;

/** Checks of the hidden-string code on a protected key; the checks themselves are hidden. */
public final class KeyChecks {
    private KeyChecks() {
    }

    public static void verify(ProtectedKey key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }
}
