package app.crypto;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class SeosApduHelper
{
    private SeosApduHelper() { }

    private static final byte[] selectPrefix;
    private static final int TAG_TEMPLATE = 0x6F;
    private static final int TAG_DATA = 0x84;

    static {
        selectPrefix = HexUtils.toBytes(ObfuscatedStrings.decodeWithKey("", '£', ':', (char) 0x02));
    }

    public static boolean isSeosSelect(byte[] apdu) {
        return Arrays.equals(SeosConstants.getSeosAppletAid(), apdu)
                || hasSelectPrefix(apdu);
    }

    public static boolean hasSelectPrefix(byte[] apdu) {
        int length = apdu.length;
        byte[] prefix = selectPrefix;
        if (length > prefix.length) {
            if (Arrays.equals(prefix, Arrays.copyOf(apdu, prefix.length))) {
                return true;
            }
        }
        return false;
    }

    // Builds a template holding the data as a tagged element, followed by the success status word.
    public static ApduResult wrapResponse(byte[] response) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(TAG_TEMPLATE);
        buffer.write(response.length + 2);
        buffer.write(TAG_DATA);
        buffer.write(response.length);
        buffer.write(response, 0, response.length);
        StatusWord status = StatusWord.NO_ERROR;
        buffer.write(status.toBytes(), 0, 2);
        return new ApduResult(buffer.toByteArray());
    }
}
