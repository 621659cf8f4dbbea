/*
 * Shares one AppletState, one AppletRouter, one lock flag and one status byte across every
 * instance and thread through static fields. Both objects are created lazily under
 * synchronization. The lock flag works as a transaction marker: refresh sets it, unlock clears it,
 * and lock clears it without any check.
 */
package app.ble;

import javacard.framework.TransactionException;

public class GlobalAppletState implements SecureElementHandle {

    /**
     * These fields are static, so two GlobalAppletState objects see and change the same state.
     */
    private static AppletState primaryState;
    private static AppletRouter secondaryState;
    private static byte lockFlag;
    private static byte statusByte = 0;

    public GlobalAppletState(){
    }

    @Override
    public synchronized AppletRouter getKeyInfo() {
        if (secondaryState == null){
            secondaryState = new AppletRouter();
        }
        return secondaryState;
    }

    @Override
    public synchronized AppletState getCredentials() {
        if(primaryState == null){
            primaryState = new AppletState();
        }
        return primaryState;
    }

    @Override
    public synchronized void refresh(){
        // For example, refresh followed by a second refresh throws IN_PROGRESS, and unlock with no
        // earlier refresh throws NOT_IN_PROGRESS.
        if (lockFlag != 0){
            TransactionException.throwIt(TransactionException.IN_PROGRESS);
        }
        lockFlag = 1;
    }

    @Override
    public synchronized void unlock(){
        if (lockFlag == 0){
            TransactionException.throwIt(TransactionException.NOT_IN_PROGRESS);
        }
        lockFlag = 0;
    }

    @Override
    public synchronized void lock(){
        lockFlag = 0;
    }

    @Override
    public synchronized  byte getStatus(){
        return lockFlag;
    }

    @Override
    public void clearSession() {
        // getKeyInfo creates the router if it was never called, so the reset always runs.
        getKeyInfo().reset();
    }

    @Override
    public void setState(byte status){
        // Unlike the lock methods, setState and getMode are not synchronized.
        statusByte = status;
    }

    @Override
    public byte getMode(){
        return statusByte;
    }


}
