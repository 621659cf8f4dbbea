/*
 * Static factory for the selection and General Authenticate commands, so callers get them as
 * Command types without naming the concrete classes. Every method creates a new command object on
 * each call and forwards its arguments unchanged; nothing is validated or cached here. The type
 * parameter shows what each command's response parses to: nothing, a SelectionResult, raw
 * challenge bytes or an AuthenticationResult.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.auth.AuthenticationResult;

public final class SelectionCommands {
    /**
     * Private so the class is never instantiated; only the static methods are used.
     */
    private SelectionCommands() { }

    public static Command<Void> selectSeosByAID() {
        return new SelectSeosAID();
    }

    public static Command<Void> selectGdf() {
        return new SelectGdf();
    }

    public static Command<SelectionResult> selectGdfWithPrivacy(PrivacyKeyset keyset) {
        return new SelectGdfWithPrivacy(keyset);
    }

    /**
     * The separate first OID forces at least one OID, while the varargs may be empty.
     */
    public static Command<SelectionResult> selectAdfWithPrivacy(PrivacyKeyset keyset, Oid oid, Oid... oids) {
        return new SelectAdfWithPrivacy(keyset, oid, oids);
    }

    /**
     * Takes the same arguments as selectAdfWithPrivacy but builds an AdminSelectAdfWithPrivacy.
     */
    public static Command<SelectionResult> extendedSelectAdfWithPrivacy(PrivacyKeyset keyset, Oid oid, Oid... oids) {
        return new AdminSelectAdfWithPrivacy(keyset, oid, oids);
    }

    public static Command<byte[]> generalAuthenticateGetChallenge(SymmetricAuthenticationKeyset keyset) {
        return new GetChallenge(keyset);
    }

    public static Command<byte[]> generalAuthenticatePseudoRandomGetChallenge(SymmetricAuthenticationKeyset keyset, short keyReference, SelectionResult selectResponse) {
        return new PseudoRandomGetChallenge(keyset, keyReference, selectResponse);
    }

    public static Command<AuthenticationResult> generalAuthenticateMutualAuthentication(SymmetricAuthenticationKeyset keyset, byte[] challenge, SelectionResult selectResponse, boolean requiresMac33) {
        return new MutualAuthentication(keyset, challenge, selectResponse, requiresMac33);
    }

    public static Command<AuthenticationResult> generalAuthenticatePseudoRandomAuthentication(SymmetricAuthenticationKeyset keyset, int referenceDataLength, SelectionResult selectResponse, boolean requiresMac33) {
        return new PseudoRandomAuthentication(keyset, referenceDataLength, selectResponse, requiresMac33);
    }

}
