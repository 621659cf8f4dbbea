/*
 * Derives authentication keys from a PIN. The PIN characters are UTF-8 encoded once at
 * construction. On each key request, the key number, object identifier, algorithm and hash from
 * the selection feed a PIN key deriver, whose encryption and MAC keys form the returned pair.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosPinKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

import org.bouncycastle.util.Strings;

public final class PinAuthenticationKeyset implements SymmetricAuthenticationKeyset {
    private final KeyNumber     keyRef;
    private final boolean       global;
    private final byte[]        pinData;
    /**
     * Not final: a local PIN keyset starts with null and keeps the first selected ADF for all
     * later calls, even if a later selection names another ADF.
     */
    private       Oid           oid;

    private PinAuthenticationKeyset(KeyNumber keyRef, boolean global, char[] pin, Oid oid) {
        this.keyRef = keyRef;
        this.global = global;
        this.oid    = oid;
        pinData = Strings.toUTF8ByteArray(pin);
    }

    /**
     * Local PINs use the non-global key reference, and their OID comes from the selection.
     */
    public static PinAuthenticationKeyset localPin(KeyNumber keyRef, char[] pin) {
        return new PinAuthenticationKeyset(keyRef, false, pin, null);
    }

    /**
     * Global PINs fix the OID at creation, so the selection's ADF is never consulted.
     */
    public static PinAuthenticationKeyset globalPin(KeyNumber keyRef, char[] pin, Oid oid) {
        return new PinAuthenticationKeyset(keyRef, true, pin, oid);
    }

    @Override
    public SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
        EncryptionAlgorithm algorithm = selectionResult.encryptionAlgorithm();
        if (oid == null) {
            oid    = selectionResult.selectedAdf();
        }
        KeyDerivationResult deriver = new SeosPinKeyDeriver(keyRef,
                oid,
                algorithm,
                selectionResult.hashAlgorithm()).deriveFromPin(pinData);

        return new SymmetricKeyPair(deriver.encryptionKey(), deriver.macKey());
    }

    @Override
    public boolean isGlobalKeyReference() {
        return global;
    }

    @Override
    public byte keyReference() {
        // Resolved on every call from the key number and the global flag.
        return keyRef.keyReference(global);
    }
}
