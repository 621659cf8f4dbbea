package com.assaabloy.seos.access;

/**
 * Exception for the event of a session related error, for instance failure to perform
 * a mutual authentication step.
 */
public class SessionException extends Exception {

    /**
     * The phase when the error occurred.
     */
    public enum Phase {
        /**
         * Error when trying to discover SEOS support or negotiating protocol version.
         */
        SELECT_SEOS,
        /**
         * Error when trying to select an application (DF). This may occur due to the DF not
         * existing or the supplied credentials not matching the DF.
         */
        SELECT_DF,
        /**
         * Error when authenticating the session.
         */
        AUTHENTICATION
    }

    /**
     * The phase is fixed when the exception is built, and callers can branch on it.
     */
    private final Phase phase;

    public SessionException(Phase phase, String message) {
        super(message);
        this.phase = phase;
    }

    public SessionException(Phase phase, String message, Exception cause) {
        super(message, cause);
        this.phase = phase;
    }

    /**
     * Get the phase when the exception was raised, e.g. SELECT_DF.
     * @return Phase when the error occurred.
     */
    public Phase getPhase() {
        return phase;
    }


}
