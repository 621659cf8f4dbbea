package com.assaabloy.mobilekeys.api.hce;

/**
 * Implementation of NfcParameters.
 */
public class NfcConfiguration implements NfcParameters {
    private final AttemptNfcPredicate attemptNfcPredicate;
    private final boolean attemptNfcWithScreenOff;
    private final int timeout;
    private final int numberOfNfcTransactionsNeeded;
    private final int transactionBackOff;

    NfcConfiguration(boolean attemptNfcWithScreenOff,
                     int timeout,
                     int transactionBackOff,
                     int numberOfNfcTransactionsNeeded,
                     AttemptNfcPredicate predicate) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
        this.timeout = timeout;
        this.transactionBackOff = transactionBackOff;
        this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
        this.attemptNfcPredicate = predicate;
    }

    /**
     * Indicates if an NFC connection may be attempted even if the
     * phone's screen is switched off.
     *
     * @return {@code true} if the phone may attempt an NFC connection when the screen is off,
     * {@code false} otherwise
     */
    @Override
    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }

    /**
     * Provides NFC connection predicate.
     * <p>By default, the predicate that always returns {@code true} is used.</p>
     *
     * @return the NFC activation predicate
     */
    @Override
    public AttemptNfcPredicate attemptNfcPredicate() {
        return attemptNfcPredicate;
    }

    /**
     * See {@link Builder#setTimeout(int)}.
     *
     * @return the timeout value (in milliseconds)
     */
    @Override
    public int timeout() {
        return timeout;
    }

    /**
     * See {@link Builder#setNumberOfNfcTransactionsNeeded(int)}.
     *
     * @return the number of NFC transactions
     */
    @Override
    public int numberOfNfcTransactionsNeeded() {
        return numberOfNfcTransactionsNeeded;
    }

    /**
     * See {@link Builder#setTransactionBackOff(int)}.
     *
     * @return the wait time (in milliseconds)
     */
    @Override
    public int transactionBackOff() {
        return transactionBackOff;
    }

    /**
     * Builder for {@link NfcConfiguration}.
     */
    public static class Builder {
        private boolean attemptNfcWithScreenOff = false;
        private int timeout = 2_000;
        private int numberOfNfcTransactionsNeeded = 1;
        private int transactionBackOff = 2_000;
        private AttemptNfcPredicate attemptNfcPredicate = () -> true;

        /**
         * Allow NFC connections while the phone's screen is off.
         * <p>
         * The default value of this option is {@code false}.
         * </p>
         *
         * @param attemptNfcWithScreenOff when enabled, initiate NFC connection regardless of the screen state
         * @return {@code Builder} object for further operations
         * @see NfcParameters#attemptNfcWithScreenOff()
         */
        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        /**
         * Set timeout.
         * <p>By default, the timeout is set to 2 seconds.</p>
         *
         * @param timeout the timeout for establishing a connection in milliseconds
         * @return {@code Builder} object for further operations
         * @see NfcParameters#timeout()
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Set wait time.
         * <p>The maximum wait time before initiating an NFC connection. Values outside
         * {@code [0, 2000]} are ignored.
         * </p>
         * <p>By default, the {@code transactionBackOff} is set to 2 seconds.</p>
         *
         * @param transactionBackOff maximum wait time in milliseconds
         * @return {@code Builder} object for further operations
         * @see NfcParameters#transactionBackOff()
         */
        public Builder setTransactionBackOff(int transactionBackOff){
            if (transactionBackOff < 0 || transactionBackOff > 2000) {
                // transactionBackOff should be in interval [0, 2000] milliseconds.
                return this;
            }
            this.transactionBackOff = transactionBackOff;
            return this;
        }

        /**
         * Set number of NFC transactions needed.
         * <p>Values that are not greater than 0 are ignored.</p>
         * <p>By default, the number of NFC transactions needed is set to 1.</p>
         *
         * @param numberOfNfcTransactionsNeeded Number of NFC transactions needed for the command execution
         * @return {@code Builder} object for further operations
         * @see NfcParameters#numberOfNfcTransactionsNeeded()
         */
        public Builder setNumberOfNfcTransactionsNeeded(int numberOfNfcTransactionsNeeded){
            if (numberOfNfcTransactionsNeeded <= 0) {
                // numberOfNfcTransactionsNeeded should be greater than 0
                return this;
            }
            this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
            return this;
        }

        /**
         * Set NFC connection predicate.
         * <p>By default, the predicate always returns {@code true}.</p>
         *
         * @param predicate NFC connection predicate
         * @return {@code Builder} object for further operations
         * @see NfcParameters#attemptNfcPredicate()
         */
        public Builder setAttemptNfcPredicate(AttemptNfcPredicate predicate) {
            this.attemptNfcPredicate = predicate;
            return this;
        }

        /**
         * Builds {@code NfcConfiguration} from the values set on this builder.
         *
         * @return the built {@code NfcConfiguration}
         * @see Builder#unsafe_setAttemptNfcWithScreenOff(boolean)
         * @see Builder#setAttemptNfcPredicate(AttemptNfcPredicate)
         * @see Builder#setTimeout(int)
         * @see Builder#setNumberOfNfcTransactionsNeeded(int)
         * @see Builder#setTransactionBackOff(int)
         */
        public NfcConfiguration build() {
            return new NfcConfiguration(
                    attemptNfcWithScreenOff,
                    timeout,
                    transactionBackOff,
                    numberOfNfcTransactionsNeeded,
                    attemptNfcPredicate
            );
        }
    }
}
