/*
 * Derives an encryption key and a MAC key from a PIN with PBKDF2. The salt binds the result to the
 * Seos root OID, the cipher and hash algorithm ids, the key number's reference and the ADF OID.
 * These come either from explicit arguments or from a SelectionResult. A single PBKDF2 output,
 * twice the cipher key size, is split in half: the first part is the encryption key and the second
 * the MAC key.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.Arrays;

import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.Strings;

public final class SeosPinKeyDeriver {

    /**
     * Placed between the root OID and the algorithm ids in the salt.
     */
    private static final byte SEPARATOR = 0x00;

    private static final int ITERATION_COUNT = 4096;

    private final KeyNumber keyNumber;
    private final byte[] oid;
    private final EncryptionAlgorithm encryptionAlgorithm;
    private final HashAlgorithm hashAlgorithm;

    public SeosPinKeyDeriver(
            KeyNumber keyNumber,
            Oid oid,
            EncryptionAlgorithm encryptionAlgorithm,
            HashAlgorithm hashAlgorithm) {
        DataValidator.notNull(keyNumber, "keyNumber");
        DataValidator.notNull(oid, "oid");
        DataValidator.notNull(encryptionAlgorithm, "encryptionAlgorithm");
        DataValidator.notNull(hashAlgorithm, "hashAlgorithm");

        this.keyNumber = keyNumber;
        this.oid = oid.seosData();
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }

    public SeosPinKeyDeriver(
            KeyNumber keyNumber,
            SelectionResult selectionResult) {
        DataValidator.notNull(keyNumber, "keyNumber");
        DataValidator.notNull(selectionResult, "selectionResult");

        this.keyNumber = keyNumber;
        // Takes the ADF OID and both algorithms from the selection, so the derived keys follow the
        // selected ADF and its algorithms.
        this.oid = selectionResult.selectedAdf().seosData();
        this.encryptionAlgorithm = selectionResult.encryptionAlgorithm();
        this.hashAlgorithm = selectionResult.hashAlgorithm();
    }

    /** Derive encryption and MAC keys using PBKDF2 (PKCS#5)
     *
     * @param pin authentication pin, will be converted to UTF-8.
     * @return KeyDerivationResult
     */
    public final KeyDerivationResult deriveFromPin(char[] pin) {
        // Non-ASCII characters become multi-byte UTF-8 sequences, so the same PIN given as chars
        // or as its UTF-8 bytes yields the same keys.
        return deriveFromPin(Strings.toUTF8ByteArray(pin));
    }

    public final KeyDerivationResult deriveFromPin(byte[] pin) {
        DataValidator.notNull(pin, "selectionResult");

        // Salt layout is root OID, 0x00, cipher id, hash id, key reference, ADF OID; changing any
        // part or its order changes every derived key.
        final byte[] salt = new FluentOutputStream()
                .write(SeosConstants.getSeosRootOid())
                .write(SEPARATOR)
                .write(encryptionAlgorithm.algorithmId())
                .write(hashAlgorithm.algorithmId())
                .write(keyNumber.keyReference(false))
                .write(oid)
                .toByteArray();

        PKCS5S2ParametersGenerator pkcs5S2ParametersGenerator = new PKCS5S2ParametersGenerator();
        // The hash algorithm only enters the salt; PBKDF2 itself uses the generator's default HMAC
        // digest.
        pkcs5S2ParametersGenerator.init(
                pin,
                salt,
                ITERATION_COUNT);

        final int numKeyBytes = encryptionAlgorithm.keySize();
        // For example, AES_128 gives 16 << 1 << 3 = 256 bits, which is 32 bytes of output.
        final byte[] keys = ((KeyParameter) pkcs5S2ParametersGenerator
                .generateDerivedMacParameters(numKeyBytes << 1 << 3)) // bit length for both keys
                .getKey();

        // With a 16-byte key size, bytes 0..15 become the encryption key and bytes 16..31 the MAC
        // key.
        byte[] encKey = Arrays.copyOf(keys, numKeyBytes);
        byte[] macKey = Arrays.copyOfRange(keys, numKeyBytes, numKeyBytes << 1);

        return new KeyDerivationResult(
                new SymmetricKeyBc(encryptionAlgorithm, encKey),
                new SymmetricKeyBc(encryptionAlgorithm, macKey));
    }
}
