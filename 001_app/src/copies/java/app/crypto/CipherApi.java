package app.crypto;

/**
 * Static entry points delegating to {@link BufferStore}.
 */
public final class CipherApi {

    /**
     * Algorithm ids accepted by selectAlgorithm; any other value fails with code 1.
     */
    public static final byte ALG_DEFAULT = 0;

    public static final byte ALG_ALTERNATE = 1;

    public static final byte ALG_LEGACY = 2;

    /**
     * Mode bytes passed through setMode and the array factories to BufferStore.
     */
    public static final byte MODE_DEFAULT = 0;

    public static final byte MODE_ALT = 1;

    public static final byte MODE_LEGACY = 2;

    /** Reported API version. */
    private static final short VERSION_CODE = (short) 0x0202;

    private static Apdu state = new Apdu();

    public static byte lengthOf(Object o) {
        return BufferStore.readByteOf(o);
    }

    public static void setMode(byte mode) {
        BufferStore.writeByte(mode);
    }

    /**
     * Array factories pass size and mode straight to BufferStore, which decides what the mode byte
     * means.
     */
    public static boolean[] newBooleanArray(short size, byte mode) throws NegativeArraySizeException, CardException {
        return BufferStore.readBooleans(size, mode);
    }

    public static byte[] newByteArray(short size, byte mode) throws NegativeArraySizeException, CardException {
        return BufferStore.readBytes(size, mode);
    }

    public static short[] newShortArray(short size, byte mode) throws NegativeArraySizeException, CardException {
        return BufferStore.readShorts(size, mode);
    }

    public static Object[] newObjectArray(short length, byte mode) throws NegativeArraySizeException, CardException {
        return BufferStore.readObjects(length, mode);
    }

    public static short getVersion() {
        return VERSION_CODE;
    }

    public static AppletId createBuffer() {
        return BufferStore.getCurrentBuffer();
    }

    public static AppletId wrapBuffer(byte[] bArray, short bOffset, byte bLength) {
        return BufferStore.wrapBuffer(bArray, bOffset, bLength);
    }

    public static void resetState() throws ProtocolException {
        BufferStore.reset();
    }

    public static void flush() throws ProtocolException {
        BufferStore.commit();
    }

    public static void close() throws ProtocolException {
        BufferStore.release();
    }

    public static byte getStatus() {
        return BufferStore.getStatus();
    }

    public static short getLimit() {
        return BufferStore.getMaxInputLength();
    }

    /**
     * Returns the maximum output length despite the method name.
     */
    public static short getOffset() {
        return BufferStore.getMaxOutputLength();
    }

    public static AppletId getBuffer() {
        return BufferStore.getDefaultBuffer();
    }

    /** Returns the size that {@link BufferStore} reports for {@code algId}. */
    public static short selectAlgorithm(byte algId) throws CardException {
        switch (algId) {
        case ALG_DEFAULT:
            return BufferStore.getMaxKeyLength();
        case ALG_ALTERNATE:
            return BufferStore.getMaxBlockLength();
        case ALG_LEGACY:
            return BufferStore.getMaxRecordLength();
        default:
            // The fail call throws, so the return below only satisfies the compiler.
            CardException.fail((short) 1);
            return 0;
        }
    }

    public static Marker createCipher(AppletId applet, byte iv) {
        return BufferStore.invokeHandler(applet, iv);
    }

    public static boolean isReady() {
        return BufferStore.supportsExtended();
    }

    public static void reset() throws CardException {
        BufferStore.onIdle();
    }

    public static byte getMode() {
        return BufferStore.unsupportedRead();
    }

    public static boolean isValid(AppletId applet) {
        return BufferStore.unsupportedCheck(applet);
    }
}
