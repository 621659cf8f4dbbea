/*
 * Holds the inputs for a terminal-side AKE exchange with a card: the card's SeosConnection and
 * SessionParameters, a key number and a global-key flag for each side, and a Session attached
 * later. Instances come only from the nested Builder, whose build passes its fields to a private
 * constructor that validates them. Public getters expose the key choices. Package-private getters
 * and setTerminalSession let same-package code read the connection and session parameters and
 * attach the terminal Session once it exists.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.internal.util.DataValidator;

public class TerminalAkeParameters {

    private final SeosConnection cardSeosConnection;
    private final SessionParameters cardSessionParameters;
    private final KeyNumber terminalKeyNumber;
    /**
     * Boxed, but the value is autoboxed from a primitive constructor argument, so the getters
     * never return null.
     */
    private final Boolean terminalGlobalKey;
    private final KeyNumber cardKeyNumber;
    private final Boolean cardGlobalKey;
    /**
     * Not final and not set by the constructor; it stays null until same-package code calls
     * setTerminalSession.
     */
    private Session terminalSession;

    private TerminalAkeParameters(final SeosConnection cardSeosConnection,
                                  final SessionParameters cardSessionParameters,
                                  final KeyNumber terminalKeyNumber,
                                  final boolean terminalGlobalKey,
                                  final KeyNumber cardKeyNumber,
                                  final boolean cardGlobalKey) {
        // The two global-key flags need no check because they are primitives, which the Builder
        // defaults to false.
        DataValidator.notNull(cardSeosConnection, "cardSeosConnection");
        DataValidator.notNull(cardSessionParameters, "cardSessionParameters");
        DataValidator.notNull(terminalKeyNumber, "terminalKeyNumber");
        DataValidator.notNull(cardKeyNumber, "cardKeyNumber");

        // Runs after the notNull check on cardSessionParameters because it calls a method on that
        // object.
        DataValidator.isNull(cardSessionParameters.getAuthenticationKeyset(), "authenticationKeySet");


        this.cardSeosConnection = cardSeosConnection;
        this.cardSessionParameters = cardSessionParameters;
        this.terminalKeyNumber = terminalKeyNumber;
        this.terminalGlobalKey = terminalGlobalKey;
        this.cardKeyNumber = cardKeyNumber;
        this.cardGlobalKey = cardGlobalKey;
    }


    public KeyNumber getTerminalKeyNumber() {
        return terminalKeyNumber;
    }

    public Boolean getTerminalGlobalKey() {
        return terminalGlobalKey;
    }

    public KeyNumber getCardKeyNumber() {
        return cardKeyNumber;
    }

    public Boolean getCardGlobalKey() {
        return cardGlobalKey;
    }

    void setTerminalSession(final Session session) {
        this.terminalSession = session;
    }

    /* Methods available to internal system code */
    SeosConnection getCardSeosConnection() {
        return cardSeosConnection;
    }

    SessionParameters getCardSessionParameters() {
        return cardSessionParameters;
    }

    Session getTerminalSession() {
        return terminalSession;
    }




    /**
     * Fields start at Java defaults: null references and false flags. Each build creates a new
     * instance from the current values, so one Builder can produce several parameter sets. Setters
     * return this so calls can be chained.
     */
    public static class Builder {

        private SeosConnection cardApduConnection;
        private SessionParameters cardSessionParameters;
        private KeyNumber terminalKeyNumber;
        private boolean terminalGlobalKey;
        private KeyNumber cardKeyNumber;
        private boolean cardGlobalKey;

        /**
         * Any reference field never set on the Builder reaches the constructor as null and goes
         * through its DataValidator checks there.
         */
        public TerminalAkeParameters build() {
            TerminalAkeParameters  parameters =  new TerminalAkeParameters(cardApduConnection,
                    cardSessionParameters,
                    terminalKeyNumber,
                    terminalGlobalKey,
                    cardKeyNumber,
                    cardGlobalKey);
            return parameters;
        }


        public Builder setCardSeosConnection(SeosConnection seosConnection) {
            this.cardApduConnection = seosConnection;
            return this;
        }

        public Builder setCardSessionParameters(SessionParameters cardSessionParameters) {
            this.cardSessionParameters = cardSessionParameters;
            return this;
        }

        public Builder setTerminalKeyNumber(KeyNumber terminalKeyNumber) {
            this.terminalKeyNumber = terminalKeyNumber;
            return this;
        }

        public Builder setTerminalGlobalKey(boolean terminalGlobalKey) {
            this.terminalGlobalKey = terminalGlobalKey;
            return this;
        }

        public Builder setCardKeyNumber(KeyNumber cardKeyNumber) {
            this.cardKeyNumber = cardKeyNumber;
            return this;
        }

        public Builder setCardGlobalKey(boolean cardGlobalKey) {
            this.cardGlobalKey = cardGlobalKey;
            return this;
        }

    }
}
