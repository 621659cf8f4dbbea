/*
 * Gives access to a stored bundle, a check of given chunks, and a reset.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2;

public interface RecordStore
{
    ByteBundle getBundle();

    boolean verifyChunks(byte[][] chunks);

    void reset();
}
