package com.protection.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class TableDecodeState {
    public int index;
}
