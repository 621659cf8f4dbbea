package com.assaabloy.seos.access.domain;

public class SessionKeyDerivationMethodMarker extends WritableSeosObjectBase {

    public static final SeosTag SESSION_KEY_DERIVATION_TAG = new SeosTag(0xDF60);

    private final Method method;

    /**
     * See {@link Method}
     *
     * @param method to be used for session key derivation
     */
    public SessionKeyDerivationMethodMarker(Method method) {
        // writeEmpty is true only for NIST_SP_800_108, so with NIST_SP_800_56A the empty data
        // means nothing is written.
        super(SESSION_KEY_DERIVATION_TAG, new byte[0], method == Method.NIST_SP_800_108, AmrObjectPriority.ACCESS_LIST_PRIORITY);
        this.method = method;
    }

    public Method method() {
        return this.method;
    }

    /**
     * The available session key derivation methods
     */
    public enum Method {

        /**
         * Derive the session keys using NIST SP 800-56A shared secret
         */
        NIST_SP_800_56A,
        @Deprecated
        NIST_SP_800_108
    }

    static class Parser implements Parsable<SessionKeyDerivationMethodMarker> {

        @Override
        public SessionKeyDerivationMethodMarker parse(SeosTag updateTag, SeosTag seosTag, byte[] data) {
            // Every matched marker is read back as NIST_SP_800_108, whatever its data holds.
            return new SessionKeyDerivationMethodMarker(Method.NIST_SP_800_108);
        }

        @Override
        public boolean canParse(SeosTag updateTag, SeosTag seosTag, byte[] data) {
            // Matching uses updateTag, so a caller-supplied override tag can select this parser.
            return SESSION_KEY_DERIVATION_TAG.equals(updateTag);
        }
    }

}
