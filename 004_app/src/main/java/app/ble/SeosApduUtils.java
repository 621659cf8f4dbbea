package app.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class SeosApduUtils {

    private static final byte[] APPLET_AID_PREFIX = HexUtils.toBytes("A0000004400006010001");
    private static final int RESPONSE_TAG = 111;//0x6F BER-TLV
    private static final int LENGTH_TAG = 132;//0x84

    private SeosApduUtils() {
    }

    /**
     * Matches the exact Seos applet AID, or any longer AID that starts with the prefix.
     */
    public static boolean isSeosApplet(byte[] appletAid) {
        return Arrays.equals(SeosConstants.getSeosAppletAid(), appletAid) || hasAidPrefix(appletAid);
    }

    public static boolean hasAidPrefix(byte[] appletAidBytes) {
        // The AID must be strictly longer than the prefix, so the prefix on its own does not
        // match.
        return appletAidBytes.length > APPLET_AID_PREFIX.length &&
                Arrays.equals(APPLET_AID_PREFIX, Arrays.copyOf(appletAidBytes, APPLET_AID_PREFIX.length));
    }

    /**
     * Wrap a non seos response in a seos card application response
     *
     * @param response response from application to wrap with a seos tlv structure
     * @return TLV structured seos response
     */
    public static ApduResult wrapResponse(byte[] response) {
        // Layout: 6F, n+2, 84, n, response, status word. A 3-byte response gives 6F 05 84 03 b1 b2
        // b3 plus two status bytes, 9 in all. Length bytes keep only their low 8 bits, so n must
        // be at most 253.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(RESPONSE_TAG);
        out.write(response.length + 2);
        out.write(LENGTH_TAG);
        out.write(response.length);
        out.write(response, 0, response.length);
        byte[] sw = StatusWord.NO_ERROR.toBytes();
        out.write(sw, 0, 2);
        return new ApduResult(out.toByteArray());
    }
}
