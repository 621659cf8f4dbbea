package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;

/**
 * Holder information about what was selected in a select procedure.
 */
public class SelectionResult {

    private final EncryptionAlgorithm encryptionAlgorithm;
    private final HashAlgorithm hashAlgorithm;
    private final Oid selectedAdf;
    private final Diversifier diversifier;

    /**
     * Constructor for SelectionResult.
     *
     * @param encryptionAlgorithm the encryption algorithm.
     * @param hashAlgorithm       the hash algorithm.
     * @param selectedAdf         the selected Oid.
     * @param diversifier         the diversifier.
     */
    public SelectionResult(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, Oid selectedAdf,
                           Diversifier diversifier) {
        // No argument is checked, so any accessor may return null.
        this.selectedAdf = selectedAdf;
        this.diversifier = diversifier;
        this.hashAlgorithm = hashAlgorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public HashAlgorithm hashAlgorithm() {
        return hashAlgorithm;
    }

    public EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public Oid selectedAdf() {
        return selectedAdf;
    }

    public Diversifier diversifier() {
        return diversifier;
    }

    /**
     * Gets algorithm info.
     *
     * @return the algorithm info object.
     */
    public AlgorithmInfo algorithmInfo() {
        // A new AlgorithmInfo is built on each call from the stored encryption and hash
        // algorithms.
        return new AlgorithmInfo(encryptionAlgorithm, hashAlgorithm);
    }

    @Override
    public String toString() {
        return "SelectionResult{" +
                "hashAlgorithm=" + hashAlgorithm +
                ", encryptionAlgorithm=" + encryptionAlgorithm +
                ", selectedAdf=" + selectedAdf +
                ", diversifier=" + diversifier +
                '}';
    }
}
