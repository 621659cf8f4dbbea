package com.assaabloy.mobilekeys.api.hce;

/**
 * Configurable NFC parameters.
 */
public class NfcConfiguration implements NfcParameters {

    private final boolean attemptNfcWithScreenOff;
    private final int timeout;
    private final int transactionBackOff;
    private final int numberOfNfcTransactionsNeeded;
    private final AttemptNfcPredicate attemptNfcPredicate;

    /**
     * Builder for NfcConfiguration.
     */
    public static class Builder {
        /**
         * Screen-off attempts are disabled unless explicitly enabled through the unsafe_ setter.
         */
        private boolean attemptNfcWithScreenOff = false;
        /**
         * Timeout has no range check; any int, including zero or negative, is passed through to
         * the configuration.
         */
        private int timeout = DEFAULT_TIMEOUT;
        private int transactionBackOff = DEFAULT_TRANSACTION_BACKOFF;
        private int numberOfNfcTransactionsNeeded = DEFAULT_NUMBER_OF_NFC_TRANSACTIONS;
        /**
         * The default predicate always allows NFC, so only the screen-off flag and other checks
         * can block an attempt.
         */
        private AttemptNfcPredicate attemptNfcPredicate = () -> true;

        /**
         * Set if it is allowed to initiate transactions when the phone screen appears to be turned off.
         *
         * @param attemptNfcWithScreenOff Whether or not to attempt initiating transactions when the screen appears to be turned off.
         * @return the Builder
         */
        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        /**
         * Set the timeout.
         *
         * @param timeout The timeout.
         * @return The Builder.
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Set the transactionBackOff, i.e. how long to delay between consecutive NFC transactions.
         * Defined in milliseconds and legal values are between 0-2000.
         *
         * @param transactionBackOff how many ms to wait between consecutive NFC transactions.
         * @return The Builder.
         */
        public Builder setTransactionBackOff(int transactionBackOff) {
            // Values outside 0 to 2000 are silently ignored and the previous value, by default
            // 2000, is kept; for example 2500 or -1 leave it unchanged.
            if (transactionBackOff >= 0 && transactionBackOff <= 2000) {
                this.transactionBackOff = transactionBackOff;
            }
            return this;
        }

        /**
         * Set how many NFC transactions are needed to process an event. Values below 1 are ignored.
         *
         * @param numberOfNfcTransactionsNeeded how many NFC transactions are needed to process an event.
         * @return The Builder.
         */
        public Builder setNumberOfNfcTransactionsNeeded(int numberOfNfcTransactionsNeeded) {
            // Zero or negative counts are ignored so at least one transaction is always required.
            if (numberOfNfcTransactionsNeeded >= 1) {
                this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
            }
            return this;
        }

        /**
         * Set the predicate deciding whether an NFC attempt is allowed.
         *
         * @param attemptNfcPredicate Provide a predicate to allow/disallow NFC.
         * @return The Builder.
         */
        public Builder setAttemptNfcPredicate(AttemptNfcPredicate attemptNfcPredicate) {
            // Null is accepted and stored as is; the default always-true predicate is then lost.
            this.attemptNfcPredicate = attemptNfcPredicate;
            return this;
        }

        /**
         * Create a new NfcConfiguration with the chosen properties.
         *
         * @return new NfcConfiguration based on this Builder.
         */
        public NfcConfiguration build() {
            return new NfcConfiguration(
                    attemptNfcWithScreenOff,
                    timeout,
                    transactionBackOff,
                    numberOfNfcTransactionsNeeded,
                    attemptNfcPredicate);
        }
    }

    /**
     * Package-private so outside callers go through the Builder, which enforces the backoff and
     * transaction count ranges.
     */
    NfcConfiguration(boolean attemptNfcWithScreenOff,
                     int timeout,
                     int transactionBackOff,
                     int numberOfNfcTransactionsNeeded,
                     AttemptNfcPredicate attemptNfcPredicate) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
        this.timeout = timeout;
        this.transactionBackOff = transactionBackOff;
        this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
        this.attemptNfcPredicate = attemptNfcPredicate;
    }

    @Override
    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }

    @Override
    public AttemptNfcPredicate attemptNfcPredicate() {
        return attemptNfcPredicate;
    }

    @Override
    public int timeout() {
        return timeout;
    }

    @Override
    public int numberOfNfcTransactionsNeeded() {
        return numberOfNfcTransactionsNeeded;
    }

    @Override
    public int transactionBackOff() {
        return transactionBackOff;
    }
}
