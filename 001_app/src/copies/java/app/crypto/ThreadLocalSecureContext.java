/*
 * Gives each thread its own SecureBuffers, SessionStore2 and two flag bytes, each created when
 * that thread first reads it. sessionFlag works as a toggle: clearKeys needs 0 and sets it to 1,
 * generateKeyPair needs 1 and sets it to 0, and initialize forces it to 0. modeFlag is set and
 * read on its own, apart from that toggle.
 */
package app.crypto;

public class ThreadLocalSecureContext implements SecureContext {
    private ThreadLocal<SecureBuffers> buffers = new ThreadLocal<SecureBuffers>() {
        @Override
        public SecureBuffers initialValue() {
            return new SecureBuffers();
        }
    };
    private ThreadLocal<SessionStore2> contextHolder = new ThreadLocal<SessionStore2>() {
        @Override
        public SessionStore2 initialValue() {
            return new SessionStore2();
        }
    };
    private ThreadLocal<Byte> sessionFlag = new ThreadLocal<Byte>() {
        @Override
        public Byte initialValue() {
            return 0;
        }
    };
    private ThreadLocal<Byte> modeFlag = new ThreadLocal<Byte>() {
        @Override
        public Byte initialValue() {
            return 0;
        }
    };

    public ThreadLocalSecureContext() {
    }

    @Override
    public SessionStore2 getKeyHandle() {
        return this.contextHolder.get();
    }

    @Override
    public SecureBuffers getPublicKey() {
        return this.buffers.get();
    }

    @Override
    public void clearKeys() {
        if (this.sessionFlag.get().byteValue() != 0) {
            // Calling clearKeys twice without generateKeyPair in between raises protocol error 1.
            // generateKeyPair without a prior clearKeys raises error 2.
            ProtocolException.throwProtocolError((short) 1);
        }
        this.sessionFlag.set((byte)1);
    }

    @Override
    public void generateKeyPair() {
        if (this.sessionFlag.get().byteValue() == 0) {
            ProtocolException.throwProtocolError((short) 2);
        }
        this.sessionFlag.set((byte)0);
    }

    @Override
    public void initialize() {
        this.sessionFlag.set((byte)0);
    }

    @Override
    public byte getKeyState() {
        return this.sessionFlag.get().byteValue();
    }

    @Override
    public void lockKeys() {
        SessionStore2 sessionStore = this.contextHolder.get();
        sessionStore.resetState();
        // remove comes after resetState, so the next getKeyHandle on this thread builds a new
        // SessionStore2.
        this.contextHolder.remove();
    }

    @Override
    public void setKeyState(byte value) {
        this.modeFlag.set(value);
    }

    @Override
    public byte getStatusByte() {
        return this.modeFlag.get().byteValue();
    }
}
