/*
 * Declares the operations one applet offers to another on a Java Card. Because it extends
 * javacard.framework.Shareable, an implementing object can be handed across the applet firewall.
 * Only the methods declared here can then be invoked from the other applet's context. All methods
 * take short values or byte arrays with short offsets, and they return short, byte or nothing. The
 * parameter names do not give the meaning of each argument.
 */
package app.crypto;

import javacard.framework.Shareable;

public interface SecureChannelApi extends Shareable {
  short getMaxSize(short first, short second);
  
  byte verifySignature(byte[] data, short first, short second, short third, short fourth);
  
  byte selectFile(short first, short second, short third, short fourth);
  
  short writeRecord(short first, short second, byte[] data, short third, short fourth);
  
  short splitData(byte[] data, short first, short second, short third);
  
  short getVersion();
  
  byte readFlag(short first, short second);
  
  void loadData(byte[] data, short first);
  
  short computeValue(short first, short second, short third, short fourth);
  
  short readCounter(short first, short second);
  
  void setParameters(short first, short second, short third, short fourth, short fifth, short sixth);
  
  void clearBuffers();
  
  void copyRecord(short first, short second, short third, byte[] data, short fourth);
  
  /**
   * Unlike the other methods, checkData declares ClassNotFoundException, IllegalAccessException
   * and NoSuchMethodException, so callers must handle these checked exceptions.
   */
  byte checkData(byte[] data, short first) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
  
  short getLimit(short first, short second);
  
  short getErrorCode();
  
  short getStatusWord();
  
  byte readRecord(short first, short second, short third, short fourth, short fifth);
  
  short getLength(short first, short second);
  
  short writeByte(short first, short second, byte value);
  
  short getResult();
  
  short computeChecksum(short first, short second, short third, short fourth, short fifth);
  
  short updateCounter(short first, short second, short third);
  
  void deleteRecord(short first, short second, short third);
  
  void setMode(short first);
  
  void setFlag(short first, short second);
  
  short encryptBlock(byte[] data, short first, short second, short third, short fourth);
  
  short mergeData(short first, short second, short third, short fourth);
  
  short getOffset(short first, short second);
  
  short decryptBlock(short first, short second, byte[] data, short third, short fourth);
}
