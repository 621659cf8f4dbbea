package com.guard.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CipherState {
    public char current;
    public int index;
    public char key;
    public int rotation;
}
