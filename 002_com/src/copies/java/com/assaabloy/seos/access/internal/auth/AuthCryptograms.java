/*
 * Builds and checks the encrypted, MAC-protected cryptograms exchanged during mutual
 * authentication. buildCryptogram joins the two challenges and a key part, encrypts them under an
 * all-zero IV with the padding flag off, appends an 8-byte truncated CMAC of the ciphertext and
 * wraps the result in an AuthTemplate. Both decrypt methods go through decryptResponse, which
 * checks the trailing MAC with MacVerifier before it decrypts anything. They then check the first
 * 16 plaintext bytes, either against expected challenges or against a cryptogram derived from a
 * counter.
 */
package com.assaabloy.seos.access.internal.auth;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

public final class AuthCryptograms {

    /**
     * Handed out instead of random bytes when a fixed value is requested, always through
     * ArrayUtils.copy rather than directly.
     */
    private static final byte[] fixedBytes16 = HexUtils.toBytes("81828384858687888990919293949596");
    private static final byte[] fixedBytes8 = HexUtils.toBytes("8181818181818181");

    /**
     * The ciphertext length follows the plaintext, with no padding added. For example, an 8-byte
     * R.IFD, an 8-byte R.ICC and a 16-byte KeyIFD give 32 bytes, two 16-byte blocks, so the
     * template payload is 32 + 8 = 40 bytes.
     */
    public static AuthTemplate buildCryptogram(SymmetricKeyPair encryptionKeys, byte[] R_IFD, byte[] R_ICC,
            byte[] KeyIFD) {
        // cryptogram data = R.IFD || R.ICC || KeyIFD
        byte[] cryptogramData = new FluentOutputStream()
                .write(R_IFD)
                .write(R_ICC)
                .write(KeyIFD)
                .toByteArray();

        // cryptogram = encrypted cryptogram data || first 8 bytes of its CMAC
        byte[] iv = new byte[encryptionKeys.encryptionAlgorithm().blockSize()];
        byte[] cryptogramData_enc = encryptionKeys.encryptionKey().encrypt(cryptogramData, iv, false);
        byte[] macValue = encryptionKeys.macKey().cmac(cryptogramData_enc);
        // Only the first 8 CMAC bytes are sent, matching the 8 trailing bytes that decryptResponse
        // splits off and compares.
        byte[] mac = (macValue != null) ? Arrays.copyOf(macValue, 8) : null;

        byte[] seosData = new FluentOutputStream().write(cryptogramData_enc).write(mac).toByteArray();

        return new AuthTemplate(AuthTemplate.authTag, seosData);
    }

    /**
     * The plaintext is expected to start with R.ICC in bytes 0 to 7 and R.IFD in bytes 8 to 15,
     * the reverse of the order buildCryptogram writes. The whole decrypted array is returned so
     * the caller can read what follows byte 16. Arrays.equals also fails when an expected array is
     * not exactly 8 bytes long.
     */
    public static byte[] decryptAndVerify(byte[] encryptedMacedBytes, SymmetricKeyPair decryptionKeys,
            byte[] expectedRIcc, byte[] expectedRIfd) {
        byte[] decryptedBytes = decryptResponse(encryptedMacedBytes, decryptionKeys);
        String rIcc = "R.ICC";
        String rIfd = "R.IFD";

        // Compare the returned R.IFD and R.ICC with our own values
        byte[] returnedR_ICC = Arrays.copyOfRange(decryptedBytes, 0, 8);
        if (!Arrays.equals(returnedR_ICC, expectedRIcc)) {
            throw new SeosException("Cryptogram data validation failed: " + rIcc);
        }
        byte[] returnedR_IFD = Arrays.copyOfRange(decryptedBytes, 8, 16);
        if (!Arrays.equals(returnedR_IFD, expectedRIfd)) {
            throw new SeosException("Cryptogram data validation failed: " + rIfd);
        } else {
            return decryptedBytes;
        }
    }

    /**
     * Same as decryptAndVerify, except that bytes 0 to 7 are checked against a cryptogram derived
     * from initialCounter instead of a known R.ICC.
     */
    public static byte[] decryptAndVerifyWithCounter(byte[] encryptedMacedBytes, SymmetricKeyPair decryptionKeys,
            short initialCounter, byte[] expectedRIfd) {
        byte[] decryptedBytes = decryptResponse(encryptedMacedBytes, decryptionKeys);
        String iccCryptogram = "R.ICC";
        String rIfd = "R.IFD";

        byte[] returnedCryptogram = Arrays.copyOfRange(decryptedBytes, 0, 8);
        // the first 8 bytes must match the cryptogram derived from the counter
        verifyCounterCryptogram(decryptionKeys, returnedCryptogram, initialCounter, iccCryptogram);

        byte[] returnedR_IFD = Arrays.copyOfRange(decryptedBytes, 8, 16);
        if (!Arrays.equals(returnedR_IFD, expectedRIfd)) {
            throw new SeosException("Cryptogram data validation failed: " + rIfd);
        } else {

            return decryptedBytes;
        }
    }

    /**
     * The MAC covers the ciphertext, not the plaintext, so it is checked before decryption and a
     * bad MAC throws before any decrypt runs. With a 40-byte payload, bytes 0 to 31 are the
     * ciphertext and bytes 32 to 39 are the received MAC. A payload shorter than 8 bytes gives a
     * negative length to Arrays.copyOf, which throws NegativeArraySizeException.
     */
    private static byte[] decryptResponse(byte[] encryptedMacedBytes, SymmetricKeyPair decryptionKeys) {
        TagStore authData = AuthTemplate.parse(encryptedMacedBytes);
        if (!authData.hasTag(AuthTemplate.authTag)) {
            throw new SeosException("Invalid response, expected response tag in the authentication template");
        }

        byte[] seosData = authData.getTagData(AuthTemplate.authTag);
        byte[] mac_idd_mac = decryptionKeys.macKey().cmac(Arrays.copyOf(seosData, seosData.length - 8));
        byte[] macIcc = (mac_idd_mac != null) ? Arrays.copyOf(mac_idd_mac, 8) : null;
        byte[] macReceived = Arrays.copyOfRange(seosData, seosData.length - 8, seosData.length);

        // Verify MAC
        MacVerifier.verifyMac(macIcc, macReceived);

        byte[] iv = new byte[decryptionKeys.encryptionAlgorithm().blockSize()];
        return decryptionKeys.encryptionKey().decrypt(Arrays.copyOf(seosData, seosData.length - 8), iv, false);
    }

    /**
     * A new SecureRandom is created on every call; with isFixed set, the same constant comes back
     * each time.
     */
    public static byte[] fixedOrRandomEight(boolean isFixed) {
        if (isFixed) {
            return ArrayUtils.copy(fixedBytes8);
        } else {
            byte[] random = new byte[8];
            SecureRandom rng = new SecureRandom();
            rng.nextBytes(random);
            return random;
        }
    }

    public static byte[] fixedOrRandomSixteen(boolean isFixed) {
        if (isFixed) {
            return ArrayUtils.copy(fixedBytes16);
        } else {
            byte[] random = new byte[16];
            SecureRandom rng = new SecureRandom();
            rng.nextBytes(random);
            return random;
        }
    }

    /**
     * On a mismatch, the first two card bytes are read as a big-endian short (ByteBuffer's default
     * order) and used as a candidate counter. For example, 0x00 0x2A gives 42. If deriving with
     * that counter reproduces the card's bytes, the exception carries 42; otherwise a generic
     * validation failure is thrown. iccCryptogram needs at least 2 bytes, or getShort throws
     * BufferUnderflowException.
     */
    public static void verifyCounterCryptogram (SymmetricKeyPair decryptionKeys, byte[] iccCryptogram, short counter, String iccCryptogramTag ) {
        byte[] myResult = ArrayUtils.copy(KeyDiversifier.deriveKeys(decryptionKeys, counter).cryptogram);
        if (!Arrays.equals(iccCryptogram, myResult)) {
            // the card may have used another counter value: report that separately
            short card_value = ByteBuffer.wrap(iccCryptogram).getShort();
            byte[] actual = ArrayUtils.copy(KeyDiversifier.deriveKeys(decryptionKeys, card_value).cryptogram);
            if (Arrays.equals(iccCryptogram, actual)) {
                throw new InvalidCounterException(card_value);
            } else {
                throw new SeosException("Cryptogram data validation failed: " + iccCryptogramTag);
            }
        }
    }
}
