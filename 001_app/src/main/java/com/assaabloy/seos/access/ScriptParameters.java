/*
 * Holds the immutable inputs for building an offline script. A Builder gathers them, build()
 * settles the secure-messaging flag, and the constructor rejects a missing privacy keyset, a
 * missing select or an EMPTY select. SeosOfflineScript reads the values through package-private
 * getters. It calls selectionResult(), which checks the diversifier and algorithms only when it
 * runs, just when an authentication keyset is present.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * This class contains parameters required to generate an offline script.
 */
public class ScriptParameters
{
    private final Diversifier diversifier;

    private final EncryptionAlgorithm encryptionAlgorithm;
    private final HashAlgorithm hashAlgorithm;

    /**
     * Receives build()'s customSecureMessaging, which is true once the builder flag was set
     * explicitly. disableSecureMessaging is the only builder setter that does this, and it sets
     * the flag to false.
     */
    private final boolean secureMessagingDisabled;
    private final boolean requireSecureMessaging;

    private final boolean useTestVectors;
    private final boolean selectApplet;

    private final Select select;
    private final PrivacyKeyset privacyKeyset;
    /**
     * SeosOfflineScript casts this to short for the get-challenge command, so only its low 16 bits
     * reach that command, while the authentication command receives the full int.
     */
    private final int counter;
    private final SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;

    private final SymmetricKeyPair kekKeyPair;

    ScriptParameters(boolean selectApplet,
                     Diversifier diversifier,
                     EncryptionAlgorithm encryptionAlgorithm,
                     HashAlgorithm hashAlgorithm,
                     boolean secureMessagingDisabled,
                     boolean requireSecureMessaging,
                     boolean useTestVectors,
                     Select select,
                     PrivacyKeyset privacyKeyset,
                     SymmetricAuthenticationKeyset symmetricAuthenticationKeyset,
                     int counter,
                     SymmetricKeyPair kekKeyPair)
    {
        // Failing here means no ScriptParameters ever exists without a privacy keyset or a
        // selection, so SeosOfflineScript can use both without null checks.
        if (privacyKeyset == null)
        {
            throw new IllegalArgumentException("Privacy credential is required");
        }
        if (select == null)
        {
            throw new IllegalArgumentException("Select is required");
        }

        // SeosOfflineScript.selectCommand has no EMPTY case and would throw IllegalStateException,
        // so rejecting EMPTY here reports the problem when the parameters are built instead.
        if (select.type() == Select.Type.EMPTY)
        {
            throw new IllegalArgumentException("Select EMPTY not supported for offline scripts");
        }

        this.diversifier = diversifier;

        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        this.secureMessagingDisabled = secureMessagingDisabled;
        this.requireSecureMessaging = requireSecureMessaging;

        this.useTestVectors = useTestVectors;
        this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
        this.counter = counter;
        this.privacyKeyset = privacyKeyset;
        this.select = select;
        this.selectApplet = selectApplet;
        this.kekKeyPair = kekKeyPair;
    }

    /**
     * These checks run only when this method is called. A script without an authentication keyset
     * never calls it, so it can be built without a diversifier or card algorithms.
     */
    SelectionResult selectionResult()
    {
        if (diversifier == null)
        {
            throw new IllegalStateException("Diversifier is required");
        }

        if (encryptionAlgorithm == null)
        {
            throw new IllegalStateException("Encryption algorithm is required");
        }
        if (hashAlgorithm == null)
        {
            throw new IllegalStateException("Hash algorithm is required");
        }

        // For a GDF selection select.adfOid() is null, so the resulting SelectionResult carries a
        // null OID.
        return new SelectionResult(
                encryptionAlgorithm,
                hashAlgorithm,
                select.adfOid(),
                diversifier);
    }

    boolean isSelectApplet()
    {
        return selectApplet;
    }

    boolean isRequireSecureMessaging()
    {
        return requireSecureMessaging;
    }

    boolean isSecureMessagingDisabled()
    {
        return this.secureMessagingDisabled;
    }

    boolean isUseTestVectors()
    {
        return useTestVectors;
    }

    Select getSelect()
    {
        return select;
    }

    SymmetricAuthenticationKeyset getSymmetricAuthenticationKeyset()
    {
        return symmetricAuthenticationKeyset;
    }

    PrivacyKeyset getPrivacyKeyset()
    {
        return privacyKeyset;
    }

    int getCounter()
    {
        return counter;
    }

    /**
     * Null unless setStaticKeyEncryptionKey was called. SeosOfflineScript passes the value to the
     * secure session's setKeyPair as is.
     */
    public SymmetricKeyPair kekKeyPair()
    {
        return kekKeyPair;
    }

    public static class Builder
    {
        /**
         * The default of true makes the Seos SELECT by AID the first script command, at index 0.
         */
        private boolean selectApplet = true;
        /**
         * A boxed Boolean so that null can mean "not chosen", which lets build() pick a default
         * from the authentication keyset.
         */
        private Boolean requireSecureMessaging;
        private boolean useTestVectors = false;
        private Select select;
        private PrivacyKeyset privacyKeyset;
        private SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;
        /**
         * This stays 0 unless setAuthenticationKeyset is called.
         */
        private int counter;
        private Diversifier diversifier;
        private EncryptionAlgorithm encryptionAlgorithm;
        private HashAlgorithm hashAlgorithm;
        private SymmetricKeyPair kekKeyPair;

        public Builder setSelection(Select select)
        {
            this.select = select;
            return this;
        }

        public Builder setPrivacyKeyset(PrivacyKeyset privacyKeyset)
        {
            this.privacyKeyset = privacyKeyset;
            return this;
        }

        /**
         * The keyset and counter are set together because the pseudo-random authentication
         * commands take both.
         */
        public Builder setAuthenticationKeyset(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset, int counter)
        {
            this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
            this.counter = counter;
            return this;
        }

        public Builder disableSecureMessaging()
        {
            this.requireSecureMessaging = false;
            return this;
        }

        public Builder enableTestVectors()
        {
            this.useTestVectors = true;
            return this;
        }

        /**
         * Disables the SELECT APPLET command which is on top of ALL scripts
         *
         * @return this builder
         */
        public Builder excludeSelectAppletCommand()
        {
            this.selectApplet = false;
            return this;
        }

        /**
         * Use this method if the diversifier has been read from SEOS
         *
         * @param diversifier the diversifier of the credential
         * @return this builder
         */
        public Builder setDiversifier(Diversifier diversifier)
        {
            this.diversifier = diversifier;
            return this;
        }

        public Builder setCardAlgorithms(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm)
        {
            this.encryptionAlgorithm = encryptionAlgorithm;
            this.hashAlgorithm = hashAlgorithm;
            return this;
        }

        public Builder setStaticKeyEncryptionKey(SymmetricKey kEnc, SymmetricKey kMac)
        {
            this.kekKeyPair = new SymmetricKeyPair(kEnc, kMac);
            return this;
        }

        public ScriptParameters build()
        {
            // For example, after disableSecureMessaging the value is false, so
            // customSecureMessaging is true and requireSecureMessaging is true && false, which is
            // false.
            boolean customSecureMessaging = this.requireSecureMessaging != null;
            boolean requireSecureMessaging = customSecureMessaging && this.requireSecureMessaging;

            // When nothing was chosen, a keyset makes secure messaging required and no keyset
            // leaves it off.
            if (this.requireSecureMessaging == null)
            {
                requireSecureMessaging = this.symmetricAuthenticationKeyset != null;
            }
            else if (this.requireSecureMessaging && this.symmetricAuthenticationKeyset == null)
            {
                throw new IllegalArgumentException("Secure messaging requires an authentication credential");
            }

            // customSecureMessaging fills the secureMessagingDisabled parameter.
            return new ScriptParameters(
                    this.selectApplet,
                    this.diversifier,
                    this.encryptionAlgorithm,
                    this.hashAlgorithm,
                    customSecureMessaging,
                    requireSecureMessaging,
                    this.useTestVectors,
                    this.select,
                    this.privacyKeyset,
                    this.symmetricAuthenticationKeyset,
                    this.counter,
                    this.kekKeyPair);
        }
    }
}
