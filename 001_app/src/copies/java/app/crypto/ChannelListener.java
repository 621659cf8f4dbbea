/*
 * Callbacks through which a channel reports success, status words, received payloads, challenges
 * and ready frames.
 */
package app.crypto;

public interface ChannelListener {

    void onSuccess();

    void onStatusWord(int sw);

    void onAppDataReceived(byte[] data);

    void onEotReceived(byte[] data);

    void onChallengeReceived(byte[] data);

    void onFrameReady(SecureFrame frame, long timestamp);

}
