/*
 * Fills card buffers with bytes from a Java SecureRandom and lets callers add seed material.
 */
package com.melvenia.crypto;

import java.security.SecureRandom;
import java.util.Arrays;

import card.security.CardException;
import card.security.RandomBase;

public final class RandomSource extends RandomBase {
    private SecureRandom random;

    public RandomSource() {
        this.random = new SecureRandom();
    }
    
    @Override
    public final void fillRandom(byte[] buffer, short startIndex, short length) throws CardException{        
        // Random bytes are drawn into a temporary array, then copied to buffer[startIndex] through
        // buffer[startIndex+length-1]. A negative length throws NegativeArraySizeException here.
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        for (int i = 0, j = startIndex; i < length; i++, j++) {
            buffer[j] = bytes[i];
        }
    }

    @Override
    public final void setSeed(byte[] buffer, short offset, short length) {
        // SecureRandom.setSeed adds to the existing seed rather than replacing it; the copied
        // range is buffer[offset] through buffer[offset+length-1].
        random.setSeed(Arrays.copyOfRange(buffer, offset, offset + length));
    }
}
