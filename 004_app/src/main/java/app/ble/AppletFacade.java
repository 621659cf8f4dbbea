/*
 * A static facade that forwards each call to one shared SecureElementHandle, held in delegate.
 * Credential calls (checksum, mode, the typed array reads) go through delegate.getCredentials().
 * Applet calls (AID lookup, install, select, command processing, the data buffer) go through
 * delegate.getKeyInfo(). Session and state calls hit the delegate directly. The delegate starts as
 * a GlobalAppletState, and useDefaultDelegate can swap it for a ThreadLocalAppletState. The size
 * getters do not consult the delegate.
 */
package app.ble;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.Shareable;
import javacard.framework.SystemException;

public class AppletFacade {

    public static final short STATUS_WRITE_FAILED = (short) 0x6444;
    public static final short STATUS_READ_FAILED = (short) 0x6424;
    private static final short VERSION_CODE = (short) 0x202;

    /**
     * Shared by every method here and read at call time, so replacing it changes where all later
     * calls go; earlier results keep their old source.
     */
    private static SecureElementHandle delegate = new GlobalAppletState();

    public static void useDefaultDelegate() {
        // Replaces the delegate only when it is not already a ThreadLocalAppletState, so repeated
        // calls keep the same instance and its state.
        if (!(delegate instanceof ThreadLocalAppletState)) {
            delegate = new ThreadLocalAppletState();
        }
    }

    public static byte checksumOf(Object o) {
        return delegate.getCredentials().checksum(o);
    }

    public static void setMode(byte b) {
        delegate.getCredentials().applyMode(b);
    }

    public static boolean[] readFlags(short size, byte flag) {
        return delegate.getCredentials().readFlagArray(size, flag);
    }

    public static byte[] readBytes(short size, byte flag) {
        return delegate.getCredentials().readByteArray(size, flag);
    }

    public static short[] readShorts(short size, byte flag) {
        return delegate.getCredentials().readShortArray(size, flag);
    }

    public static Object[] readObjects(short size, byte flag) {
        return delegate.getCredentials().readObjectArray(size, flag);
    }

    public static AID currentAid() {
        return delegate.getKeyInfo().getCurrentAid();
    }

    public static AID buildAid(byte[] b, short s, byte size) {
        return delegate.getKeyInfo().findAid(b, s, size);
    }

    public static void resetState() {
        delegate.clearSession();
    }

    public static void clearCache() {
        // Despite the method name, this calls the delegate's lock(); commitSession below is its
        // counterpart through unlock().
        delegate.lock();
    }

    public static void commitSession() {
        delegate.unlock();
    }

    public static byte getStatus() {
        return delegate.getStatus();
    }

    public static short getMaxTokenSize() {
        // Fixed at 32767, the largest short, as are the other size limits below.
        return Short.MAX_VALUE;
    }

    public static short getMaxPayloadSize() {
        return Short.MAX_VALUE;
    }

    public static AID getInstanceAid() {
        return delegate.getKeyInfo().getPreviousAid();
    }

    public static short getMaxRecordSize() {
        return Short.MAX_VALUE;
    }

    public static short getMaxChunkSize() {
        return Short.MAX_VALUE;
    }

    public static short getMaxBufferSize() {
        return Short.MAX_VALUE;
    }

    public static boolean isSelectable(AID aid) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    public static byte readStatusCode() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static void writeBuffer(byte[] src, short srcOff, short len) {
        delegate.getKeyInfo().appendData(src, srcOff, len);
    }

    public static short readShortAt(byte[] output, short len) {
        return delegate.getKeyInfo().getResponseData(output, len);
    }

    public static void registerApplet(Applet a) throws SystemException {
        // Installs with a null AID; registerAppletWithAid instead builds an AID from aid starting
        // at off, aid_len bytes long.
        delegate.getKeyInfo().installApplet(null, a);
    }

    public static void registerAppletWithAid(Applet a, byte[] aid, short off, byte aid_len) throws SystemException {
        delegate.getKeyInfo().installApplet(new AID(aid, off, aid_len), a);
    }

    public static ByteSupplier lookupInstance(AID aid) {
        return delegate.getKeyInfo().selectApplet(aid);
    }

    public static ByteSupplier openChannel(ByteWrapper bw) {
        return delegate.getKeyInfo().selectAndProcess(bw);
    }

    public static ByteSupplier closeChannel(ByteWrapper bw) {
        return delegate.getKeyInfo().processCommand(bw);
    }

    public static boolean hasApplet(Applet a) {
        return delegate.getKeyInfo().isActiveApplet(a);
    }

    public static void onReset() {
        // no-op
    }

    public static boolean isLocked() {
        return false;
    }

    public static AppletRouter getRuntime() {
        return delegate.getKeyInfo();
    }

    public static void beginTransaction() {
        delegate.refresh();
    }


    public static void setFlags(byte mode) {
        delegate.setState(mode);
    }

    public static byte readCounter() {
        return delegate.getMode();
    }

    public static Shareable getSharedInterface(AID aid, byte id) {
        // Resolves the target applet by AID; when none is found, null is returned without asking
        // any applet.
        Applet a = delegate.getKeyInfo().getApplet(aid);
        if (a != null) {
            // The current AID is passed as the requesting client, so the target applet decides
            // what to share based on the caller and id.
            return a.getShareableInterfaceObject(delegate.getKeyInfo().getCurrentAid(), id);
        }
        return null;
    }

}
