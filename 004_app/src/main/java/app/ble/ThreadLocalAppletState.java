/*
 * Offers the same contract as the shared variant, but keeps every piece of state per thread. Each
 * thread lazily gets its own AppletState, AppletRouter, lock flag and status byte from
 * initialValue, and both bytes start at zero. Because no state crosses threads, the methods need
 * no synchronization.
 */
package app.ble;

import javacard.framework.TransactionException;

public class ThreadLocalAppletState implements SecureElementHandle {

    private ThreadLocal<AppletState> primaryState;
    private ThreadLocal<AppletRouter> secondaryState;
    private ThreadLocal<Byte> lockFlag;
    private ThreadLocal<Byte> statusByte;

    public ThreadLocalAppletState() {
        primaryState = new ThreadLocal<AppletState>() {
            @Override
            public AppletState initialValue() {
                return new AppletState();
            }
        };
        secondaryState = new ThreadLocal<AppletRouter>() {
            @Override
            public AppletRouter initialValue() {
                return new AppletRouter();
            }
        };
        lockFlag = new ThreadLocal<Byte>(){
            @Override
            public Byte initialValue(){
                // The value is an autoboxed byte zero. Comparisons such as lockFlag.get() != 0
                // unbox it and compare the numeric value.
                return 0;
            }
        };
        statusByte = new ThreadLocal<Byte>(){
            @Override
            public Byte initialValue(){
                return 0;
            }
        };
    }

    @Override
    public AppletRouter getKeyInfo() {
        return secondaryState.get();
    }

    @Override
    public AppletState getCredentials() {
        return primaryState.get();
    }

    @Override
    public void refresh() {
        // The check is per thread, so a refresh on one thread never makes a refresh on another
        // thread throw.
        if (lockFlag.get() != 0) {
            TransactionException.throwIt(TransactionException.IN_PROGRESS);
        }
        lockFlag.set((byte) 1);
    }

    @Override
    public void unlock() {
        if (lockFlag.get() == 0) {
            TransactionException.throwIt(TransactionException.NOT_IN_PROGRESS);
        }
        lockFlag.set((byte) 0);
    }

    @Override
    public void lock() {
        lockFlag.set((byte) 0);
    }

    @Override
    public byte getStatus() {
        return lockFlag.get();
    }

    @Override
    public void clearSession() {
        // reset runs on the current router before remove drops it, so the next getKeyInfo on this
        // thread builds a fresh AppletRouter. The lock flag and status byte keep their values.
        secondaryState.get().reset();
        secondaryState.remove();
    }

    @Override
    public void setState(byte status) {
        statusByte.set(status);
    }

    @Override
    public byte getMode() {
        return statusByte.get();
    }
}
