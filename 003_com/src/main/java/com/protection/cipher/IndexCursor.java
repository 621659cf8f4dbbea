package com.protection.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class IndexCursor {
    public int position;
}
