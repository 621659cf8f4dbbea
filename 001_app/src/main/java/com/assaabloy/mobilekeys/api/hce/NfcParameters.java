package com.assaabloy.mobilekeys.api.hce;

/**
 * Parameters used when connecting to a reader via NFC.
 */
public interface NfcParameters {

    /**
     * Timeout and backoff defaults are both in milliseconds; one transaction per event is the
     * default.
     */
    int DEFAULT_TIMEOUT = 2000;
    int DEFAULT_TRANSACTION_BACKOFF = 2000;
    int DEFAULT_NUMBER_OF_NFC_TRANSACTIONS = 1;

    /**
     * Whether it is allowed to initiate transactions when the phone screen appears to be turned off.
     *
     * @return Whether or not to attempt initiating transactions when the screen appears to be turned off.
     */
    boolean attemptNfcWithScreenOff();

    /**
     * No default is given here, so every implementation must supply a predicate along with the
     * screen-off flag.
     */
    AttemptNfcPredicate attemptNfcPredicate();

    /**
     * The timeout for establishing a connection.
     *
     * @return The timeout in milliseconds. Defaults to 2000ms.
     */
    default int timeout() {
        return DEFAULT_TIMEOUT;
    }

    /**
     * Default of 1 matches the Builder's lower bound for the transaction count.
     */
    default int numberOfNfcTransactionsNeeded() {
        return DEFAULT_NUMBER_OF_NFC_TRANSACTIONS;
    }

    /**
     * How many milliseconds between successive NFC transactions.
     *
     * @return The transaction backoff in milliseconds. Defaults to 2000ms.
     */
    default int transactionBackOff() {
        return DEFAULT_TRANSACTION_BACKOFF;
    }
}
