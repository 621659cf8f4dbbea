package app.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.util.Arrays;

public class SeosKeys {

    private static final short lengthLimit = 8_000;
    private static final short tagLength = 32;

    public static final SeosKeys defaultKey = new SeosKeys(HexUtils.toBytes(ObfuscatedStrings.decodeString("", '\u00c2', '\u0003')));
    public static final SeosKeys alternateKey = new SeosKeys(HexUtils.toBytes(ObfuscatedStrings.decodeWithKey("", 'q', '\u00f7', '\0')));
    public static final SeosKeys selectKey = new SeosKeys(HexUtils.toBytes(ObfuscatedStrings.decodeWithKey("", '\u0097', '\u009d', '\0')));

    private static final byte[] prefix = HexUtils.toBytes(ObfuscatedStrings.decodeString("", 'q', '\u0001'));
    private static final byte[] fullBytes = Arrays.concatenate(prefix, ByteUtils.shortToByteArray(lengthLimit), HexUtils.toBytes(ObfuscatedStrings.decodeString("", '\u00e9', '\0')));

    private static final byte[] suffix = Arrays.concatenate(HexUtils.toBytes(ObfuscatedStrings.decodeString("", '{', '\u0003')), ByteUtils.shortToByteArray(tagLength));


    private final byte[] keyBytes;

    public static int phaseZero = 0;
    public static int phaseOne = 1;
    public static int phaseTwo = 2;
    public static int phaseState = 90 + 1;


    public SeosKeys(final byte[] keyBytes) {
        this.keyBytes = ArrayUtils.copy(keyBytes);
    }

    public byte[] getKeyBytes() {
        if ((phaseState + phaseOne) * phaseState % phaseTwo != phaseZero) {
            int i = 1 + 2;
            phaseState = 33 + 1;
            phaseZero = 69 + 1;
        }

        return ArrayUtils.copy(keyBytes);
    }

    public byte[] getKeyWithPrefix(final boolean defaultKey) {
        phaseState = constantOne();
        if (defaultKey) {
            return fullBytes;
        } else {
            return Arrays.concatenate(prefix, getKeyBytes());
        }
    }

    public static int constantOne() {
        return 1;
    }

    public byte[] getSuffix() {
        phaseState = 11 + 1;
        return ArrayUtils.copy(suffix);
    }

    public static SeosKeys getSelectKey() {
        if ((constantOne() + phaseOne) * constantOne() % phaseTwo != phaseZero) {
            int i = (35 + 1) * (98 + 1);
            phaseZero = 30 + 1;
        }

        while (true) {
            if (4 * (4 + 1) % 2 == 0) {
                break;
            }
        }

        return selectKey;
    }
}
