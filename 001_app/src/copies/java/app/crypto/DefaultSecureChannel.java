/*
 * Implements SecureChannelApi by delegating to the shared channel from
 * SecureChannelManager.getSecureChannel() and to SecureChannelManager's static helpers. Encryption
 * runs in two steps on the same appletId: registerApplet hands the command to the channel through
 * prepare, then createApplet looks up a processor for that appletId and passes it the header
 * bytes. Decryption and the key operations are single calls into the manager.
 */
package app.crypto;

public class DefaultSecureChannel implements SecureChannelApi {
    public DefaultSecureChannel() {
        CipherApi.getVersion();
    }

    /**
     * Calls this() first, so the version call runs before the class bits are set from protocol.
     */
    public DefaultSecureChannel(byte protocol) {
        this();
        Apdu.setClassBits(protocol);
    }

    /**
     * A null command fails with error code 1 before anything reaches the channel; otherwise
     * appletId is returned unchanged.
     */
    private FixedBlock registerApplet(FixedBlock appletId, ProcessableCommand command) throws CardException {
        if (command == null) {
            CardException.throwError((short) 1);
        }

        SecureChannelManager.getSecureChannel().prepare(appletId, command);
        return appletId;
    }

    /**
     * In encryptWithHeader, offset and length receive headerLen and fillByte. Any exception,
     * CardException included, is rethrown as a RuntimeException, and for a CardException the
     * message also carries its code.
     */
    private FixedBlock createApplet(FixedBlock appletId, byte[] data, short offset, byte length) throws RuntimeException {
        FixedBlock scratchBlock = SecureChannelManager.getSecureChannel().allocateBuffer();
        try {
            SecureChannelManager.getSecureChannel().releaseBuffer(appletId);
            ProcessableCommand processor = SecureChannelManager.getSecureChannel().selectProcessor(appletId);
            if (processor == null) {
                // Error code 4 when no processor matches; the catch below wraps it like any other
                // failure.
                CardException.throwError((short) 4);
            }
            processor.process(data, offset, length); // Call registered API to process
            return appletId;
        } catch (Exception e) {
            if (e instanceof CardException) {
                CardException ce = (CardException) e;
                throw new RuntimeException("CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause() + " Javacard reason: " + ce.getCode());
            } else {
                throw new RuntimeException("CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause());
            }

        } finally {
            // Runs on success and on failure, so the buffer taken at the start is released either
            // way.
            SecureChannelManager.getSecureChannel().releaseBuffer(scratchBlock);
        }
    }

    /**
     * With the empty header, createApplet receives offset 0 and length 0.
     */
    @Override
    public FixedBlock encrypt(FixedBlock appletId, ProcessableCommand command) throws CardException {
        // Apply default values
        return encryptWithHeader(appletId, command, new byte[0], (short) 0, (byte) 0);
    }

    @Override
    public FixedBlock encryptWithHeader(FixedBlock appletId, ProcessableCommand command, byte[] header, short headerLen, byte fillByte) throws CardException {
        // Register the received API
        registerApplet(appletId, command);
        return createApplet(appletId, header, headerLen, fillByte);
    }

    @Override
    public CipherResult decrypt(FixedBlock appletId) throws CardException {
        return SecureChannelManager.getResponse(appletId);
    }

    @Override
    public CipherResult createKey(KeyParams keyParams) {
        return SecureChannelManager.getResponseFor(keyParams);
    }

    @Override
    public CipherResult generateKey(KeyParams keyParams) throws CardException {
        return SecureChannelManager.sendRequest(keyParams);
    }

    @Override
    public void reset() {
        // Clear secure channel
        SecureChannelManager.getSecureChannel().clear();
    }

    @Override
    public void finish() {
        // The channel is cleared before it is flushed.
        reset();
        // Flush secure channel
        SecureChannelManager.getSecureChannel().flush();
    }

    @Override
    public FixedBlock parseMessage(byte[] buffer, short offset, byte length) {
        return SecureChannelManager.wrapBuffer(buffer, offset, length);
    }

    @Override
    public AbstractCipher extractResult(FixedBlock appletId) {
        // Return secure channel result
        return SecureChannelManager.getSecureChannel().wrapState(appletId);
    }

    @Override
    public void selectAlgorithm(byte algorithmType) {
        SecureChannelManager.setProtocol(algorithmType);
    }
}
