package com.support.util;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class Counter {
    public int value;
}
