package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * Session requirements.
 */
public class SessionParameters {

    private final boolean secureMessagingDisabled;
    private final boolean requireSecureMessaging;
    private final boolean useTestVectors;
    private final Select select;
    private final AuthenticationKeyset authenticationKeyset;
    private final boolean useDynamicKek;
    private final boolean terminalPrivacyDisabled;
    private final PrivacyKeyset privacyKeyset;
    private final SymmetricKeyPair kekKeyPair;

    SessionParameters(final boolean secureMessagingDisabled, final boolean requireSecureMessaging,
            final boolean testVectors, final Select select, final AuthenticationKeyset authenticationKeyset,
            final boolean useDynamicKek, final boolean disableTerminalPrivacy, final PrivacyKeyset privacyKeyset,
            final SymmetricKeyPair kekKeyPair) {
        // The privacy keyset and the selection are mandatory, so every built instance has both
        // non-null and getters for them never return null.
        if (privacyKeyset == null) {
            throw new IllegalArgumentException("Privacy credential is required");
        }

        if (select == null) {
            throw new IllegalArgumentException("Select is required");
        }

        // secureMessagingDisabled records only whether the caller set the secure messaging choice
        // explicitly; requireSecureMessaging carries the actual value.
        this.secureMessagingDisabled = secureMessagingDisabled;
        this.requireSecureMessaging = requireSecureMessaging;
        this.useTestVectors = testVectors;
        this.authenticationKeyset = authenticationKeyset;
        this.useDynamicKek = useDynamicKek;
        this.terminalPrivacyDisabled = disableTerminalPrivacy;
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
     * True only for a non-null keyset of the asymmetric kind; a null or symmetric keyset yields
     * false.
     */
    boolean isUseAkeAuthentication() {
        return authenticationKeyset != null && (authenticationKeyset instanceof AsymmetricAuthenticationKeyset);
    }

    boolean isUseDynamicKek() {
        return useDynamicKek;
    }

    PrivacyKeyset getPrivacyKeyset() {
        return privacyKeyset;
    }

    public SymmetricKeyPair getKekKeyPair() {
        return kekKeyPair;
    }

    boolean isTerminalPrivacyDisabled() {
        return terminalPrivacyDisabled;
    }

    public static class Builder {

        /**
         * Boxed so that null can mean "not chosen"; build() then derives the value from whether an
         * authentication keyset was given.
         */
        private Boolean requireSecureMessaging;

        private boolean disableTerminalPrivacy = false;
        private boolean useTestVectors = false;

        private Select select;
        private AuthenticationKeyset authenticationKeyset;
        private boolean useDynamicKek;
        private PrivacyKeyset privacyKeyset;
        private SymmetricKeyPair kekKeyPair;

        {
            useDynamicKek = false;
        }

        /**
         * Builds the session parameters.
         *
         * @return Session parameters.
         */
        public SessionParameters build() {
            // Evaluated before the default is filled in below, so it reflects whether
            // disableSecureMessaging() was called, not whether the field ends up set.
            boolean disabledSecureMessaging = (requireSecureMessaging != null);
            Boolean requireSecureMessaging = this.requireSecureMessaging;

            // With no explicit choice, secure messaging is required exactly when an authentication
            // keyset is present. An explicit true without a keyset is rejected.
            if (requireSecureMessaging == null) {
                requireSecureMessaging = (authenticationKeyset != null);
            } else if (requireSecureMessaging && authenticationKeyset == null) {
                throw new IllegalArgumentException("Secure messaging requires an authentication credential");
            }

            // The builder itself is not changed by build(): the derived value stays local, so a
            // later build() derives it again.
            return new SessionParameters(disabledSecureMessaging, requireSecureMessaging, useTestVectors, select,
                    authenticationKeyset, useDynamicKek, disableTerminalPrivacy, privacyKeyset, kekKeyPair);
        }

        /**
         * Selection of AID and ADF:s to be activated.
         *
         * @param resource Selection parameters.
         * @return This builder.
         */
        public Builder setSelection(final Select resource) {
            this.select = resource;
            return this;
        }

        /**
         * Provides access to the privacy key from the SE.
         *
         * @param credential Privacy keyset.
         * @return This builder.
         */
        public Builder setPrivacyKeyset(PrivacyKeyset credential) {
            this.privacyKeyset = credential;
            return this;
        }

        /**
         * Setup what kind of authentication should be performed.
         *
         * @param authenticationKeyset Authentication keyset.
         * @return This builder
         */
        public Builder setAuthenticationKeyset(final AuthenticationKeyset authenticationKeyset) {
            this.authenticationKeyset = authenticationKeyset;
            return this;
        }

        /**
         * Request secure channel without terminal privacy. Terminal
         * privacy is requested by default.
         *
         * @return This builder
         */
        public Builder disableTerminalPrivacy() {
            disableTerminalPrivacy = true;
            return this;
        }

        /**
         * Static KEK (Key Encryption Key) keyset.
         *
         * @param kekEnc The kek key for encryption.
         * @param kekMac The kek key for mac authentication.
         *
         * @return This builder
         */
        public Builder setStaticKeyEncryptionKey(final SymmetricKey kekEnc, final SymmetricKey kekMac) {
            // Always replaces any earlier pair; calling this is the only way to give the
            // parameters a non-null KEK pair.
            this.kekKeyPair = new SymmetricKeyPair(kekEnc, kekMac);
            return this;
        }

        /**
         * Disabled requirement for secured connection.
         *
         * @return This builder.
         */
        public Builder disableSecureMessaging() {
            // Setting false explicitly means build() never throws for a missing authentication
            // keyset.
            this.requireSecureMessaging = false;
            return this;
        }

        /**
         * Enables test vector based random numbers instead of secure random number
         * generator.
         *
         * @return This builder.
         */
        public Builder enableTestVectors() {
            this.useTestVectors = true;
            return this;
        }

    }

}
