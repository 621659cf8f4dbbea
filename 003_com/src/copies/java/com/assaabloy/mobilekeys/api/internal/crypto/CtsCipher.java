/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, using ciphertext stealing so that a
 * result has the same length as its input even when that length is not a multiple of 16.
 * Subclasses supply the key through getKey. processCbc builds a new BouncyCastle cipher for each
 * call, compares the key with expectedKeyBytes, and wipes the key afterwards. encrypt and decrypt
 * call processCbc once for block-aligned input and twice otherwise. A static initializer fills the
 * decoding tables and derives expectedKeyBytes from decodeString. decodeString reads characters
 * from a shared table, maps them through methods found by reflection, and then rotates, reverses
 * and shifts them.
 */
package com.assaabloy.mobilekeys.api.internal.crypto;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.InternalResources;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.runtime.decoder.IndexHolder;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Holds no instance fields, so every cipher object is built inside a call; the only state shared
 * between calls is the static counters and the decoding tables.
 */
abstract class CtsCipher {

    /**
     * Builds a string of 3*lengthSeed+1 chars into objects[0]. The first char is 107 - valueSeed.
     * Each later char adds the next stringKey byte, starting at index 4 + 2*keyStart, to the char
     * before it. For keyStart 0 and lengthSeed 1 the bytes are v, v+k[4], v+k[4]+k[5] and
     * v+k[4]+k[5]+k[6], where v is the first char and k is stringKey; each is truncated to a byte.
     */
    private static void decodeName(short keyStart, short valueSeed, byte lengthSeed, Object[] objects){int length = (3*lengthSeed)+1,written=0,value=(107-valueSeed),keyIndex=(4+(2*keyStart)),bufForNamesOffset,previous=0,delta=0;
        byte[] key = stringKey;
        byte[] tempArr = new byte[length];
        if(key==null){
            previous = length;
            delta = value;
            bufForNamesOffset = 0;
        }else{
            bufForNamesOffset = 1;
        }
        // When the flag is set, a pass stores one byte, returns once the array is full, and loads
        // the next key byte as the delta. When it is clear, a pass adds that delta to the previous
        // value.
        for(;;){
            if(bufForNamesOffset!=0){
                written+=1;
                tempArr[written-1] = (byte)value;
                if(written==length){
                    // The hibyte constructor makes each char (0 << 8) | (b & 0xff), so the chars
                    // lie in 0..255.
                    objects[0]=new String(tempArr, 0);
                    return;
                }
                previous=value;
                delta=key[keyIndex];
                bufForNamesOffset=0;
                continue;
            }
            keyIndex=keyIndex+1;
            value=previous+delta;
            bufForNamesOffset=1;
        }
    }

    /**
     * config holds, in order, the start offset in stringTable, the result length, the shift and
     * the rotation. Any Throwable, including checked ones from reflection, leaves the method
     * unchanged through rethrowUnchecked.
     */
    private static void decodeString(boolean reverse,String key,int[] config,Object[] objects){
        try {
            /*
            STEP 1: Store the key as bytes using the 'ISO-8859-1' character encoding.
            */
            byte[] bytes = null;
            // A null key skips STEP 4. Otherwise the key must have at least as many chars as the
            // result, because byte i picks the transform for char i.
            if(key!=null)
                bytes = key.getBytes("ISO-8859-1");
            /*
            STEP 2: Set up the shared index and read the configuration.
            */
            IndexHolder digest = new IndexHolder();
            int offset   = config[0];
            int length     = config[1];
            int shiftMagnitude = config[2];
            int rotationMagnitude   = config[3];
            /*
            STEP 3: Decode the string table.
            */
            char[] obfuscatedStringBuffer = stringTable;
            if (obfuscatedStringBuffer != null) {
                int counterMod = updateCount + 83;
                updateTimer = counterMod % 128;
            	char[] array = new char[obfuscatedStringBuffer.length];
            	for(int i = 0; i < obfuscatedStringBuffer.length; i++){
                    char decoded;
                    try {
                        // Each reflected method is resolved once and kept in
                        // InternalResources.methodCache under a fixed int id, so later calls skip
                        // resolveClass and decodeName.
                        Object cached = InternalResources.methodCache.get(1519987867);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            Class<?> owner = (Class<?>) InternalResources.resolveClass(1033 - Color.alpha(0),
                                    (char) (64890 - TextUtils.getTrimmedLength("")),
                                    -29 + AndroidCharacter.getMirror('0'));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second - 1), name);
                            method = owner.getMethod((String) name[0], int.class);
                            InternalResources.methodCache.put(1519987867, method);
                        }
                        decoded = (Character) method.invoke(null, (int) obfuscatedStringBuffer[i]);
                    } catch (Throwable e) {
                        // Method.invoke wraps whatever the target throws in an
                        // InvocationTargetException; rethrowing the cause passes the target's own
                        // exception up instead of the wrapper.
                        Throwable cause = e.getCause();
                        if (cause != null)
                            throw cause;
                        throw e;
                    }
            		array[i] = decoded;
            	}
            	obfuscatedStringBuffer = array;
            }
            char[] secretString = new char[length];
            // stringTable must hold at least offset + length chars, or arraycopy throws.
            System.arraycopy(obfuscatedStringBuffer, offset, secretString, 0, length);
            /*
            STEP 4: Transform every character with the key bytes, chained to the previous result.
            */
            if (null != bytes) {
                char[] temp = new char[length];
                char previous = '\0';
                digest.index = 0;
                while (digest.index < length) {
                    int counterMod = updateCount + 117;
                    updateTimer = counterMod % 128;
                    int position = digest.index;
                    char current = secretString[digest.index];
                    char transformed;
                    // A key byte of 1 selects one transform and any other value selects the other.
                    // Both receive the current char and the previous output char, which starts at
                    // '\0', so each output depends on every earlier one.
                    if (bytes[digest.index] == 1) {
                        try {
                            Object cached = InternalResources.methodCache.get(-435445048);
                            Method method;
                            if (cached != null) {
                                method = (Method) cached;
                            } else {
                                Class<?> owner = (Class<?>) InternalResources.resolveClass(1556
                                        + TextUtils.getOffsetAfter("", 0),
                                        (char) (1 + (byte) KeyEvent.getModifierMetaStateMask()),
                                        19 + ExpandableListView.getPackedPositionGroup(0L));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 5);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 5), name);
                                method = owner.getMethod((String) name[0], int.class, int.class);
                                InternalResources.methodCache.put(-435445048, method);
                            }
                            transformed = (Character) method.invoke(null, (int) current, (int) previous);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null)
                                throw cause;
                            throw e;
                        }
                    } else {
                        try {
                            Object cached = InternalResources.methodCache.get(1545440793);
                            Method method;
                            if (cached != null) {
                                method = (Method) cached;
                            } else {
                                int classId = 1932 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class<?> owner = (Class<?>) InternalResources.resolveClass(classId,
                                        (char) (62014 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                        19 + (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                // This method name depends on the size of stringKey: for a key of
                                // n bytes, decodeName yields 3*(n-4)+1 chars, starting at 107 - n.
                                byte nameLength = (byte) stringKey.length;
                                Object[] name = new Object[1];
                                decodeName((byte) 0, nameLength, (byte) (nameLength - 4), name);
                                method = owner.getMethod((String) name[0], int.class, int.class);
                                InternalResources.methodCache.put(1545440793, method);
                            }
                            transformed = (Character) method.invoke(null, (int) current, (int) previous);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null)
                                throw cause;
                            throw e;
                        }
                    }
                    temp[position] = transformed;
                    // The chaining value is the transformed char, not the input char.
                    previous = temp[digest.index];
                    // Advances the shared index.
                    try {
                        Object cached = InternalResources.methodCache.get(-2132424596);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            Class<?> owner = (Class<?>) InternalResources.resolveClass(1107
                                    + View.combineMeasuredStates(0, 0), (char) View.resolveSizeAndState(0, 0, 0),
                                    18 + TextUtils.indexOf("", ""));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            InternalResources.methodCache.put(-2132424596, method);
                        }
                        // The while condition reads digest.index, so the loop relies on this call
                        // to move it forward; the same holder is passed as both arguments.
                        method.invoke(null, digest, digest);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null)
                            throw cause;
                        throw e;
                    }
                }
                secretString = temp;
            }
            /*
            STEP 5: Use the rotation config variable to rotate the positions of the characters.
            */
            if (rotationMagnitude > 0) {
                char[] hotPotato = new char[length];
                System.arraycopy(secretString, 0, hotPotato, 0, length);
                System.arraycopy(hotPotato, 0, secretString, length - rotationMagnitude, rotationMagnitude);
                System.arraycopy(hotPotato, rotationMagnitude, secretString, 0, length - rotationMagnitude);
            }
            /*
            STEP 6: If the reverse parameter is true, reverse the characters.
            */
            if (reverse) {
                int counterMod = updateTimer + 109;
                updateCount = counterMod % 128;
                char[] temp = new char[length];
                digest.index = 0;
                while (digest.index < length) {
                    int stepMod = updateCount + 3;
                    updateTimer = stepMod % 128;
                    if (stepMod % 2 != 0) {
                        temp[digest.index] = secretString[length >> digest.index >> 0];
                        digest.index *= 1;
                    } else {
                        // Char i takes char length-1-i, so "abc" becomes "cba".
                        temp[digest.index] = secretString[length - digest.index - 1];
                        digest.index++;
                    }
                }
                secretString = temp;
            }
            /*
            STEP 7: Subtract the shift from every character.
            */
            if (shiftMagnitude > 0) {
                digest.index = 0;
                while (digest.index < length) {
                	// Compound assignment on a char narrows the result, so a char below the shift
                	// wraps modulo 65536 instead of going negative.
                	secretString[digest.index] -= config[2];
                    digest.index++;
                    int counterMod = updateTimer + 91;
                    updateCount = counterMod % 128;
                }
            }
            /*
            STEP 8: Output results.
            */
            objects[0] = new String(secretString);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Type erasure makes the cast to T unchecked, so any Throwable leaves without a throws clause.
     * The RuntimeException return type lets callers write "throw rethrowUnchecked(e)", which tells
     * the compiler the path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Input whose length is a multiple of 16, including empty input, is plain CBC. Other input is
     * zero-padded and encrypted, and its last cipher block is then moved forward. For 40 bytes,
     * the 48-byte output C1 C2 C3 becomes C1, the first 8 bytes of C2, then C3, which is 40 bytes
     * in total.
     */
    final byte[] encrypt(byte[] secret) {
        int counterMod = counterB + 21;
        counterA = counterMod % 128;
        int len;
        if (counterMod % 2 != 0) {
            if ((len = secret.length * 98) == 0)
                return processCbc(secret, true);
        } else {
            if ((len = secret.length % 16) == 0)
                return processCbc(secret, true);
        }

        byte[] secretWithPadding = secret;

        if (secret.length % 16 != 0)
            secretWithPadding = Arrays.copyOf(secret, ((secret.length - 1) / 16 + 1) * 16);

        byte[] encrypted = processCbc(secretWithPadding, true);

        // This is the index of the last full input block. For 40 bytes it is 1, so the stolen
        // block starts 16 bytes in.
        final int secOffset = secret.length / 16 - 1;
        final int secEnd = encrypted.length - 16 + 16;
        byte[] secChunk = new byte[16];

        int e = 0;
        int s = encrypted.length - 16;

        // Keep the last encrypted block aside.
        while (s < secEnd){
            int loopMod = counterB + 111;
            counterA = loopMod % 128;
            if (loopMod % 2 != 0) {
                secChunk[e] = encrypted[s];
                s += 53;
                e += 97;
            } else {
                secChunk[e] = encrypted[s];
                s++;
                e++;
            }
        }
        // For 40 bytes, len is 8 and secPos = 8 + (1 << 4) = 24. The last block therefore
        // overwrites bytes 24..39, right after the 8 kept bytes of C2.
        int secPos = len + (secOffset << 4);
        int csLen = secChunk.length;

        // Move the last block right behind the truncated second-to-last block.
        for (int j=0; j<csLen; j++){
            int loopMod = counterA + 115;
            counterB = loopMod % 128;
            encrypted[secPos++] = secChunk[j];
            // Each copied byte is cleared from the temporary block once it has been placed.
            secChunk[j] = 0;
        }

        // Truncating to the input length drops the trailing 8 bytes of the old last block, whose
        // contents were moved forward.
        return Arrays.copyOf(encrypted, secret.length);
    }

    /**
     * This reverses encrypt's stealing. For 20 bytes, remain is 4. Decrypting the full last block
     * (bytes 4..19) gives the last 4 plaintext bytes XOR the first 4 bytes of C1, followed by the
     * other 12 bytes of C1. Then C1 is rebuilt, decrypted, and the last 4 bytes are recovered by
     * XOR.
     */
    final byte[] decrypt(byte[] secret) {
        byte[] result;

        int counterMod = counterB + 17;
        counterA = counterMod % 128;
        int remain;
        if (counterMod % 2 == 0) {
            if ((remain = secret.length % 16) == 0)
                return processCbc(secret, false);
        } else {
            if ((remain = secret.length + 99) == 0)
                return processCbc(secret, false);
        }

        // The cipher is given only a KeyParameter, so CBC starts from a zero IV, and decrypting
        // one block equals raw AES decryption: the padded last plaintext block XOR the previous
        // cipher block.
        byte[] temp = processCbc(Arrays.copyOfRange(secret, secret.length - 16, secret.length), false);
        byte[] lastBytes = Arrays.copyOf(temp, remain);
        // The padding bytes were zero, so these bytes equal the tail of the previous cipher block,
        // which encrypt truncated away.
        byte[] beginBytes = Arrays.copyOfRange(temp, remain, temp.length);

        // Appending that tail to everything but the last 16 bytes restores the full previous
        // block. The length becomes secret.length - remain, which is block-aligned.
        result = new FluentOutputStream().write(Arrays.copyOf(secret, secret.length - 16)).write(beginBytes).toByteArray();

        result = processCbc(result, false);

        // These are the kept first remain bytes of the truncated block. XOR with lastBytes cancels
        // them and leaves the final plaintext bytes.
        byte[] encryptedBytes = Arrays.copyOfRange(secret, secret.length - 16 - remain, secret.length - 16);

        for (int i=0; i<encryptedBytes.length; i++){
            counterMod = counterA+107;
            counterB = counterMod%128;
            if(counterMod%2 == 0){
                encryptedBytes[i] ^= lastBytes[i];
            }
            else
                encryptedBytes[i] ^= lastBytes[i];
        }
        result = new FluentOutputStream().write(result).write(encryptedBytes).toByteArray();

        return result;
    }

    /**
     * Runs one AES-CBC pass over block-aligned input with a newly built cipher and a key fetched
     * from getKey for this call.
     */
    private byte[] processCbc(byte[] input, boolean encrypt) {
        BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        byte[] key = getKey();

        // A key equal to expectedKeyBytes is checked against the runtime type: when the instance
        // is not a ZeroKeyProvider, a SecurityException is thrown before the cipher is used.
        if (Arrays.equals(expectedKeyBytes, key)) {
            int counterMod = counterB + 115;
            counterA = counterMod % 128;
            boolean allowed;
            if (counterMod % 2 == 0) {
                allowed = this instanceof ZeroKeyProvider;
            } else {
                allowed = this instanceof ZeroKeyProvider;
                Object missing = null;
                missing.hashCode();
            }
            if (!allowed) {
                Object[] message = new Object[1];
                decodeString(true, null, new int[]{}, message);
                throw new SecurityException(((String) message[0]).intern());
            }
        }

        cipher.init(encrypt, new KeyParameter(key));

        byte[] result;
        try {
            result = runCipher(cipher, input);
        } catch (InvalidCipherTextException e) {
            // A padding or ciphertext failure reaches callers as an ApiException with
            // DATA_STORAGE_ENCRYPTION_FAILED.
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
        } finally {
            // This runs on success and on failure. It re-keys the cipher with a zero key and
            // zeroes the array from getKey, so getKey must hand out an array the caller may
            // destroy.
            cipher.init(true, new KeyParameter(new byte[16]));
            Arrays.fill(key, (byte) 0x00);
        }
        int counterMod = counterA + 75;
        counterB = counterMod % 128;
        return result;
    }

    private static byte[] runCipher(BufferedBlockCipher cipher, byte[] input) throws InvalidCipherTextException {
        byte[] buffer;

        int counterMod = counterB+33;
        counterA = counterMod%128;

        if(counterMod%2 == 0){
            // BufferedBlockCipher adds no padding, so the input must be a whole number of blocks.
            // The buffer is sized by getOutputSize and trimmed to the bytes actually produced by
            // processBytes and doFinal.
            buffer = new byte[cipher.getOutputSize(input.length)];
            final int processed = cipher.processBytes(input, 0, input.length, buffer, 0);
            final int finalized = cipher.doFinal(buffer, processed);
            buffer = Arrays.copyOf(buffer, processed + finalized);
        }else{
            buffer = new byte[cipher.getOutputSize(input.length)];
            final int processed = cipher.processBytes(input, 1, input.length, buffer, 1);
            final int finalized = cipher.doFinal(buffer, processed);
            buffer = Arrays.copyOf(buffer, processed << finalized);
        }

        counterMod = counterB+91;
        counterA = counterMod%128;

        if(counterMod%2 != 0){
            Object[] missing = null;
            int length = missing.length;
        }

        return buffer;
    }

    /**
     * Called once for each processCbc call. The returned array is zeroed after use, so it must not
     * be an array the subclass keeps.
     */
    abstract byte[] getKey();

    /**
     * Each update stores (another counter + a constant) % 128, keeping the values in 0..127. The
     * parity of the sum picks between the paired branches.
     */
    private static int counterA = 0,
                       counterB = 1,
                       updateTimer = 0,
                       updateCount = 1;

    private static byte[] stringKey;
    private static int stringKeyOffset;
    private static char[] stringTable;

    /**
     * processCbc compares every key with this value.
     */
    final static byte[] expectedKeyBytes;

    static {
        // Both tables must be filled before decodeString runs, since it reads stringKey and
        // stringTable.
        initStringKeys();
        initStringTable();
        Object[] blah = new Object[1];
        decodeString(true, "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0", new int[]{}, blah);
        // The decoded text is read as hex and becomes expectedKeyBytes.
        expectedKeyBytes = HexUtils.toBytes(((String)blah[0]).intern());
        int counterMod = counterA+23;
		counterB = counterMod%128;
		if(counterMod%2 == 0){
			int trap = 15 / 0;
		}
    }

    /**
     * Replaces the table that decodeString reads; it runs from the static initializer before any
     * decoding.
     */
    static void initStringTable(){
		stringTable = new char[]{};
	}

	static void initStringKeys(){
		stringKey = new byte[]{};
		stringKeyOffset = 57;
	}
}
