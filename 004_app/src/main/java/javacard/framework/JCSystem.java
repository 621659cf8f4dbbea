package javacard.framework;

import app.ble.AppletFacade;

/**
 * Static entry points delegating to {@link AppletFacade}.
 */
public final class JCSystem {

    /**
     * Memory types accepted by getAvailableMemory; any other value fails with code 1.
     */
    public static final byte MEMORY_TYPE_PERSISTENT = 0;

    public static final byte MEMORY_TYPE_TRANSIENT_RESET = 1;

    public static final byte MEMORY_TYPE_TRANSIENT_DESELECT = 2;

    /**
     * Mode bytes passed through eraseTransientArray and the array factories to AppletFacade.
     */
    public static final byte NOT_A_TRANSIENT_OBJECT = 0;

    public static final byte CLEAR_ON_RESET = 1;

    public static final byte CLEAR_ON_DESELECT = 2;

    /** Reported API version. */
    private static final short VERSION_CODE = (short) 0x0202;

    private static APDU state = new APDU();

    public static byte isTransient(Object o) {
        return AppletFacade.checksumOf(o);
    }

    public static void eraseTransientArray(byte mode) {
        AppletFacade.setMode(mode);
    }

    /**
     * Array factories pass size and mode straight to AppletFacade, which decides what the mode byte
     * means.
     */
    public static boolean[] makeTransientBooleanArray(short size, byte mode) throws NegativeArraySizeException, SystemException {
        return AppletFacade.readFlags(size, mode);
    }

    public static byte[] makeTransientByteArray(short size, byte mode) throws NegativeArraySizeException, SystemException {
        return AppletFacade.readBytes(size, mode);
    }

    public static short[] makeTransientShortArray(short size, byte mode) throws NegativeArraySizeException, SystemException {
        return AppletFacade.readShorts(size, mode);
    }

    public static Object[] makeTransientObjectArray(short length, byte mode) throws NegativeArraySizeException, SystemException {
        return AppletFacade.readObjects(length, mode);
    }

    public static short getVersion() {
        return VERSION_CODE;
    }

    public static AID getAID() {
        return AppletFacade.currentAid();
    }

    public static AID lookupAID(byte[] bArray, short bOffset, byte bLength) {
        return AppletFacade.buildAid(bArray, bOffset, bLength);
    }

    public static void beginTransaction() throws TransactionException {
        AppletFacade.beginTransaction();
    }

    public static void commitTransaction() throws TransactionException {
        AppletFacade.commitSession();
    }

    public static void abortTransaction() throws TransactionException {
        AppletFacade.clearCache();
    }

    public static byte getTransactionDepth() {
        return AppletFacade.getStatus();
    }

    public static short getUnusedCommitCapacity() {
        return AppletFacade.getMaxPayloadSize();
    }

    /**
     * Returns the maximum output length.
     */
    public static short getMaxCommitCapacity() {
        return AppletFacade.getMaxTokenSize();
    }

    public static AID getPreviousContextAID() {
        return AppletFacade.getInstanceAid();
    }

    /** Returns the size that {@link AppletFacade} reports for {@code algId}. */
    public static short getAvailableMemory(byte algId) throws SystemException {
        switch (algId) {
        case MEMORY_TYPE_PERSISTENT:
            return AppletFacade.getMaxRecordSize();
        case MEMORY_TYPE_TRANSIENT_RESET:
            return AppletFacade.getMaxChunkSize();
        case MEMORY_TYPE_TRANSIENT_DESELECT:
            return AppletFacade.getMaxBufferSize();
        default:
            // The fail call throws, so the return below only satisfies the compiler.
            SystemException.throwIt((short) 1);
            return 0;
        }
    }

    public static Shareable getAppletShareableInterfaceObject(AID applet, byte iv) {
        return AppletFacade.getSharedInterface(applet, iv);
    }

    public static boolean isObjectDeletionSupported() {
        return AppletFacade.isLocked();
    }

    public static void requestObjectDeletion() throws SystemException {
        AppletFacade.onReset();
    }

    public static byte getAssignedChannel() {
        return AppletFacade.readStatusCode();
    }

    public static boolean isAppletActive(AID applet) {
        return AppletFacade.isSelectable(applet);
    }
}
