package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.internal.crypto.SessionCrypto;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * This class groups commands used for the Authenticated Key Exchange process.
 * <p>
 * The key exchange can work using reverse terminal privacy,
 * terminal privacy or no terminal privacy.
 * </p>
 */
public class AuthenticatedKeyExchangeCommands {
    /**
     * Commands for the key exchange using reverse terminal privacy.
     */
    public static class ReverseTerminalPrivacy {
        /**
         * Ephemeral exchange request to the terminal.
         *
         * @param terminalReferencePublicKeyNumber the key number used for the exchange.
         * @param usePciCommands true if PCI commands will be used.
         * @return the command returning the response data.
         */
        public static Command<byte[]> terminalEphemeralExchangeRequest(
                KeyNumber terminalReferencePublicKeyNumber,
                boolean usePciCommands) {
            // The reverse terminal privacy steps are meant to alternate between terminal and card,
            // with each response feeding the next request.
            return new AkeInTerminalModeEphemeralExchangeToTerminal(
                    terminalReferencePublicKeyNumber,
                    usePciCommands);
        }

        /**
         * Forward the ephemeral public keys to the card.
         *
         * @param ephemeralPublicKeysHiAndLo the ephemeral public keys.
         * @param newTerminalReferencePublicKeyNumber the key number used for the exchange.
         * @param usePciCommands true if PCI commands will be used.
         * @return the command returning the response data.
         */
        public static Command<byte[]> cardEphemeralExchangeForward(
                byte[] ephemeralPublicKeysHiAndLo,
                KeyNumber newTerminalReferencePublicKeyNumber,
                boolean usePciCommands) {
            // The key number here is the new terminal reference key, not the one used for the
            // terminal ephemeral request.
            return new AkeInTerminalModeEphemeralExchangeToCard(
                    ephemeralPublicKeysHiAndLo,
                    newTerminalReferencePublicKeyNumber,
                    usePciCommands);
        }

        /**
         * Certificate exchange request to the terminal.
         *
         * @param certificatePackage the certificate package.
         * @param newTerminalReferencePublicKeyNumber the key number used for the exchange.
         * @param usePciCommands true if PCI commands will be used.
         * @return the command returning the response data.
         */
        public static Command<byte[]> terminalCertificateExchangeRequest(
                byte[] certificatePackage,
                KeyNumber newTerminalReferencePublicKeyNumber,
                boolean usePciCommands) {
            return new AkeInTerminalModeCertificateExchangeToTerminal(
                    certificatePackage,
                    newTerminalReferencePublicKeyNumber,
                    usePciCommands);
        }

        /**
         * Forward the certificates to the card.
         *
         * @param certificatePackage the certificate package.
         * @param newTerminalReferencePublicKeyNumber the key number used for the exchange.
         * @param usePciCommands true if PCI commands will be used.
         * @return the command returning the response data.
         */
        public static Command<byte[]> cardCertificateExchangeForward(
                byte[] certificatePackage,
                KeyNumber newTerminalReferencePublicKeyNumber,
                boolean usePciCommands) {
            return new AkeInTerminalModeCertificateExchangeToCard(
                    certificatePackage,
                    newTerminalReferencePublicKeyNumber,
                    usePciCommands);
        }

        /**
         * Session crypto request to the terminal.
         *
         * @param cardsResponseToChallengeRequest the card's response.
         * @param newTerminalReferencePublicKeyNumber the key number used for the exchange.
         * @param usePciCommands true if PCI commands will be used.
         * @return the command returning the secure session.
         */
        public static Command<SessionCrypto> terminalSessionCryptoRequest(
                byte[] cardsResponseToChallengeRequest,
                KeyNumber newTerminalReferencePublicKeyNumber,
                boolean usePciCommands) {
            // This is the last step of the reverse flow and the only one that yields a secure
            // session.
            return new AkeInTerminalModeSessionCrypto(
                    cardsResponseToChallengeRequest,
                    newTerminalReferencePublicKeyNumber,
                    usePciCommands);
        }
    }

    /**
     * This class groups all commands related to key exchange using terminal privacy.
     */
    public static class TerminalPrivacy {
        /**
         * First step with terminal privacy; it returns the card challenge and runs without secure
         * messaging.
         */
        public static Command<byte[]> ephemeralExchange(
                AsymmetricAuthenticationKeyset authenticationKeyset,
                boolean usePciCommands) {
            return new AkeWithPrivacyEphemeralExchange(
                    authenticationKeyset,
                    usePciCommands);
        }

        /**
         * Second step with terminal privacy; the argument order here differs from the ephemeral
         * step, with certificates last.
         */
        public static Command<SessionCrypto> certificateExchange(
                AsymmetricAuthenticationKeyset authenticationKeyset,
                boolean usePciCommands,
                byte[] certificates) {
            return new AkeWithPrivacyCertificateExchange(
                    authenticationKeyset,
                    usePciCommands,
                    certificates);
        }
    }

    /**
     * Contains only one AKE command.
     */
    public static class NoTerminalPrivacy {
        /**
         * Create the command to perform AKE.
         *
         * @param authenticationKeyset the keyset used for authentication.
         * @param usePciCommands true if PCI commands will be used.
         * @return the command that performs the full AKE.
         */
        public static Command<SessionCrypto> command(
                AsymmetricAuthenticationKeyset authenticationKeyset,
                boolean usePciCommands) {
            // A single command performs the whole exchange when terminal privacy is not used.
            return new AkeCommand(
                    authenticationKeyset,
                    usePciCommands);
        }
    }
}
