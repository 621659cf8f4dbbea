/*
 * Wraps an EndpointOptionFlags and forwards hexRepresentation, binaryRepresentation and toString
 * to it. Around each call the class updates two static counters. hexRepresentation and
 * binaryRepresentation derive stateIndex from stateCounter, while toString derives stateCounter
 * from stateIndex, so the order of calls decides the branch each later call takes.
 */
package com.selbevia.origo.api;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.EndpointOptionFlags;

public class OrigoEndpointOptionFlags {

    /**
     * Set once in the constructor and read by every method, so a null argument fails on the first
     * call.
     */
    private final EndpointOptionFlags endpointOptionFlags;

    public OrigoEndpointOptionFlags(EndpointOptionFlags endpointOptionFlags) {
        this.endpointOptionFlags = endpointOptionFlags;
    }

    public String hexRepresentation() {
        int i = 2 % 2;
        // With stateCounter at its starting 0, next is 105, which is odd, so case 48 returns the
        // hex string directly.
        int next = stateCounter + 105;
        OrigoEndpointOptionFlags.stateIndex = next % 128;
        String representation;
        switch (next % 2 == 0 ? 22 : 48) {
            case 48:
                representation = endpointOptionFlags.hexRepresentation();
                break;
            default:
                representation = endpointOptionFlags.hexRepresentation();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return representation;
    }

    public String binaryRepresentation() {
        int i = 2 % 2;
        int counter = OrigoEndpointOptionFlags.stateCounter;
        // These steps compute counter + 27, since xor plus twice the and is addition. With counter
        // 0, next is 27, which is odd, so case 37 is taken.
        int xored = counter ^ 0x1b;
        int inverted = counter ^ ~27;
        int carry = -((counter & 0x1b) << 1);
        int next = (xored ^ -carry) + ((xored & -carry) << 1);
        OrigoEndpointOptionFlags.stateIndex = next % 128;
        String representation;
        switch (next % 2 == 0 ? 87 : 37) {
            case 37:
                representation = endpointOptionFlags.binaryRepresentation();
                break;
            default:
                representation = endpointOptionFlags.binaryRepresentation();
                try {
                    int quotient = 81 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int counterAfter = OrigoEndpointOptionFlags.stateCounter;
        // Operator precedence makes mask (0x15 & 0) | ~21, that is -22. So sum is counterAfter +
        // 22 and result is counterAfter + 21. From 0 this gives 21, which is odd, so case 5
        // returns.
        int mask = 0x15 & ~-1 | ~0 & ~21;
        int sum = (counterAfter & -mask) + (counterAfter | -mask);
        int minusOne = -1;
        int result = (sum & minusOne) + (sum | minusOne);
        OrigoEndpointOptionFlags.stateIndex = result % 128;
        switch (result % 2 == 0 ? 33 : 5) {
            case 5:
                return representation;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return representation;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    @Override
    @NonNull
    public String toString() {
        int i = 2 % 2;
        int index = OrigoEndpointOptionFlags.stateIndex;
        // offset is ~99, that is -100, so next comes to index + 99. From the starting stateIndex
        // of 1 it is 100, which is even, so case 79 returns directly and stateCounter becomes 100.
        int offset = ~-(-99);
        int next = (index & -offset) + (index | -offset) - ~-1 - 1;
        stateCounter = next % 128;
        String representation;
        switch (next % 2 != 0 ? 84 : 79) {
            case 79:
                representation = endpointOptionFlags.toString();
                break;
            default:
                representation = endpointOptionFlags.toString();
                try {
                    int quotient = 2 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return representation;
    }

    /**
     * Read by hexRepresentation and binaryRepresentation, written only by toString.
     */
    private static int stateCounter = 0;
    /**
     * Written by hexRepresentation and binaryRepresentation, read only by toString.
     */
    private static int stateIndex = 1;
}
