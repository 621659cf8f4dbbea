package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * Parameters for establishing a session: the {@code Select} to perform, optional session
 * authentication and enabling or disabling secure messaging. In order to create
 * {@code SessionParameters}, use its {@code Builder}.
 */
public class SessionParameters {
    private final boolean secureMessagingDisabled;
    private final boolean requireSecureMessaging;
    private final boolean useTestVectors;
    private final Select select;
    private final AuthenticationKeyset authenticationKeyset;
    private final PrivacyKeyset privacyKeyset;
    private final boolean terminalPrivacyDisabled;
    private final SymmetricKeyPair kekKeyPair;
    private final boolean useDynamicKek;

    @SuppressWarnings("checkstyle:HiddenField")
    SessionParameters(boolean secureMessagingDisabled, boolean requireSecureMessaging,
            boolean useTestVectors, Select select, AuthenticationKeyset authenticationKeyset,
            boolean useDynamicKek, boolean terminalPrivacyDisabled, PrivacyKeyset privacyKeyset,
            SymmetricKeyPair kekKeyPair) {
        if (privacyKeyset == null) {
            throw new IllegalArgumentException("Privacy credential is required");
        }
        if (select == null) {
            throw new IllegalArgumentException("Select is required");
        }

        this.secureMessagingDisabled = secureMessagingDisabled;
        this.requireSecureMessaging = requireSecureMessaging;
        this.useTestVectors = useTestVectors;
        this.authenticationKeyset = authenticationKeyset;
        this.useDynamicKek = useDynamicKek;
        this.terminalPrivacyDisabled = terminalPrivacyDisabled;
        this.privacyKeyset = privacyKeyset;
        this.select = select;
        this.kekKeyPair = kekKeyPair;
    }

    boolean isRequireSecureMessaging() {
        return requireSecureMessaging;
    }

    boolean isSecureMessagingDisabled() {
        return secureMessagingDisabled;
    }

    boolean isUseTestVectors() {
        return useTestVectors;
    }

    Select getSelect() {
        return select;
    }

    AuthenticationKeyset getAuthenticationKeyset() {
        return authenticationKeyset;
    }

    /**
     * AKE is used exactly when the keyset is asymmetric. A null keyset means no AKE.
     */
    boolean isUseAkeAuthentication() {
        if (authenticationKeyset != null
                && authenticationKeyset instanceof AsymmetricAuthenticationKeyset) {
            return true;
        }
        return false;
    }

    boolean isUseDynamicKek() {
        return useDynamicKek;
    }

    PrivacyKeyset getPrivacyKeyset() {
        return privacyKeyset;
    }

    /**
     * Get keys needed to establish a static key-encryption-key.
     * @return Static key-encryption key pair, or null if none was set.
     */
    public SymmetricKeyPair getKekKeyPair() {
        return kekKeyPair;
    }

    boolean isTerminalPrivacyDisabled() {
        return terminalPrivacyDisabled;
    }

    /**
     * {@code SessionParameters} builder.
     */
    public static class Builder {

        private Boolean requireSecureMessaging;
        private boolean disableTerminalPrivacy = false;
        private boolean useTestVectors = false;
        private Select select;
        private AuthenticationKeyset authenticationKeyset;
        private boolean useDynamicKek = false;
        private PrivacyKeyset privacyKeyset;
        private SymmetricKeyPair kekKeyPair;

        /**
         * Build {@code SessionParameters}.
         * @return {@code SessionParameters}
         */
        public SessionParameters build() {
            // secureMessagingDisabled is true whenever disableSecureMessaging was called, since
            // that is the only way requireSecureMessaging becomes non-null.
            boolean secureMessagingDisabled = requireSecureMessaging != null;
            boolean requireMessaging = requireSecureMessaging != null && requireSecureMessaging;
            if (requireSecureMessaging == null) {
                // By default, secure messaging is required exactly when an authentication keyset
                // is set.
                requireMessaging = authenticationKeyset != null;
            } else if (requireSecureMessaging && authenticationKeyset == null) {
                throw new IllegalArgumentException("Secure messaging requires an authentication "
                        + "credential");
            }
            // A null select or privacy keyset is rejected by the constructor, not here.
            return new SessionParameters(secureMessagingDisabled, requireMessaging,
                    useTestVectors, select, authenticationKeyset, useDynamicKek,
                    disableTerminalPrivacy, privacyKeyset, kekKeyPair);
        }

        /**
         * Select parameters.
         * @param select Parameters to select an ADF or GDF.
         * @return {@code Builder}
         */
        public Builder setSelection(Select select) {
            this.select = select;
            return this;
        }

        /**
         * Privacy credential.
         * @param privacy {@code PrivacyKeyset} credential for privacy protection.
         * @return {@code Builder}
         */
        public Builder setPrivacyKeyset(PrivacyKeyset privacy) {
            this.privacyKeyset = privacy;
            return this;
        }

        /**
         * Authentication credential.
         * @param authentication Optional {@code AuthenticationKeyset} for mutual
         *                       authentication with a {@code Session} being established.
         * @return {@code Builder}
         */
        public Builder setAuthenticationKeyset(AuthenticationKeyset authentication) {
            this.authenticationKeyset = authentication;
            return this;
        }

        /**
         * Disable privacy protection for AKE authentication.
         * @return {@code Builder}
         */
        public Builder disableTerminalPrivacy() {
            this.disableTerminalPrivacy = true;
            return this;
        }

        /**
         * Establish a static key-encryption-key.
         * @param wrappingKey Key encryption key.
         * @param controlKey Control key.
         * @return {@code Builder}
         */
        public Builder setStaticKeyEncryptionKey(SymmetricKey wrappingKey, SymmetricKey controlKey) {
            this.kekKeyPair = new SymmetricKeyPair(wrappingKey, controlKey);
            return this;
        }

        /**
         * Disable secure messaging.
         * @return {@code Builder}
         */
        public Builder disableSecureMessaging() {
            this.requireSecureMessaging = false;
            return this;
        }

        /**
         * Enable test vectors.
         * @return {@code Builder}
         */
        public Builder enableTestVectors() {
            this.useTestVectors = true;
            return this;
        }
    }
}
