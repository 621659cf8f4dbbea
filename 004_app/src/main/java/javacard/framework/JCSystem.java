package javacard.framework;

import app.ble.AppletFacade;

/** Java Card system calls, answered by the project's applet runtime through {@link AppletFacade}. */
public final class JCSystem {
    public static final byte NOT_A_TRANSIENT_OBJECT = 0;
    public static final byte CLEAR_ON_RESET = 1;
    public static final byte CLEAR_ON_DESELECT = 2;
    public static final byte MEMORY_TYPE_PERSISTENT = 0;
    public static final byte MEMORY_TYPE_TRANSIENT_RESET = 1;
    public static final byte MEMORY_TYPE_TRANSIENT_DESELECT = 2;

    private JCSystem() {
    }

    public static byte isTransient(Object theObj) {
        return AppletFacade.checksumOf(theObj);
    }

    public static byte[] makeTransientByteArray(short length, byte event) {
        return AppletFacade.readBytes(length, event);
    }

    public static boolean[] makeTransientBooleanArray(short length, byte event) {
        return AppletFacade.readFlags(length, event);
    }

    public static short[] makeTransientShortArray(short length, byte event) {
        return AppletFacade.readShorts(length, event);
    }

    public static Object[] makeTransientObjectArray(short length, byte event) {
        return AppletFacade.readObjects(length, event);
    }

    /** Zeroes the transient arrays cleared on the given event (CLEAR_ON_RESET or CLEAR_ON_DESELECT). */
    public static void eraseTransientArray(byte event) {
        AppletFacade.setMode(event);
    }

    public static AID getAID() {
        return AppletFacade.currentAid();
    }

    public static AID lookupAID(byte[] buffer, short offset, byte length) {
        return AppletFacade.buildAid(buffer, offset, length);
    }

    public static AID getPreviousContextAID() {
        return AppletFacade.getInstanceAid();
    }

    public static void beginTransaction() {
        AppletFacade.beginTransaction();
    }

    public static void abortTransaction() {
        AppletFacade.clearCache();
    }

    public static void commitTransaction() {
        AppletFacade.commitSession();
    }

    public static byte getTransactionDepth() {
        return AppletFacade.getStatus();
    }

    public static short getMaxCommitCapacity() {
        return AppletFacade.getMaxTokenSize();
    }

    public static short getUnusedCommitCapacity() {
        return AppletFacade.getMaxPayloadSize();
    }

    public static short getAvailableMemory(byte memoryType) {
        return AppletFacade.getMaxBufferSize();
    }

    public static Shareable getAppletShareableInterfaceObject(AID serverAID, byte parameter) {
        return AppletFacade.getSharedInterface(serverAID, parameter);
    }

    public static void requestObjectDeletion() {
        AppletFacade.onReset();
    }

    public static boolean isObjectDeletionSupported() {
        return AppletFacade.isLocked();
    }
}
