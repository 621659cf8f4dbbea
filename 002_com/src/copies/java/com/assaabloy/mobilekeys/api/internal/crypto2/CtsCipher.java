/*
 * Encrypts and decrypts byte arrays with AES in CBC mode under a key supplied by a subclass,
 * keeping the output the same length as the input even when that length is not a multiple of 16.
 * encrypt and decrypt split the data around its final partial block and call crypt on aligned
 * pieces only. crypt builds a fresh Bouncy Castle cipher for every call, refuses a key equal to
 * blockedKey unless the instance is a BlockGenerator, and zeroes the key array afterwards. The
 * static initializer must fill the decode table and masks before it decodes the string that
 * becomes blockedKey.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.decoder.state.CharCipherState;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * AES-CBC with ciphertext stealing for input that is not a multiple of the block size.
 */
abstract class CtsCipher {

    // Guard counters; their parity selects the branches taken below.
    private static int guardB;
    private static int guardA;
    private static int guardG;
    private static int guardC;
    /**
     * The three mask fields are set by initKeyMasks and are XORed into every character that
     * decodeString produces.
     */
    private static long keyMaskLong;
    private static int keyMaskInt;
    /**
     * Filled once in the static initializer from the hex form of a decoded string; crypt compares
     * each key against it.
     */
    static final byte[] blockedKey;
    private static char keyMaskChar;
    /**
     * Read by decodeName as a sequence of byte deltas; set by initDecodeTable before any decoding
     * runs.
     */
    private static byte[] decodeTable;
    private static int decodeSeed;

    /**
     * Must return a 16, 24 or 32 byte AES key. crypt fills the returned array with zeros after
     * each use, so an implementation handing out one shared array would give every later call an
     * all-zero key.
     */
    abstract byte[] getKey();

    /**
     * Aligned input is encrypted as plain CBC. Otherwise the input is zero-padded to whole blocks
     * and encrypted, and the final ciphertext block is written over the bytes just after the last
     * full plaintext block, so the output can be cut back to the input length.
     */
    final byte[] encrypt(byte[] clear) {
        final int M = 16;

        if (clear.length % M == 0) {
            return crypt(clear, true);
        }

        // Worked case for 20 bytes: clearSize 1, clearResidual 4, cypherSize 32, giving blocks C0
        // and C1. endBlockOffset is 0, so C1 is written over bytes 4 to 19 and the result is
        // C0[0..3] followed by C1. Non-aligned input needs at least one full block, because a
        // shorter one makes endBlockOffset negative.
        final int clearSize = clear.length / M;
        final int clearResidual = clear.length % M;
        final int cypherSize = (clearSize + 1) * M;

        final byte[] padded = Arrays.copyOf(clear, cypherSize);
        byte[] cypher = crypt(padded, true);

        final int endBlockSize = clearSize - 1;
        final int endBlockOffset = endBlockSize * M;

        final byte[] endBlock = new byte[M];
        int ti = 0;

        int guard = guardA + 57;
        guardG = guard % 128;
        // Saves the last ciphertext block before it is written back over earlier bytes of the same
        // array.
        for (int si = cypher.length - M; si < cypher.length; ++si, ++ti) {
            endBlock[ti] = cypher[si];
        }

        guard = guardG + 113;
        guardA = guard % 128;
        for (int i = 0, j = endBlockOffset + clearResidual; i < M; ) {
            guard = guardG + 31;
            guardA = guard % 128;
            if (guard % 2 != 0) {
                cypher[j] = endBlock[i];
                endBlock[i] = 0;
                i += 89; j += 86;
            } else {
                cypher[j] = endBlock[i];
                endBlock[i] = 0;
                ++i; ++j;
            }
            guard = guardG + 125;
            guardA = guard % 128;
        }

        // Drops the trailing bytes, which are the parts of the final block that were already
        // copied forward.
        final byte[] result = Arrays.copyOf(cypher, clear.length);
        guard = guardA + 15;
        guardG = guard % 128;
        if (guard % 2 == 0) {
            ((Object) null).hashCode();
        }
        return result;
    }

    /**
     * Undoes encrypt. Each crypt call starts CBC from an all-zero IV, so decrypting the relocated
     * last block by itself yields the padded last plaintext block XORed with the previous
     * ciphertext block.
     */
    final byte[] decrypt(byte[] cypher) {
        final int M = 16;

        int guard = guardG + 35;
        guardA = guard % 128;

        final int residual = cypher.length % M;
        if (residual == 0) {
            return crypt(cypher, false);
        } else {
            // For 20 bytes, endBlockOffset is 4 and endBlock is C1, the block encrypt moved
            // forward.
            final int endBlockOffset = cypher.length - M;
            final byte[] endBlock = Arrays.copyOfRange(cypher, endBlockOffset, cypher.length);

            final byte[] clearEndBlock = crypt(endBlock, false);
            // The first residual bytes are the real plaintext tail, still XORed with the matching
            // bytes of the previous ciphertext block.
            byte[] clearResidual = Arrays.copyOf(clearEndBlock, residual);

            // Encrypt zero-padded the plaintext, so these bytes equal the part of the previous
            // ciphertext block that C1 overwrote.
            final byte[] stolenTail = Arrays.copyOfRange(clearEndBlock, residual, clearEndBlock.length);

            // Putting those stolen bytes back rebuilds the full earlier ciphertext, which then
            // decrypts as ordinary aligned CBC.
            final byte[] clearWithoutEnd =
                    crypt(
                            new FluentOutputStream().
                                    write(Arrays.copyOf(cypher, endBlockOffset)).
                                    write(stolenTail).
                                    toByteArray(),
                            false);

            // These are the surviving leading bytes of the previous ciphertext block; XORing them
            // removes the CBC chaining from clearResidual.
            final byte[] endClearPrefix =
                    Arrays.copyOfRange(
                            cypher,
                            cypher.length - M - residual,
                            cypher.length - M);

            guard = guardG + 21;
            guardA = guard % 128;
            for (int i = 0; i < endClearPrefix.length; ++i) {
                guard = guardA + 29;
                guardG = guard % 128;
                endClearPrefix[i] ^= clearResidual[i];
            }

            return new FluentOutputStream().write(clearWithoutEnd).write(endClearPrefix).toByteArray();
        }
    }

    /**
     * Runs one whole-message AES-CBC pass. BufferedBlockCipher has no padding here and no IV is
     * given, so passage must be block-aligned and chaining starts from zeros; encrypt and decrypt
     * only pass aligned lengths.
     */
    private byte[] crypt(byte[] passage, boolean encrypt) {
        BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));

        final byte[] encodedKey = getKey();

        // The blocked key may only be used by BlockGenerator
        if (Arrays.equals(blockedKey, encodedKey)) {
            int guard = guardG + 87;
            guardA = guard % 128;
            // Only a BlockGenerator may use the blocked key; any other subclass gets a
            // SecurityException whose message is decoded at the moment it is thrown.
            if (!(this instanceof BlockGenerator)) {
                Object[] message = new Object[1];
                decodeString(16777216 + Color.rgb(0, 0, 0), "", (char) (ViewConfiguration.getWindowTouchSlop() >> 8), "", "", message);
                throw new SecurityException(((String) message[0]).intern());
            }
        }

        cipher.init(
                encrypt,
                new KeyParameter(encodedKey));

        byte[] result;
        try {
            int guard = guardG + 105;
            guardA = guard % 128;
            if (guard % 2 != 0) {
                byte[] tmp = new byte[cipher.getOutputSize(passage.length)];
                int tmpL = cipher.processBytes(passage, 1, passage.length, tmp, 1);
                result = Arrays.copyOf(tmp, tmpL >> cipher.doFinal(tmp, tmpL));
            } else {
                byte[] tmp = new byte[cipher.getOutputSize(passage.length)];
                // processBytes emits whole blocks and doFinal flushes whatever remains, so the sum
                // is the produced length and the copy trims the array to it.
                int tmpL = cipher.processBytes(passage, 0, passage.length, tmp, 0);
                tmpL += cipher.doFinal(tmp, tmpL);
                result = Arrays.copyOf(tmp, tmpL);
            }
            guard = guardG + 17;
            guardA = guard % 128;
        } catch (InvalidCipherTextException e) {
            // Covers both directions; only InvalidCipherTextException is converted here, and other
            // runtime exceptions pass through unchanged.
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
        } finally {
            // Runs on success and failure alike: the cipher is re-keyed with zeros and the
            // caller's key bytes are wiped so neither keeps the key.
            cipher.init(true, new KeyParameter(new byte[16]));
            java.util.Arrays.fill(encodedKey, (byte)0);
        }
        int guard = guardG + 121;
        guardA = guard % 128;
        return result;
    }

    /**
     * Must run before decodeString; the static initializer calls it first, ahead of the decoding
     * of blockedKey.
     */
    static void initKeyMasks() {
        CtsCipher.keyMaskLong = 5098629865756533179L;
        CtsCipher.keyMaskInt = 545066974;
        CtsCipher.keyMaskChar = '\u0fde';
    }

    /**
     * Sets the delta table and seed read by decodeName; called first in the static initializer.
     */
    static void initDecodeTable() {
        decodeTable = new byte[] {};
        decodeSeed = 173;
    }

    /**
     * Decodes an obfuscated string into {@code out[0]}, using helper methods looked up by reflection.
     */
    private static void decodeString(int tableAdjust, String tableText, char keySeed, String dataText, String keyText, Object[] out) {
        try {
            char[] keyChars = null;
            if (keyText != null) {
                int guard = guardB + 121;
                guardC = guard % 128;
                keyChars = keyText.toCharArray();
            }
            char[] dataChars = null;
            if (dataText != null) {
                dataChars = dataText.toCharArray();
                int guard = guardC + 35;
                guardB = guard % 128;
            }
            char[] tableChars = null;
            if (tableText != null) {
                int guard = guardC + 33;
                guardB = guard % 128;
                tableChars = tableText.toCharArray();
            }

            // state carries the running index and key character between the reflective helper
            // calls in the loop below.
            CharCipherState state = new CharCipherState();
            final char[] key = new char[keyChars.length];
            final char[] methodTable = new char[tableChars.length];

            System.arraycopy(keyChars, 0, key, 0, key.length);
            System.arraycopy(tableChars, 0, methodTable, 0, methodTable.length);

            // The first key character and the third table character are adjusted by the caller's
            // arguments before decoding starts, so the caller's strings are never changed.
            key[0] ^= keySeed;
            methodTable[2] += (char) tableAdjust;

            final int length = dataChars.length;
            final char[] result = new char[length];
            state.index = 0;

            // Produces one output character per data character. Each helper Method is looked up
            // once through ReflectionCache, with its name built by decodeName, and then reused
            // from methodCache under its integer id.
            while (state.index < length) {
                int guard = guardC + 101;
                guardB = guard % 128;
                try {
                    Method tableIndexMethod = (Method) ReflectionCache.methodCache.get(-2147178761);
                    if (tableIndexMethod == null) {
                        Class<?> owner = (Class<?>) ReflectionCache.resolveClass((char) TextUtils.getOffsetAfter("", 0),
                                1378 + View.MeasureSpec.makeMeasureSpec(0, 0),
                                19 - KeyEvent.getDeadChar(0, 0));
                        Object[] name = new Object[1];
                        decodeName((byte) 0, (byte) 2, (byte) 0, name);
                        tableIndexMethod = owner.getMethod((String) name[0], Object.class);
                        ReflectionCache.methodCache.put(-2147178761, tableIndexMethod);
                    }
                    int tableIndex = (Integer) tableIndexMethod.invoke(null, state);

                    Method keyIndexMethod = (Method) ReflectionCache.methodCache.get(-1346553599);
                    if (keyIndexMethod == null) {
                        char classSeed = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        float minVolume = AudioTrack.getMinVolume();
                        Class<?> owner = (Class<?>) ReflectionCache.resolveClass(classSeed,
                                1530 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                18 + View.MeasureSpec.makeMeasureSpec(0, 0));
                        Object[] name = new Object[1];
                        decodeName((byte) 0, (byte) 0, (byte) 0, name);
                        keyIndexMethod = owner.getMethod((String) name[0], Object.class);
                        ReflectionCache.methodCache.put(-1346553599, keyIndexMethod);
                    }
                    int keyIndex = (Integer) keyIndexMethod.invoke(null, state);

                    int scrambled = key[state.index % 4] * 32718;
                    char tableChar = methodTable[tableIndex];
                    Method advanceMethod = (Method) ReflectionCache.methodCache.get(-1500492389);
                    if (advanceMethod == null) {
                        char classSeed = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                        int classOffset = -16775195 - Color.rgb(0, 0, 0);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class<?> owner = (Class<?>) ReflectionCache.resolveClass(classSeed, classOffset,
                                21 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                        Object[] name = new Object[1];
                        decodeName((byte) 0, (byte) 1, (byte) 0, name);
                        advanceMethod = owner.getMethod((String) name[0], Object.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-1500492389, advanceMethod);
                    }
                    advanceMethod.invoke(null, state, scrambled, (int) tableChar);

                    int keyScrambled = key[keyIndex] * 32718;
                    char keyTableChar = methodTable[tableIndex];
                    Method mixMethod = (Method) ReflectionCache.methodCache.get(-1551595854);
                    if (mixMethod == null) {
                        mixMethod = ((Class<?>) ReflectionCache.resolveClass((char) View.MeasureSpec.getSize(0),
                                2195 + (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                19 + (ViewConfiguration.getDoubleTapTimeout() >> 16)))
                                .getMethod("", int.class, int.class);
                        ReflectionCache.methodCache.put(-1551595854, mixMethod);
                    }
                    char mixed = (Character) mixMethod.invoke(null, keyScrambled, (int) keyTableChar);

                    // Writes the mixed value and the key character taken from state back, so the
                    // next character depends on every earlier step.
                    methodTable[keyIndex] = mixed;
                    key[keyIndex] = state.key;
                    // The output character is the data character XORed with the updated key
                    // character and the three masks, each first XORed with the same constant.
                    result[state.index] = (char) (int) (dataChars[state.index] ^ key[keyIndex] ^ (CtsCipher.keyMaskLong ^ 0xefeec6d207d0fdeL)
                            ^ (int) (CtsCipher.keyMaskInt ^ 0xefeec6d207d0fdeL) ^ (char) (int) (CtsCipher.keyMaskChar ^ 0xefeec6d207d0fdeL));
                    state.index++;
                } catch (Throwable e) {
                    // Unwrap reflective invocation failures
                    Throwable cause = e.getCause();
                    // Reflective calls wrap failures in InvocationTargetException; rethrowing the
                    // cause brings out the original error.
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }

            out[0] = new String(result);
        } catch (Throwable undeclared) {
            // Lets any Throwable, checked or not, leave this method without being declared.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Decodes a reflective member name from the decode table into {@code out[0]}.
     */
    private static void decodeName(byte offset, short start, short length, Object[] out) {
        // Builds 3 * length + 1 bytes: the first is start + 114, and each later byte is the
        // previous one plus the next table entry, read from index 4 - 2 * offset onward.
        final int last = 3 * length;
        int value = start + 114;
        int position = -1;
        final byte[] table = decodeTable;
        int tableIndex = 4 - 2 * offset;
        final byte[] decoded = new byte[last + 1];

        int base = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            base = last;
            delta = tableIndex;
            emit = false;
        } else {
            emit = true;
        }

        while (true) {
            if (emit) {
                position++;
                decoded[position] = (byte) value;
                if (position == last) {
                    // The String(byte[], int) constructor with a high byte of 0 turns each byte
                    // into the char with that low byte.
                    out[0] = new String(decoded, 0);
                    return;
                }
                base = value;
                delta = table[tableIndex];
                emit = false;
                continue;
            }
            tableIndex++;
            value = base + delta;
            emit = true;
        }
    }

    /**
     * Because of erasure, the cast to T does nothing at run time, so the argument is rethrown
     * unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The order is required: the decode table and masks must exist and the guard counters must
        // be seeded before decodeString runs, because blockedKey depends on its result.
        initDecodeTable();
        guardB = 0;
        guardC = 1;
        guardA = 0;
        CtsCipher.guardG = 1;
        initKeyMasks();
        // PointF.length(0, 0) is 0, so the sign expression passes 0 as the table adjustment.
        float length = PointF.length(0.0F, 0.0F);
        Object[] decoded = new Object[1];
        decodeString(length > 0.0F ? 1 : length == 0.0F ? 0 : -1, "",
                (char) (46538 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
                "",
                "", decoded);
        // The decoded text is read as hex and becomes the key that crypt refuses to any subclass
        // other than BlockGenerator.
        blockedKey = HexUtils.toBytes(((String) decoded[0]).intern());
        int guard = guardG + 73;
        guardA = guard % 128;
        if (guard % 2 != 0) {
            ((Object) null).hashCode();
        }
    }
}
