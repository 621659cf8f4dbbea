package com.cipher.core;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecodeState {
    public int length;
    public int position;
}
