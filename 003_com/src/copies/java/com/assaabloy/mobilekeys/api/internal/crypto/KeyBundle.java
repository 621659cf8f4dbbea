/*
 * Keeps an array of byte chunks and a salt, passing each through ArrayUtils.copy when it is stored
 * and again when copyChunks or copySalt hands it out. hasChunks and hasSalt each pack the instance
 * into an Object array for dispatch, which selects chunksPresent or saltPresent. Both checks
 * report absent for a null or zero-length array. The static phase and cycle counters are shared by
 * all instances and do not change the values returned.
 */
package com.assaabloy.mobilekeys.api.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

/**
 * Holds copies of a set of byte chunks and a salt.
 */
final class KeyBundle {
    private byte[][] chunks = new byte[0][0];
    private byte[] salt = new byte[0];
    private static int phase = 0;
    private static int cycle = 1;

    /**
     * The empty-array field initializers are always overwritten here, so the fields hold exactly
     * what ArrayUtils.copy returns for the arguments.
     */
    KeyBundle(byte[][] chunks, byte[] salt) {
        this.chunks = ArrayUtils.copy(chunks);
        this.salt = ArrayUtils.copy(salt);
    }

    final byte[][] copyChunks() {
        int next = cycle + 9;
        phase = next % 128;
        byte[][] copiedList = ArrayUtils.copy(chunks);
        int current = cycle;
        int step = (current & 103) + (current | 103);
        phase = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return copiedList;
    }

    final byte[] copySalt() {
        int current = cycle;
        int next = ((current | 81) << 1) - (current ^ 81);
        phase = next % 128;
        byte[] retSrr = ArrayUtils.copy(salt);
        if (next % 2 != 0) {
            int unused = 74 / 0;
        }
        int latest = phase;
        int step = (latest & 0x4f) + (latest | 0x4f);
        cycle = step % 128;
        return retSrr;
    }

    final boolean hasChunks() {
        // identityHashCode feeds only the dispatch selector. The result is unboxed, so dispatch
        // must return a Boolean here.
        return (Boolean) dispatch(new Object[]{this}, -1707077675 * -1896884227, 1707077675 * -247388544,
                System.identityHashCode(this));
    }

    final boolean hasSalt() {
        return (Boolean) dispatch(new Object[]{this}, 1744054527 * 125296859, -1744054527 * 125296859,
                System.identityHashCode(this));
    }

    // true when the salt is present and not empty
    private static Object saltPresent(Object[] k) {
        KeyBundle x = (KeyBundle) k[0];
        int current = cycle;
        int next = (current & 0x11) + (current | 0x11);
        phase = next % 128;
        if (x.salt != null) {
            int step = cycle + 57;
            phase = step % 128;
            // Only the length is tested and the byte values are never read, so a one-byte salt
            // already counts as present.
            if (x.salt.length > 0) {
                int found = cycle + 59;
                phase = found % 128;
                return true;
            }
        }
        int step = cycle + 71;
        phase = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return false;
    }

    // true when the chunks are present and not empty
    private static Object chunksPresent(Object[] r) {
        KeyBundle vault = (KeyBundle) r[0];
        int current = phase;
        int next = (current ^ 0x45) + ((current & 0x45) << 1);
        cycle = next % 128;
        // The labelled block lets either failed check jump with break check straight to the false
        // path after it.
        check: {
            if (next % 2 == 0) {
                ((Object) null).hashCode();
            }
            // Only the outer array is checked. A chunks array holding one empty or null inner
            // chunk still has length 1 and counts as present.
            if (vault.chunks == null) {
                break check;
            }
            int step = cycle - ~29 - 1;
            phase = step % 128;
            if (step % 2 != 0) {
                int length = vault.chunks.length;
                int unused = 73 / 0;
            }
            if (vault.chunks.length <= 0) {
                break check;
            }
            int latest = phase;
            int found = (latest & 0x17) + (latest | 0x17);
            cycle = found % 128;
            return true;
        }
        int step = cycle + 109;
        phase = step % 128;
        if (step % 2 != 0) {
            int unused = 39 / 0;
        }
        return false;
    }

    /**
     * Runs {@code chunksPresent} when the selector arguments evaluate to 1,
     * {@code saltPresent} otherwise.
     */
    public static Object dispatch(Object[] x, int r, int s, int q) {
        Object result;
        switch (-419 * r + 421 * s + 420 * ~(s | q) + -420 * (s | ~r) + 420 * (~(~r | ~s) | ~(~q | s))) {
            case 1:
                result = chunksPresent(x);
                break;
            default:
                result = saltPresent(x);
                break;
        }
        return result;
    }
}
