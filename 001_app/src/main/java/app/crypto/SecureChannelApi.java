package app.crypto;

import javacard.framework.Shareable;

/**
 * Operations are given by position only; the shorts are offsets, lengths or values as each
 * implementation defines them.
 */
public interface SecureChannelApi extends Shareable {
  short getFlags(short first, short second);
  
  byte verify(byte[] data, short first, short second, short third, short fourth);
  
  byte mixWith(short first, short second, short third, short fourth);
  
  short writeRecord2(short first, short second, byte[] data, short third, short fourth);
  
  short getDigest(byte[] data, short first, short second, short third);
  
  short getVersion();
  
  byte loadKey(short first, short second);
  
  void loadKeys(byte[] data, short first);
  
  short getStatusWord(short first, short second, short third, short fourth);
  
  short updateCounter(short first, short second);
  
  void configureSession(short first, short second, short third, short fourth, short fifth, short sixth);
  
  void clearAll();
  
  void writeRecord4(short first, short second, short third, byte[] data, short fourth);
  
  /**
   * The only method declaring reflection exceptions, so implementations may load classes or call
   * methods by name here.
   */
  byte verifyAndLoad(byte[] data, short first) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
  
  short getChecksum(short first, short second);
  
  short getLastError();
  
  short getState();
  
  byte sign(short first, short second, short third, short fourth, short fifth);
  
  short getLength(short first, short second);
  
  short signPayload(short first, short second, byte value);
  
  short getRecordCount();
  
  short verifySignature(short first, short second, short third, short fourth, short fifth);
  
  short computeLength2(short first, short second, short third);
  
  void writeRecord3(short first, short second, short third);
  
  void clearKeys(short first);
  
  void writeRecord(short first, short second);
  
  short mixWithByte(byte[] data, short first, short second, short third, short fourth);
  
  short computeLength(short first, short second, short third, short fourth);
  
  short getOffset(short first, short second);
  
  short computeOffset(short first, short second, byte[] data, short third, short fourth);
}
