/*
 * Holds the four byte arrays that an authentication produces: two randoms and two pieces of key
 * material. The constructor rejects null or empty input and stores copies. Each getter returns a
 * fresh copy, so neither the caller's arrays nor returned arrays can change the stored bytes.
 */
package app.crypto;

import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

public class SessionRandoms {

    private final byte[] randomIfd;
    private final byte[] randomIcc;
    private final byte[] keyMaterialA;
    private final byte[] keyMaterialB;

    public SessionRandoms(byte[] randomIfd, byte[] randomIcc, byte[] keyMaterialA, byte[] keyMaterialB) {

        requireNonEmpty("randomIfd", randomIfd);
        requireNonEmpty("randomIcc", randomIcc);
        requireNonEmpty("", keyMaterialA);
        requireNonEmpty("", keyMaterialB);

        // Copying here means later writes to the caller's arrays do not reach this object.
        byte[] tmp = randomIfd;
        this.randomIfd = Arrays.copyOf(tmp, tmp.length);
        tmp = randomIcc;
        this.randomIcc = Arrays.copyOf(tmp, tmp.length);
        tmp = keyMaterialA;
        this.keyMaterialA = Arrays.copyOf(tmp, tmp.length);
        tmp = keyMaterialB;
        this.keyMaterialB = Arrays.copyOf(tmp, tmp.length);
    }

    /**
     * Both null and zero-length arrays fail with a SeosException whose message starts with the
     * given name.
     */
    private static void requireNonEmpty(String objectName, byte[] toCheck) {
        if (toCheck == null || toCheck.length == 0) {
            throw new SeosException(objectName + " generated during authentication is empty");
        }
    }

    /**
     * Returns a new array on every call, so changing the result leaves the stored random
     * untouched.
     */
    public byte[] getRandomIfd() {
        return Arrays.copyOf(randomIfd, randomIfd.length);
    }

    public byte[] getRandomIcc() {
        return Arrays.copyOf(randomIcc, randomIcc.length);
    }

    public byte[] getKeyMaterialA() {
        return Arrays.copyOf(keyMaterialA, keyMaterialA.length);
    }

    public byte[] getKeyMaterialB() {
        return Arrays.copyOf(keyMaterialB, keyMaterialB.length);
    }

}
