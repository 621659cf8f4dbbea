package com.assaabloy.mobilekeys.api.internal.model;

/**
 * Checked exception with a message and an optional cause.
 */
public final class ModelException extends Exception {
    /**
     * Checked, so callers must handle or declare it; the cause stays reachable through getCause().
     */
    public ModelException(String s) {
        super(s);
    }

    public ModelException(String s, Throwable e) {
        super(s, e);
    }
}
