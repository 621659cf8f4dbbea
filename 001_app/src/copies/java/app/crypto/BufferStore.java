/*
 * Static front whose state, buffer, request and command methods forward to one shared KeyManager
 * delegate. Reads and status writes go through the delegate's public-key object. Select, request,
 * routing, buffer and command calls go through its key handle. Reset, commit, release and state
 * calls go to the delegate itself. The delegate starts as a DefaultKeyManager, and initDelegate
 * swaps it for a ThreadLocalSecureContext, so calls made before initDelegate reach the default
 * manager. The length-limit getters do not ask the delegate; they return a fixed value.
 */
package app.crypto;

public class BufferStore {
  public static final short SESSION_TAG_A = 25668;
  
  public static final short SESSION_TAG_B = 25636;
  
  private static final short SESSION_TAG_C = 514;
  
  /**
   * Every forwarding method reads this one static field, so replacing it in initDelegate redirects
   * all later calls.
   */
  private static KeyManager delegate = new DefaultKeyManager();
  
  public static void initDelegate() {
    // The instanceof check makes repeated calls keep the current ThreadLocalSecureContext instead
    // of replacing it with a fresh one.
    if (!(delegate instanceof ThreadLocalSecureContext))
      delegate = new ThreadLocalSecureContext(); 
  }
  
  public static byte readByteOf(Object object) {
    return delegate.getPublicKey().readByteOf(object);
  }
  
  public static void writeByte(byte status) {
    delegate.getPublicKey().writeByte(status);
  }
  
  public static boolean[] readBooleans(short offset, byte length) {
    return delegate.getPublicKey().readBooleans(offset, length);
  }
  
  public static byte[] readBytes(short offset, byte length) {
    return delegate.getPublicKey().readBytes(offset, length);
  }
  
  public static short[] readShorts(short offset, byte length) {
    return delegate.getPublicKey().readShorts(offset, length);
  }
  
  public static Object[] readObjects(short offset, byte length) {
    return delegate.getPublicKey().readObjects(offset, length);
  }
  
  public static boolean supportsExtended() {
    return false;
  }
  
  public static byte getProtocol() {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  /**
   * 32767 is Short.MAX_VALUE, the largest length a short can express; the other limit getters
   * return the same value.
   */
  public static short getMaxRecordLength() {
    return 32767;
  }
  
  public static short getMaxInputLength() {
    return 32767;
  }
  
  public static short getMaxOutputLength() {
    return 32767;
  }
  
  public static short getMaxKeyLength() {
    return 32767;
  }
  
  public static short getMaxBlockLength() {
    return 32767;
  }
  
  /**
   * Closing the channel is carried out by locking the delegate's keys.
   */
  public static void closeChannel() {
    delegate.lockKeys();
  }
  
  public static void onIdle() {}
  
  public static SecureChannelFacade getResponseFor(AppletId applet) {
    return delegate.getKeyHandle().processSelect(applet);
  }
  
  public static SecureChannelFacade sendRequest(SessionStore2 command) {
    return delegate.getKeyHandle().processRequest(command);
  }
  
  public static SecureChannelFacade routeRequest(SessionStore2 command) {
    return delegate.getKeyHandle().routeRequest(command);
  }
  
  public static boolean isCommandSupported(CipherBase command) {
    return delegate.getKeyHandle().isCurrent(command);
  }
  
  /**
   * Writes the delegate's key state, which getStatus reads back through getKeyState;
   * getSecureChannelState reads getStatusByte instead.
   */
  public static void setProtocol(byte status) {
    delegate.setKeyState(status);
  }
  
  public static byte getSecureChannelState() {
    return delegate.getStatusByte();
  }
  
  public static SecureChannelRegistry getSecureChannel() {
    return delegate.getKeyHandle();
  }
  
  public static void reset() {
    delegate.clearKeys();
  }
  
  public static void commit() {
    delegate.generateKeyPair();
  }
  
  public static void release() {
    delegate.initialize();
  }
  
  public static AppletId wrapBuffer(byte[] buffer, short offset, byte length) {
    return delegate.getKeyHandle().wrapBuffer(buffer, offset, length);
  }
  
  public static AppletId getCurrentBuffer() {
    return delegate.getKeyHandle().getSelected();
  }
  
  public static AppletId getDefaultBuffer() {
    return delegate.getKeyHandle().getDefault();
  }
  
  // Asks the registered target for its shared interface on behalf of the currently selected id
  public static Marker getResponse(AppletId applet, byte parameter) {
    CipherBase target;
    // Returns null when the key handle has no file registered for the given id, so callers must
    // check the result.
    if ((target = delegate.getKeyHandle().getFile(applet)) != null) {
      // The currently selected id, not the requested one, is passed on, so the target sees the
      // selected id as the one asking.
      return target.getSharedInterface(delegate.getKeyHandle().getSelected(), parameter);
    }
    return null;
  }
  
  public static void writeBytes(byte[] buffer, short offset, short length) {
    delegate.getKeyHandle().appendBuffer(buffer, offset, length);
  }
  
  public static byte getStatus() {
    return delegate.getKeyState();
  }
  
  public static short readShort(byte[] buffer, short offset) {
    return delegate.getKeyHandle().readResponse(buffer, offset);
  }
  
  public static boolean unsupportedRead(AppletId applet) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  public static void sendCommand(CipherBase command) throws CardException {
    // A null id means the command is processed without attached data; sendCommandWithData supplies
    // one built from a buffer slice.
    delegate.getKeyHandle().processCommand(null, command);
  }
  
  public static void sendCommandWithData(CipherBase command, byte[] buffer, short offset, byte length) throws CardException {
    // A new AppletId is built from buffer, offset and length on every call.
    delegate.getKeyHandle().processCommand(new AppletId(buffer, offset, length), command);
  }
}
