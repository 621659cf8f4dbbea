package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

/**
 * Pre-configured selection APDU commands.
 */
public final class SelectionCommands {

    private SelectionCommands() {
        // disallow instantiation
    }

    /**
     * A command to select Seos by AID.
     */
    public static Command<Void> selectSeosByAID() {
        return new SelectSeosAID();
    }

    /**
     * A command to select GDF.
     */
    public static Command<Void> selectGdf() {
        return new SelectGdf();
    }

    /**
     * A command to select GDF with privacy.
     */
    public static Command<SelectionResult> selectGdfWithPrivacy(PrivacyKeyset privacyKeyset) {
        return new SelectGdfWithPrivacy(privacyKeyset);
    }

    /**
     * A command to select ADF with privacy by OID.
     *
     * @param privacyKeyset applet privacy keyset
     * @param oid OID
     * @param oids additional OIDs to concatenate with the first one
     */
    public static Command<SelectionResult> selectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid oid, Oid... oids) {
        return new SelectAdfWithPrivacy(privacyKeyset, oid, oids);
    }

    /**
     * A command to administratively select ADF with privacy by OID.
     *
     * @param privacyKeyset applet privacy keyset
     * @param oid           OID to select
     * @param oids          additional OIDs to concatenate with the first one
     */
    public static Command<SelectionResult> extendedSelectAdfWithPrivacy(final PrivacyKeyset privacyKeyset, final Oid oid, final Oid... oids) {
        // This returns the admin variant of ADF selection, with the same arguments as
        // selectAdfWithPrivacy.
        return new AdminSelectAdfWithPrivacy(privacyKeyset, oid, oids);
    }

    /**
     * A command to get challenge.
     */
    public static Command<byte[]> generalAuthenticateGetChallenge(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset) {
        return new GetChallenge(symmetricAuthenticationKeyset);
    }

    /**
     * A command to get challenge when using pseudo-random mutual authentication.
     */
    public static Command<byte[]> generalAuthenticatePseudoRandomGetChallenge(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset, short uidCounter, SelectionResult selectionResult) {
        // The counter must match the one later used for pseudo-random authentication, because the
        // challenge cryptogram is checked against it.
        return new PseudoRandomGetChallenge(symmetricAuthenticationKeyset, uidCounter, selectionResult);
    }

    /**
     * A command to mutually authenticate the client and applet.
     */
    public static Command<SessionCrypto> generalAuthenticateMutualAuthentication(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset, byte[] iccData, SelectionResult selectionResult, boolean useExtendedLength) {
        // The ICC random is copied, and an empty or null value, missing keyset or missing
        // selection throws SeosException.
        return new MutualAuthentication(symmetricAuthenticationKeyset, iccData, selectionResult, useExtendedLength);
    }

    /**
     * A command to perform pseudo-random mutual authentication of the client and applet.
     */
    public static Command<SessionCrypto> generalAuthenticatePseudoRandomAuthentication(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset, int uidCounter, SelectionResult selectionResult, boolean useExtendedLength) {
        // The ICC key and random are derived from the counter, so this must use the same counter
        // as the pseudo-random get challenge.
        return new PseudoRandomAuthentication(symmetricAuthenticationKeyset, uidCounter, selectionResult, useExtendedLength);
    }
}
