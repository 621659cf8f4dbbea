/*
 * Builds and checks the encrypt-then-MAC cryptograms of an authentication exchange.
 * buildCryptogram encrypts the concatenated challenges under a zero IV, appends a truncated CMAC
 * and wraps the result in a BER-TLV tag. decryptResponse checks that MAC before decrypting. The
 * two decrypt-and-check methods then match the first 8 and the next 8 plaintext bytes against the
 * caller's counter or challenge values. The nonce helpers supply either random or fixed
 * challenges.
 */
package app.crypto;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

public final class CryptogramUtil {

    public static final int COUNTER_LENGTH = 8;
    public static final int BLOCK_SIZE = 16;

    private static final byte[] defaultKeyA = HexUtils.toBytes("");

    private static final byte[] defaultKeyB = HexUtils.toBytes("");

    private CryptogramUtil() {
    }

    public static BerTlvTag buildCryptogram(SymmetricKeyPair macEncKeys, byte[] nc, byte[] nr, byte[] mc) {
        byte[] dataToDecrypt = new FluentOutputStream()
                .write(nc)
                .write(nr)
                .write(mc)
                .toByteArray();
        // A zero-filled IV the size of the cipher block; decryptResponse builds the same one, so
        // both directions must agree on it.
        byte[] ic = new byte[macEncKeys.encryptionAlgorithm().blockSize()];
        byte[] encrytedData = macEncKeys.encryptionKey().encrypt(dataToDecrypt, ic, false);
        // The CMAC is computed over the ciphertext, not the plaintext, and is truncated before
        // being appended after it.
        byte[] mac = MacUtil.truncateToMacLength(macEncKeys.macKey().cmac(encrytedData));
        byte[] cryptogram = new FluentOutputStream()
                .write(encrytedData)
                .write(mac)
                .toByteArray();
        return new BerTlvTag(BerTlvTag.CRYPTOGRAM_TAG, cryptogram);
    }


    /**
     * Decrypt and verifies the MAC of the encrypted response and compares the
     * challenges received in the response with the ones sent to the device.
     *
     * @return the decrypted payload if it verified and decrypted correctly
     * @throws SeosException if decryption/verification fails
     */
    public static byte[] decryptAndVerify(byte[] responseMessage, SymmetricKeyPair macEncKeys,
                                          byte[] mc, byte[] nc) {
        byte[] responseCryptogram = decryptResponse(responseMessage, macEncKeys);

        byte[] mcResponse = Arrays.copyOfRange(responseCryptogram, 0, COUNTER_LENGTH);
        // Plaintext bytes 8 to 15 carry the echoed nc; copyOfRange zero-pads if the plaintext is
        // shorter than 16 bytes.
        byte[] ncResponse = Arrays.copyOfRange(responseCryptogram, COUNTER_LENGTH, BLOCK_SIZE);

        // Either mismatch throws SeosException, so the plaintext is returned only when both
        // challenges match.
        verifyEqual(mcResponse, mc, "");
        verifyEqual(ncResponse, nc, "");

        return responseCryptogram;
    }

    public static byte[] decryptWithCounter(byte[] responseMessage, SymmetricKeyPair macEncKeys, short counter, byte[] nc) {
        byte[] responseCryptogram = decryptResponse(responseMessage, macEncKeys);
        byte[] mcResponse = Arrays.copyOfRange(responseCryptogram, 0, COUNTER_LENGTH);
        // Unlike decryptAndVerify, the first 8 bytes must equal the cryptogram derived from the
        // session keys for counter, not a value the caller passes in.
        verifyCounterCryptogram(macEncKeys, mcResponse, counter, "");

        byte[] ncResponse = Arrays.copyOfRange(responseCryptogram, COUNTER_LENGTH, BLOCK_SIZE);
        verifyEqual(ncResponse, nc, "");

        return responseCryptogram;
    }

    public static byte[] decryptResponse(byte[] responseMessage, SymmetricKeyPair macEncKeys) {
        TagContainer response = BerTlvTag.parse(responseMessage);

        byte[] responseTag;
        if (response.hasTag(BerTlvTag.CRYPTOGRAM_TAG)) {
            responseTag = response.getTagValue(BerTlvTag.CRYPTOGRAM_TAG);
            // The tag value is ciphertext followed by a COUNTER_LENGTH-byte MAC, and this array
            // holds the ciphertext part; e.g. a 40-byte value splits into 32 bytes of ciphertext
            // and 8 of MAC. A value shorter than 8 bytes makes Arrays.copyOf throw
            // NegativeArraySizeException.
            byte[] mac = Arrays.copyOf(responseTag, responseTag.length - COUNTER_LENGTH);
            // This runs before decryption, so decryption happens only after verifyMac returns.
            MacUtil.verifyMac(MacUtil.truncateToMacLength(macEncKeys.macKey().cmac(mac)),
                    Arrays.copyOfRange(responseTag, responseTag.length - COUNTER_LENGTH, responseTag.length));
        } else {
            throw new SeosException("Invalid response, expected response tag in the authentication template");
        }

        byte[] ic = new byte[macEncKeys.encryptionAlgorithm().blockSize()];
        return macEncKeys.encryptionKey().decrypt(Arrays.copyOf(responseTag, responseTag.length - COUNTER_LENGTH), ic, false);
    }

    public static byte[] generateShortNonce(boolean demo) {
        // Returns 8 random bytes, or in demo mode a copy of defaultKeyB, at whatever length that
        // array has.
        return copyOrRandom(demo, defaultKeyB, 8);
    }

    public static byte[] generateNonce(boolean demo) {
        // Returns 16 random bytes, or in demo mode a copy of defaultKeyA.
        return copyOrRandom(demo, defaultKeyA, 16);
    }

    public static void verifyCounterCryptogram(
            SymmetricKeyPair macEncKeys,
            byte[] counterCryptogramResponse,
            short expectedCounter,
            String errorMessage) {

        // On a mismatch, the code tells apart a device that used another counter from a cryptogram
        // that is simply wrong.
        if (!Arrays.equals(counterCryptogramResponse, SessionKeyDeriver.deriveSessionKeys(macEncKeys, expectedCounter).getCryptogram())) {
            // ByteBuffer reads big-endian, so leading bytes 0x00 0x07 give counter 7; the response
            // needs at least two bytes.
            final short actualCounter = ByteBuffer.wrap(counterCryptogramResponse).getShort();
            final boolean valid = Arrays.equals(counterCryptogramResponse, SessionKeyDeriver.deriveSessionKeys(macEncKeys, actualCounter).getCryptogram());
            if (valid) {
                // A cryptogram that is valid for a different counter is reported together with
                // that counter.
                throw new InvalidCounterException(actualCounter);
            } else {
                throw new SeosException("Cryptogram data validation failed: " + errorMessage);
            }
        }
    }

    private static byte[] copyOrRandom(boolean demo, byte[] defaultValue, int size) {
        if (demo) {
            // Demo mode ignores size; the result takes the length of the default array.
            return ArrayUtils.copy(defaultValue);
        } else {
            final byte[] bytes = new byte[size];
            new SecureRandom().nextBytes(bytes);
            return bytes;
        }
    }

    private static void verifyEqual(byte[] actual, byte[] expected, String errorMessage) {
        if (!Arrays.equals(actual, expected)) {
            throw new SeosException("Cryptogram data validation failed: " + errorMessage);
        }
    }


}
