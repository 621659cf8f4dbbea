package app.crypto;

import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertisementParser {
  private static final Logger LOGGER = LoggerFactory.getLogger(AdvertisementParser.class);

  public static final UUID DEFAULT_UUID = UUID.fromString(ObfuscatedStrings.decodeString("", 'i', '\u0000'));
  private static final byte TYPE_NONE = -1;
  private static final byte TYPE_UUID128 = 7;
  private static final byte TYPE_SHORT_NAME = 8;
  private static final byte TYPE_COMPLETE_NAME = 9;
  private static final byte TYPE_TX_POWER = 10;

  private static final byte DEFAULT_ALPHA = -40;
  private static final byte DEFAULT_BETA = -65;
  private static final byte DEFAULT_GAMMA = -50;
  public static final byte BYTE_MARKER = -75;
  public static final VendorData DEFAULT_VENDOR_DATA = new VendorData(
      TYPE_NONE, DEFAULT_ALPHA, DEFAULT_BETA, DEFAULT_GAMMA, BYTE_MARKER,
      false, false, false, new byte[]{}, null, Collections.emptySet());

  public final SparseArray<VendorData> vendorDataById;

  public AdvertisementParser(SparseArray<byte[]> vendorDataById) {
    this.vendorDataById = new SparseArray<>();

    this.vendorDataById.append(302, DEFAULT_VENDOR_DATA);

    for (int i = 0; i < vendorDataById.size(); i++) {
      int manufacturerId = vendorDataById.keyAt(i);
      ByteBuffer buffer = ByteBuffer.wrap(vendorDataById.valueAt(i));
      short companyId = Short.reverseBytes(buffer.getShort());
      VendorData vendorData = VendorData.parseOrDefault(buffer, companyId, DEFAULT_VENDOR_DATA);
      this.vendorDataById.append(manufacturerId, vendorData);
    }
  }

  public static UUID parseServiceUuid(byte[] advertisementData) {
    UUID serviceUuid = DEFAULT_UUID;
    try {
      PacketReader reader = new PacketReader(advertisementData);

      AdvertisementRecord rec;

      while ((rec = reader.readObject()) != null) {
        if (rec.getType() == TYPE_UUID128 && rec.getData().length == 16) {
          serviceUuid = readUuid(rec.getData());
        }
      }
    } catch (Exception e) {
      // malformed data: keep what was parsed so far
    }

    return serviceUuid;
  }

  private static UUID readUuid(byte[] uuidAsBytes) {
    ByteBuffer buffer = ByteBuffer.wrap(uuidAsBytes).order(ByteOrder.LITTLE_ENDIAN);
    long lsb = buffer.getLong();
    long msb = buffer.getLong();
    return new UUID(msb, lsb);
  }

  public static String readString(byte[] data) {
    return new String(data);
  }

  public ProfileInfo parseScanResult(byte[] advertisementData) {
    UUID serviceUuid = DEFAULT_UUID;
    VendorData vendorData = DEFAULT_VENDOR_DATA;
    String name = "";
    Integer txPower = null;

    try {
      PacketReader reader = new PacketReader(advertisementData);

      AdvertisementRecord rec;

      while ((rec = reader.readObject()) != null) {
        byte type = rec.getType();
        switch (type) {
          case TYPE_UUID128:
            if (rec.getData().length == 16) {
              serviceUuid = readUuid(rec.getData());
            }
            break;

          case TYPE_SHORT_NAME:
          case TYPE_COMPLETE_NAME:
            name = readString(rec.getData());
            break;

          case TYPE_TX_POWER:
            txPower = (int) rec.getData()[0];
            break;

          case TYPE_NONE:
            vendorData = parseAdvertisement(rec.getData());
            break;

          default:
            break;
        }
      }
    } catch (Exception e) {
      // malformed data: keep what was parsed so far
    }

    return new ProfileInfo(serviceUuid, vendorData, name, txPower);
  }

  public VendorData parseAdvertisement(byte[] advertisementData) {
    try {
      ByteBuffer buffer = ByteBuffer.wrap(advertisementData);
      short companyId = Short.reverseBytes(buffer.getShort());

      VendorData defaultVendorData = vendorDataById.get(companyId, DEFAULT_VENDOR_DATA);
      return VendorData.parseOrDefault(buffer, companyId, defaultVendorData);
    } catch (RuntimeException exc) {
      return DEFAULT_VENDOR_DATA;
    }
  }
}
