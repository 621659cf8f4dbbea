/*
 * Holds the two challenges and two key parts produced by authentication. It rejects null or empty
 * arrays and copies every array with Arrays.copyOf on the way in and out, so neither the
 * constructor's caller nor a getter's caller can change the stored bytes.
 */
package com.assaabloy.seos.access.internal.auth;

import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

public final class AuthenticationData {

    final byte[] randomIfd;
    final byte[] randomIcc;
    final byte[] keyIfd;
    final byte[] keyIcc;

    public AuthenticationData(final byte[] randomIfd,
            final byte[] randomIcc,
            final byte[] keyIfd,
            final byte[] keyIcc) {
        requireNonEmpty("randomIfd", randomIfd);
        requireNonEmpty("randomIcc", randomIcc);
        requireNonEmpty("keyIfd", keyIfd);
        requireNonEmpty("keyIcc", keyIcc);

        this.randomIfd = Arrays.copyOf(randomIfd, randomIfd.length);
        this.randomIcc = Arrays.copyOf(randomIcc, randomIcc.length);
        this.keyIfd = Arrays.copyOf(keyIfd, keyIfd.length);
        this.keyIcc = Arrays.copyOf(keyIcc, keyIcc.length);
    }

    public byte[] randomIfd() {
        return Arrays.copyOf(randomIfd, randomIfd.length);
    }

    public byte[] randomIcc() {
        return Arrays.copyOf(randomIcc, randomIcc.length);
    }

    public byte[] keyIfd() {
        return Arrays.copyOf(keyIfd, keyIfd.length);
    }

    public byte[] keyIcc() {
        return Arrays.copyOf(keyIcc, keyIcc.length);
    }

    /**
     * The checks run in constructor order, so when several arrays are empty the message names the
     * first one, for example "randomIfd generated during authentication is empty".
     */
    private static void requireNonEmpty(final String objName, final byte[] object) {
        if (object == null || object.length == 0) {
            throw new SeosException(objName + " generated during authentication is empty");
        }
    }
}
