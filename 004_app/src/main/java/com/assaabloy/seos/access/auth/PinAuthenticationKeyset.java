package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosPinKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

import org.bouncycastle.util.Strings;

/**
 * Authentication keyset deriving keys from a PIN, with the OID fixed for global PINs and captured
 * on first use for local ones.
 */
public final class PinAuthenticationKeyset implements SymmetricAuthenticationKeyset {

    private final byte[] pinData;
    private final KeyNumber keyRef;
    private final boolean global;
    private Oid oid;

    private PinAuthenticationKeyset(KeyNumber keyNumber, boolean global, char[] pin, Oid gdfOid) {
        this.keyRef = keyNumber;
        this.global = global;
        this.oid = gdfOid;
        // The PIN is stored as UTF-8 bytes; the caller's char array is not kept by this class.
        this.pinData = Strings.toUTF8ByteArray(pin);
    }

    /**
     * Creates an instance of this class for a non global (local) PIN, i.e. a PIN that uses OID for key derivation.
     *
     * This factory will initially program this instance to derive key material using the OID from
     * the selection result, but once it has been used by the authenticationKeys() method in this class,
     * all subsequent derivation will be performed using the OID from the initial selection result.
     *
     * @param keyNumber a key number
     * @param pin       a PIN
     *
     * @return an instance of this class for a non global (local) PIN
     */
    public static PinAuthenticationKeyset localPin(KeyNumber keyNumber, char[] pin) {
        return new PinAuthenticationKeyset(keyNumber, false, pin, null);
    }

    /**
     * Creates an instance of this class for a global PIN.
     *
     * This factory initiates the OID with a fixed value which will be used for key derivation
     * regardless of the OID received in the selection result.
     *
     * @param keyNumber a key number
     * @param pin       a PIN
     * @param gdfOid    an OID
     *
     * @return an instance of this class for a global PIN
     */
    public static PinAuthenticationKeyset globalPin(KeyNumber keyNumber, char[] pin, Oid gdfOid) {
        return new PinAuthenticationKeyset(keyNumber, true, pin, gdfOid);
    }

    /**
     * If OID is not known, use it from the selection result and save and use that OID in all subsequent key derivation.
     *
     * @param selectionResult a selection result
     *
     * @return a symmetric key pair
     */
    @Override
    public SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
        EncryptionAlgorithm encryptionAlgorithm = selectionResult.encryptionAlgorithm();

        // First selection result fixes the OID for all later derivations on this instance.
        if (oid == null) {
            this.oid = selectionResult.selectedAdf();
        }
        // Algorithms come from the current selection result each call; only the OID is remembered.
        KeyDerivationResult result = new SeosPinKeyDeriver(keyRef, oid, encryptionAlgorithm, selectionResult.hashAlgorithm())
                .deriveFromPin(pinData);

        return new SymmetricKeyPair(result.encryptionKey(), result.macKey());
    }

    @Override
    public boolean isGlobalKeyReference() {
        return global;
    }

    @Override
    public byte keyReference() {
        // Reference byte depends on both key number and the global flag.
        return keyRef.keyReference(global);
    }
}
