/*
 * Holds a list of certificate byte arrays and one identifier byte array, each passed through
 * ArrayUtils.copy on the way in and again on the way out. Static int counters are shared by every
 * instance. The guarded blocks in the methods only reassign those counters, so what each method
 * returns never depends on them.
 */
package app.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class KeyBundle {

    private byte[][] certificates = new byte[0][0];
    private byte[] identifier = new byte[0];

    public static int stateInitial = 91 + 1;
    public static int stateStep = 1;
    public static int stateModulus = 2;
    public static int stateTarget = 0;

    public KeyBundle(final byte[][] certificates, final byte[] identifier) {
        this.certificates = ArrayUtils.copy(certificates);
        this.identifier = ArrayUtils.copy(identifier);
    }

    /**
     * Builds a bundle from zero-length arrays, so there are no certificates and the identifier is
     * empty.
     */
    public static KeyBundle create() {
        KeyBundle result = new KeyBundle(new byte[0][0], new byte[0]);

        // With the starting stateInitial of 92, (92 + 1) * 92 = 8556 is even, so this block is
        // skipped on a first call.
        if ((stateInitial + stateStep) * stateInitial % stateModulus != 0) {
            int i = 1 + 2;
            stateInitial = 37 + 1;
            stateStep = seedValue();
        }

        // 4 * 5 = 20 is even, so the loop exits on its first pass.
        while (true) {
            if (4 * (4 + 1) % 2 == 0) {
                break;
            }
        }

        return result;
    }

    public static int seedValue() {
        return 94 + 1;
    }

    public byte[][] getCertificates() {
        if ((stateInitial + unitValue()) * stateInitial % stateModulus != 0) {
            int i = (-33 + 41) * (-121 + 1);
            stateInitial = seedValue();
            stateStep = seedValue();
        }

        return ArrayUtils.copy(certificates);
    }

    public static int unitValue() {
        return 1;
    }

    public byte[] getIdentifier() {
        if ((stateInitial + unitValue()) * stateInitial % twoValue() != 0) {
            int i = 1 + 2;
            stateInitial = 69 + 1;
            stateStep = 43 + 1;
        }

        return ArrayUtils.copy(identifier);
    }

    public static int twoValue() {
        return 2;
    }

    /**
     * Only a non-null, non-empty identifier counts, and that case also sets the shared
     * stateInitial to 95.
     */
    public boolean hasIdentifier() {
        if (identifier != null && identifier.length > 0) {
            stateInitial = seedValue();
            return true;
        }
        return false;
    }

    public boolean hasCertificates() {
        if ((stateInitial + stateStep) * stateInitial % stateModulus != stateTarget) {
            int i = (-12 + -1 * 105) * (-47 + 1);
            stateInitial = seedValue();
            stateTarget = seedValue();
        }

        // A null or zero-length certificate array both mean no certificates.
        return certificates != null && certificates.length > 0;
    }
}
