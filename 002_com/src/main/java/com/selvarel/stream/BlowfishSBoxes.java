package com.selvarel.stream;

/**
 * The four S-boxes of the string decoder's Blowfish rounds. The boxes it would be keyed with are
 * hidden, so they stay zero and the rounds decode nothing.
 */
public final class BlowfishSBoxes {
    public static final BlowfishSBoxes instance = new BlowfishSBoxes();

    public final int[][] sBoxes = new int[4][256];

    private BlowfishSBoxes() {
    }
}
