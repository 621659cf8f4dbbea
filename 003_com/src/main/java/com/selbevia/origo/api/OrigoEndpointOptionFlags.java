/*
 * Wraps a library EndpointOptionFlags and forwards hexRepresentation, binaryRepresentation and
 * toString to it. Each method also steps the static stateA/stateB counters modulo 128 with bitwise
 * arithmetic, and their parity selects the branch that is taken.
 */
package com.selbevia.origo.api;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.EndpointOptionFlags;

public class OrigoEndpointOptionFlags {
    /**
     * There is no null check, so a null passed to the constructor surfaces as a
     * NullPointerException at the first forwarded call.
     */
    private final EndpointOptionFlags flags;

    private static int stateA = 0;
    private static int stateB = 1;

    public OrigoEndpointOptionFlags(EndpointOptionFlags endpointOptionFlags) {
        this.flags = endpointOptionFlags;
    }

    public String hexRepresentation() {
        int zero = 2 % 2;
        int seed = OrigoEndpointOptionFlags.stateA;
        int offset = -105;
        // (a & b) + (a | b) equals a + b, so step is stateA + 105; with stateA 0, stateB becomes
        // 105.
        int step = (seed & -offset) + (seed | -offset);
        OrigoEndpointOptionFlags.stateB = step % 128;
        if (step % 2 == 0) {}
        String hex = this.flags.hexRepresentation();
        int nextSeed = OrigoEndpointOptionFlags.stateA;
        int nextOffset = -69;
        int positiveOffset = -nextOffset;
        int xorPart = nextSeed & ~positiveOffset | positiveOffset & ~nextSeed;
        int carryPart = -((nextSeed & -nextOffset) << 1);
        // This reduces to stateA + 69; with stateA 0 the step is 69, which is odd and selects the
        // default return.
        int nextStep = (xorPart ^ -carryPart) + ((xorPart & -carryPart) << 1);
        OrigoEndpointOptionFlags.stateB = nextStep % 128;
        switch (nextStep % 2 == 0 ? 44 : 6) {
            case 44:
                try {
                    int quotient = 29 / 0;
                    return hex;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return hex;
        }
    }

    public String binaryRepresentation() {
        int zero = 2 % 2;
        int seed = OrigoEndpointOptionFlags.stateB;
        int offset = -87;
        int positiveOffset = -offset;
        int positiveOffsetCopy = -offset;
        // This reduces to stateB + 87, which is stored into stateA.
        int step = ((seed ^ positiveOffset | seed & positiveOffset) << 1)
                - ~-(seed & ~positiveOffsetCopy | positiveOffsetCopy & ~seed) - 1;
        stateA = step % 128;
        if (step % 2 != 0) {}
        String binary = this.flags.binaryRepresentation();
        int nextSeed = OrigoEndpointOptionFlags.stateB;
        int nextOffset = -31;
        int nextPositive = -nextOffset;
        int inverted = nextSeed ^ ~nextPositive;
        int andPart = nextSeed & nextPositive;
        int nextPositiveCopy = -nextOffset;
        int orPart = nextSeed ^ nextPositiveCopy | nextSeed & nextPositiveCopy;
        // (s & 31) + (s | 31) equals s + 31, so stateA becomes (stateB + 31) % 128.
        int nextStep = (andPart ^ orPart) + ((andPart & orPart) << 1);
        stateA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return binary;
    }

    @Override
    @NonNull
    public String toString() {
        int zero = 2 % 2;
        int seed = OrigoEndpointOptionFlags.stateA;
        int offset = -5;
        int positiveOffset = -offset;
        int positiveOffsetCopy = -offset;
        int inverted = seed ^ ~positiveOffsetCopy;
        // The bitwise terms reduce to stateA + 5; with stateA 0 the step is 5, which is odd and
        // takes the default branch.
        int step = (~(seed & positiveOffset) & (seed | positiveOffset)) - ~((seed & positiveOffsetCopy) << 1) - 1;
        OrigoEndpointOptionFlags.stateB = step % 128;
        String flagsString;
        switch (step % 2 == 0 ? 78 : 57) {
            case 78:
                flagsString = this.flags.toString();
                try {
                    int nullLength = ((Object[]) null).length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                flagsString = this.flags.toString();
                break;
        }
        return flagsString;
    }
}
