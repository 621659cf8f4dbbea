package com.cipher.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class ShiftCharState {
    public int current;
    public int index;
    public int rotation;
}
