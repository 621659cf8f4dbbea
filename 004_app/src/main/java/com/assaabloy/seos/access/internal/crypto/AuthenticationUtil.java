/*
 * Builds and checks the cryptograms of a mutual authentication. constructMutualAuthData encrypts
 * R.IFD, R.ICC and K.IFD under a zero IV and appends an 8-byte CMAC of the ciphertext. The
 * two-argument validateAuthResponse checks that MAC and decrypts. The public overloads then check
 * the first 8 plaintext bytes against a known R.ICC or one derived from a counter, and the next 8
 * against R.IFD. The random values come from SecureRandom or from fixed test vectors.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

public final class AuthenticationUtil {

    private static final byte[] TEST_VECTOR_KEY_IFD = HexUtils.toBytes("81828384858687888990919293949596");
    private static final byte[] TEST_VECTOR_RANDOM_IFD = HexUtils.toBytes("8181818181818181");

    public static final int RANDOM_LENGTH = 8;
    public static final int KEY_MATERIAL_LENGTH = 16;

    private AuthenticationUtil() {
        // helper class
    }


    public static AuthenticationTemplate constructMutualAuthData(final SymmetricKeyPair keyset,
            byte[] randomIfd, byte[] randomIcc, byte[] keyIfd) {
        byte[] plainData = new FluentOutputStream()
                .write(randomIfd)
                .write(randomIcc)
                .write(keyIfd)
                .toByteArray();

        // The IV is all zeros, sized to the cipher's block, so both sides can derive it without
        // sending it.
        byte[] encrypted = keyset.encryptionKey()
                .encrypt(plainData, new byte[keyset.encryptionAlgorithm().blockSize()], false);
        // The CMAC covers the ciphertext, not the plaintext, and only its first 8 bytes are sent.
        byte[] mac = CryptoUtils.trimMacToSeosSize(keyset.macKey().cmac(encrypted));

        byte[] result = new FluentOutputStream().write(encrypted).write(mac).toByteArray();

        return new AuthenticationTemplate(AuthenticationTemplate.RESPONSE_TAG, result);
    }


    public static byte[] validateAuthResponse(
            final byte[] authResponse, SymmetricKeyPair keyset, final byte[] randomIcc, final byte[] randomIfd) {
        // Plaintext layout checked here: bytes 0–7 are R.ICC and bytes 8–15 are R.IFD. A shorter
        // plaintext is zero-padded by copyOfRange and then fails the comparison.
        byte[] decrypted = validateAuthResponse(authResponse, keyset);

        verifyArrayEquals(Arrays.copyOfRange(decrypted, 0, 8), randomIcc, "R.ICC");
        verifyArrayEquals(Arrays.copyOfRange(decrypted, 8, 16), randomIfd, "R.IFD");

        return decrypted;
    }

    public static byte[] validateAuthResponse(
            final byte[] authResponse, SymmetricKeyPair keyset, short counterIfd, final byte[] randomIfd) {
        byte[] decrypted = validateAuthResponse(authResponse, keyset);

        // The counter goes to verifyRandomIcc as its counterIcc argument, and the expected R.ICC
        // is derived from it rather than passed in.
        verifyRandomIcc(keyset, Arrays.copyOfRange(decrypted, 0, 8), counterIfd, "R.ICC");
        verifyArrayEquals(Arrays.copyOfRange(decrypted, 8, 16), randomIfd, "R.IFD");

        return decrypted;
    }


    /**
     * Throws SeosException when the template has no response tag. Content shorter than 8 bytes
     * makes Arrays.copyOf throw NegativeArraySizeException.
     */
    static byte[] validateAuthResponse(final byte[] authResponse, SymmetricKeyPair keyset) {
        AuthenticationTemplate responseTemplate = AuthenticationTemplate.parse(authResponse);
        if (!responseTemplate.containsTag(AuthenticationTemplate.RESPONSE_TAG)) {
            throw new SeosException("Invalid response, expected response tag in the authentication template");
        }
        byte[] authData = responseTemplate.getContent(AuthenticationTemplate.RESPONSE_TAG);

        // The last 8 bytes are the received MAC, and the rest is ciphertext. The MAC is checked
        // before decryption, so a bad MAC throws before any decrypt is attempted.
        byte[] calculatedMac = keyset.macKey().cmac(Arrays.copyOf(authData, authData.length - 8));
        CryptoUtils.validateMac(
                CryptoUtils.trimMacToSeosSize(calculatedMac), Arrays.copyOfRange(authData, authData.length - 8, authData.length));

        return keyset.encryptionKey()
                .decrypt(Arrays.copyOf(authData, authData.length - 8), new byte[keyset.encryptionAlgorithm().blockSize()], false);
    }


    public static byte[] generateRandom(boolean useTestVectors) {
        return randomBytes(useTestVectors, TEST_VECTOR_RANDOM_IFD, RANDOM_LENGTH);
    }

    public static byte[] generateRandomKeyMaterial(boolean useTestVectors) {
        return randomBytes(useTestVectors, TEST_VECTOR_KEY_IFD, KEY_MATERIAL_LENGTH);
    }

    /**
     * On a mismatch, the first two bytes of the received data are read as a big-endian counter,
     * and the header is derived again from that counter. For example, received bytes starting 00
     * 07 give counter 7. If that header matches, InvalidCounterException(7) reports the counter
     * the card used. Otherwise a generic SeosException is thrown. Data shorter than two bytes
     * makes getShort throw BufferUnderflowException.
     */
    public static void verifyRandomIcc(SymmetricKeyPair authenticationCrypto, byte[] dataToVerify, short counterIcc, String errorMessage) {
        final byte[] calculatedRandom = PseudoRandomCalculator.deriveSessionKeys(authenticationCrypto, counterIcc).getHeader();
        if (!Arrays.equals(dataToVerify, calculatedRandom)) {
            final short nextCounter = ByteBuffer.wrap(dataToVerify).getShort();
            final byte[] nextRandom = PseudoRandomCalculator.deriveSessionKeys(authenticationCrypto, nextCounter).getHeader();
            if (Arrays.equals(dataToVerify, nextRandom)) {
                throw new InvalidCounterException(nextCounter);
            }
            throw new SeosException("Cryptogram data validation failed: " + errorMessage);
        }
    }

    private static byte[] randomBytes(boolean useTestVectors, byte[] randomIfdTestVector, int length) {
        if (useTestVectors) {
            // Returns a copy, so callers cannot alter the shared constant. The length argument is
            // not used on this path.
            return ArrayUtils.copy(randomIfdTestVector);
        } else {
            byte[] bytes = new byte[length];
            new SecureRandom().nextBytes(bytes);
            return bytes;
        }
    }

    private static void verifyArrayEquals(byte[] recieved, byte[] expected, String error) {
        if (!Arrays.equals(recieved, expected)) {
            throw new SeosException("Cryptogram data validation failed: " + error);
        }
    }

}
