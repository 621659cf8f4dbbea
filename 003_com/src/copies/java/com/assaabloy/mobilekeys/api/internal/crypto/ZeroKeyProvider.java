/*
 * Supplies CtsCipher with its key: each getKey call builds and returns a new 16-byte array, and
 * the arithmetic before it does not affect the result. CtsCipher's processCbc allows a key equal
 * to expectedKeyBytes only for an instance of this class.
 */
package com.assaabloy.mobilekeys.api.internal.crypto;

final class ZeroKeyProvider extends CtsCipher {

    /**
     * These are separate from CtsCipher's private fields of the same names; getKey reads
     * updateTimer and writes only updateCount.
     */
    private static int updateTimer = 0;
    private static int updateCount = 1;

    @Override
    final byte[] getKey() {
        // Arithmetic noise; the results are not used.
        int hash = System.identityHashCode(this);
        int factorA = -1842796053 * -2028668762;
        int factorB = 1842796053 * -1789305382;
        int scaledA = -518 * factorA;
        int scaledB = -(-518 * factorB);
        int sum = (scaledA & -scaledB) + (scaledA | -scaledB);
        int notA = ~(factorA & ~0) & (factorA | 0xffffffff);
        int notHash = ~hash;
        int notAOrNotHash = notA ^ notHash | notA & notHash;
        int termB = -(519 * (factorB | (notAOrNotHash & ~-1 | ~0 & ~notAOrNotHash)));
        int partial = (sum ^ -termB) + ((sum & -termB) << 1);
        int notA2 = ~(factorA & ~0) & (factorA | 0xffffffff);
        int notHash2 = ~(hash & ~0) & (hash | 0xffffffff);
        int combined = notA2 ^ notHash2 | notA2 & notHash2 | factorB;
        int notCombined = ~(combined & ~0) & (combined | 0xffffffff);
        int orAll = factorA ^ factorB | factorA & factorB | hash;
        int notOrAll = orAll & ~-1 | ~0 & ~orAll;
        int termC = -(-519 * (notCombined ^ notOrAll | notCombined & notOrAll));
        int partial2 = ((partial | -termC) << 1) - (partial ^ -termC);
        int orBHash = factorB ^ hash | factorB & hash;
        int notOrBHash = orBHash & ~-1 | ~0 & ~orBHash;
        int termD = 519 * (factorA ^ notOrBHash | factorA & notOrBHash);
        int mixed = ((partial2 | termD) << 1) - (partial2 ^ termD);
        int hash2 = System.identityHashCode(this);
        int factorC = 1560788603 * 2002550843;
        int factorD = -1560788603 * 1391439779;
        int sum2 = -391 * factorC - ~-(-(-195 * factorD)) - 1;
        int notD = factorD & ~-1 | ~0 & ~factorD;
        int notDOrC = notD ^ factorC | notD & factorC;
        int notNotDOrC = ~(notDOrC & ~0) & (notDOrC | 0xffffffff);
        int orDHash = factorD ^ hash2 | factorD & hash2;
        int notOrDHash = orDHash & ~-1 | ~0 & ~orDHash;
        int termE = -(-196 * (notNotDOrC ^ notOrDHash | notNotDOrC & notOrDHash));
        int partial3 = (sum2 & -termE) + (sum2 | -termE);
        int termF = 392 * (factorC ^ factorD | factorC & factorD);
        int notC = ~factorC;
        int notD2 = ~factorD;
        int notCOrNotD = notC ^ notD2 | notC & notD2;
        int andCD = notCOrNotD & ~-1 | ~0 & ~notCOrNotD;
        int orDHash2 = factorD ^ hash2 | factorD & hash2;
        int notOrDHash2 = ~(orDHash2 & ~0) & (orDHash2 | 0xffffffff);
        // Java zero-fills a new array. A new one is made on each call because processCbc wipes the
        // returned array in its finally block.
        byte[] key = new byte[16];
        int counter = updateTimer;
        // XOR plus the shifted AND equals counter + 0x49, so with updateTimer 0 this gives 73, and
        // updateCount becomes 73 % 128 = 73.
        int counterMod = (counter ^ 0x49) + ((counter & 0x49) << 1);
        updateCount = counterMod % 128;
        return key;
    }
}
