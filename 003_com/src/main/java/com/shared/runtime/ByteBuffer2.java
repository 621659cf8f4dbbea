package com.shared.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class ByteBuffer2 {
    public int position;
}
