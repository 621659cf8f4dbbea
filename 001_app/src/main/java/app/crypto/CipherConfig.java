/*
 * Lets callers query a cipher configuration's algorithm, mode and readiness, and reset it.
 */
package app.crypto;

public interface CipherConfig {
    /** Resets the state. */
    public void reset();
    public short getAlgorithm();
    public byte getMode();
    public boolean isInitialized();
}
