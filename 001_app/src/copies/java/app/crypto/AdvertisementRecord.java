/*
 * Pairs a record type byte with its payload, passing the payload through ArrayUtils.copy both when
 * stored and when read.
 */
package app.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class AdvertisementRecord {
  private final byte type;

  private final byte[] data;

  public AdvertisementRecord(byte type, byte[] data) {
    this.type = type;
    this.data = ArrayUtils.copy(data);
  }

  public byte getType() {
    return type;
  }

  public byte[] getData() {
    return ArrayUtils.copy(data);
  }
}
