package app.ble;

import text.compaction.TextLookup;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.util.Arrays;

@SuppressWarnings("ConstantConditions")
public class ByteBlob {
    public static final ByteBlob firstBlob = new ByteBlob(HexUtils.toBytes(TextLookup.shiftPairInterned("", 'Ù', 'ø', '\u0002')));
    public static final ByteBlob secondBlob = new ByteBlob(HexUtils.toBytes(TextLookup.shiftSingleInterned("", ';', '\u0001')));
    public static final ByteBlob thirdBlob = new ByteBlob(HexUtils.toBytes(TextLookup.shiftPairInterned("", '\u008a', 'Â', '\u0003')));
    private static final short packetLength = 8000;
    private static final short blockLength = 32;


    // Filler counters: they are updated throughout this class, but no return value depends on them.
    public static int seed = 79;
    public static int step = 1;
    public static int modulus = 2;
    public static int offset = 0;

    static {
        int sum = seed * (seed + step) % modulus;
        if (sum != 0) {
            seed = thirteen();
            offset = 69;
        }
    }

    // 13
    public static int thirteen() {
        return 13;
    }

    // 0
    public static int zero() {
        return 0;
    }

    private static final byte[] prefixBytes = HexUtils.toBytes(TextLookup.shiftPairInterned("", '\u001e', 'e', '\u0001'));
    private static final byte[] headerBytes = Arrays.concatenate(prefixBytes, ByteUtils.shortToByteArray(packetLength), HexUtils.toBytes(TextLookup.shiftSingleInterned("", 'p', '\u0001')));
    private static final byte[] suffixBytes = Arrays.concatenate(HexUtils.toBytes(TextLookup.shiftPairInterned("", '¿', '½', '\u0003')), ByteUtils.shortToByteArray(blockLength));
    private final byte[] bytes;

    public ByteBlob(byte[] bytes) {
        this.bytes = ArrayUtils.copy(bytes);
    }

    public static ByteBlob getThirdBlob() {
        return thirdBlob;
    }

    public byte[] getBytes() {
        byte[] returnThis = bytes;
        if ((seed + step) * seed % modulus != zero()) {
            seed = thirteen();
            step = thirteen();
        }
        return ArrayUtils.copy(returnThis);
    }

    public byte[] getHeader(boolean useDefaultPacketLength) {
        if (useDefaultPacketLength) {
            return headerBytes;
        } else {
            byte[] byteArray = prefixBytes;
            if ((seed + step) * seed % modulus != offset) {
                seed = 48;
                offset = 54;
            }

            return Arrays.concatenate(byteArray, getBytes());
        }
    }

    public byte[] getSuffix() {
        byte[] outputByteArray = suffixBytes;
        int finalProduct = seed;
        finalProduct = finalProduct * (finalProduct + step) % modulus;
        if (finalProduct != 0) {
            seed = thirteen();
            offset = 61;
        }
        return ArrayUtils.copy(outputByteArray);

    }


}
