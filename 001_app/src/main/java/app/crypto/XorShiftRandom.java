/*
 * Produces values from two shared static state words mixed with shifts and XORs; nextInt fills a
 * cached value once, under a lock, then returns it.
 */
package app.crypto;

/**
 * Pseudo-random number generator using XorShift.
 */
public class XorShiftRandom {

    public static long seedState = 8821188890161132218L;

    public static long increment = -6765303707414637532L;

    public static boolean initialized = false;

    public static long cachedValue = 2L;

    public static Object lock = new Object();

    public static int SWITCH_SEED = 79;
    public static int ZERO_VALUE = 0;
    public static int ONE_VALUE = 1;
    public static int TWO_VALUE = 2;

    /**
     * Returns the sum of both words before mixing; the old second word becomes the first and the
     * second is rebuilt from the shifted old first.
     */
    public static long advanceState() {
        long base = seedState;
        long temp = base + increment;
        seedState = increment;

        // With the starting values, (80 * 79) % 2 is 0, so this branch is skipped.
        if ((SWITCH_SEED + ONE_VALUE) * SWITCH_SEED % TWO_VALUE != ZERO_VALUE) {
            SWITCH_SEED = initialSeedValue();
            ZERO_VALUE = initialSeedValue();
        }

        base ^= base << 23;
        increment = base ^ increment ^ (base >> 18) ^ (increment >> 5);
        return temp;
    }

    public static int initialSeedValue() {
        return 55;
    }

    public static int nextInt() {
        if (!initialized) {

            synchronized (lock) {
                if (!initialized) {

                    // Ten steps run and only the last is kept; later calls return its low 32 bits
                    // unchanged.
                    for (long i = 0L; i < 10; i++) {
                        cachedValue = advanceState();
                    }

                    initialized = true;
                }
            }
        }

        return (int) cachedValue;
    }

}
