package com.protect.strings;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CipherState {
    public int index;
    public char key;
}
