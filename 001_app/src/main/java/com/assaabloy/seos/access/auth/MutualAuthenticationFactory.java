package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * A factory class for getting instances of {@link MutualAuthenticationTemplate}.
 */
public class MutualAuthenticationFactory {

    /**
     * Creates a symmetric or an asymmetric authentication template.
     * @param symmetric whether a symmetric authentication should be used
     * @param session the session to use
     * @param kekKeyPair the KEK key pair
     * @param symmetricKeyset the authentication key set
     * @param selectionResult the contextual selection result
     * @param terminalDeviceKey if terminal device key should be used
     * @param terminalPrivacyDisabled if terminal privacy is enabled/disabled
     * @param isUseDynamicKek if the key agreement should be done using a dynamic KEK key pair
     * @return an instance of {@link MutualAuthenticationTemplate}
     */
    public static MutualAuthenticationTemplate createTemplate(boolean symmetric,
                                                              Session session,
                                                              SymmetricKeyPair kekKeyPair,
                                                              AuthenticationKeyset symmetricKeyset,
                                                              SelectionResult selectionResult,
                                                              boolean terminalDeviceKey,
                                                              boolean terminalPrivacyDisabled,
                                                              boolean isUseDynamicKek) {
        // The same keyset is passed to both branches; for asymmetric use it must be an
        // AsymmetricAuthenticationKeyset, or the cast fails when the commands are created.
        if (symmetric) {
            return new SymmetricAuthentication(session, kekKeyPair, symmetricKeyset, selectionResult, terminalDeviceKey);
        } else {
            // The selection result and terminal device key flag are ignored on this path, and the
            // privacy flag and dynamic KEK flag are ignored on the symmetric path.
            return new AsymmetricAuthentication(session, kekKeyPair, symmetricKeyset, terminalPrivacyDisabled, isUseDynamicKek);
        }
    }

    /**
     * Builds a template that runs across a reader session and a mobile session, with the KEK pair
     * applied to the resulting secure session.
     */
    public static MutualAuthenticationTemplate createTerminalAuthentication(Session readerSession,
                                                                            SymmetricKeyPair kekKeyPair,
                                                                            Session mobileSession,
                                                                            TerminalAkeParameters akeParameters) {
        return new TerminalAsymmetricAuthentication(readerSession, kekKeyPair, mobileSession, akeParameters);
    }
}
