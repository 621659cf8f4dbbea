package app.crypto;

public class KeyManagerImpl implements KeyManager {
    private static byte state;

    private static SecureBuffers secureBuffers;
    private static SessionStore2 sessionStore;
    private static byte sharedByte = 0;

    @Override
    public synchronized SessionStore2 getKeyHandle() {
        if (sessionStore == null) {
            sessionStore = new SessionStore2();
        }
        return sessionStore;
    }

    @Override
    public synchronized SecureBuffers getPublicKey() {
        if (secureBuffers == null) {
            secureBuffers = new SecureBuffers();
        }
        return secureBuffers;
    }

    @Override
    public synchronized void clearKeys() {
        if (state != 0) {
            ProtocolException.throwProtocolError((short) 1);
        }
        state = 1;
    }

    @Override
    public synchronized void generateKeyPair() {
        if (state == 0) {
            ProtocolException.throwProtocolError((short) 2);
        }

        state = 0;
    }

    @Override
    public synchronized void initialize() {

        state = 0;
    }

    @Override
    public synchronized byte getKeyState() {
        return state;
    }

    @Override
    public void lockKeys() {
        sessionStore.resetState();
    }

    @Override
    public void setKeyState(byte b) {
        sharedByte = b;
    }

    @Override
    public byte getStatusByte() {
        return sharedByte;
    }
}
