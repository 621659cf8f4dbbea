/*
 * Holds the outcome of selecting an ADF: the encryption and hash algorithms, the selected ADF's
 * Oid and its diversifier. All four are fixed at construction and returned unchanged by the
 * accessors.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;

/**
 * The result of a successful ADF selection. Contains the algorithm information and the selected ADF.
 */
public class SelectionResult {

    private final EncryptionAlgorithm encryptionAlgorithm;
    private final HashAlgorithm hashAlgorithm;
    private final Oid selectedAdf;
    private final Diversifier diversifier;

    /**
     * No argument is checked for null; whatever is passed is stored and returned as it is.
     */
    public SelectionResult(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, Oid selectedAdf, Diversifier diversifier) {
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
     * Get the algorithm information of the selection.
     *
     * @return meta information for the selected credential
     * @see AlgorithmInfo
     */
    public AlgorithmInfo algorithmInfo() {
        // Builds a new AlgorithmInfo from the two stored algorithms on every call, so repeated
        // calls return distinct instances.
        return new AlgorithmInfo(encryptionAlgorithm, hashAlgorithm);
    }

    @Override
    public String toString() {
        // The ADF and diversifier appear through their own toString output.
        return "SelectionResult{" +
                "hashAlgorithm=" + hashAlgorithm +
                ", encryptionAlgorithm=" + encryptionAlgorithm +
                ", selectedAdf=" + selectedAdf +
                ", diversifier=" + diversifier +
                '}';
    }
}
