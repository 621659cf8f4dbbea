package com.cipher.util;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CipherState {
    public int index;
}
