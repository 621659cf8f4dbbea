package com.selvarel.stream;

public final class SeedExpander {

    /*
     * Expands two seeds into the four states of a generator.
     */
    static long[] expandSeed(int s, int t) {

        long[] g = new long[4];

        g[0] = (((long) s & 0xFFFF_FFFFL) << 32) | ((long) t & 0xFFFF_FFFFL);
        for (int x = 1; x < g.length; x++) {

            long previous = g[x - 1];
            g[x] = x + 1812433253L * (previous ^ (previous >> 30));
        }
        return g;
    }
}
