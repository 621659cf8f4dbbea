/*
 * Splits a short-form command APDU into header, body and an optional trailing Le byte, deciding
 * from the length and the Lc byte whether the last byte is Le. The getters then read fixed offsets
 * in the stored array.
 */
package app.ble;

import java.util.Arrays;

public class RawCommandApdu implements ByteWrapper {
    /**
     * Header plus Lc and body, never including the Le byte.
     */
    private byte raw[];
    /**
     * Stays 0 when the input carries no Le.
     */
    private byte le = 0;

    public RawCommandApdu(byte[] apduBytes) {
        // Five bytes means a header plus Le, with no body.
        if (apduBytes.length == 5) {
            this.raw = Arrays.copyOf(apduBytes, apduBytes.length - 1);
            this.le = apduBytes[apduBytes.length - 1];
        } else if (apduBytes.length <= 4 ||
                apduBytes.length <= (0xFF & apduBytes[4]) + 5) {
            // Four or fewer bytes, or no more than header, Lc and Lc body bytes, means no Le is
            // present.
            this.raw = Arrays.copyOf(apduBytes, apduBytes.length);
        } else {
            // Any longer input keeps its last byte as Le. Example: 00 A4 04 00 02 AA BB 00 has Lc
            // 2 and length 8, which exceeds 7, so raw is the first 7 bytes and Le is 0.
            this.raw = Arrays.copyOf(apduBytes, apduBytes.length - 1);
            this.le = apduBytes[apduBytes.length - 1];
        }
    }

    @Override
    public int getLc() {
        if (raw.length <= 4) {
            return 0;
        }

        // Lc is masked to the range 0–255.
        return 0xFF & raw[4];
    }

    @Override
    public byte getCla() {
        return raw[0];
    }

    @Override
    public byte getIns() {
        return raw[1];
    }

    @Override
    public byte getP1() {
        return raw[2];
    }

    @Override
    public byte getP2() {
        return raw[3];
    }

    @Override
    public byte[] getData() {
        // A 5-byte input leaves a 4-byte raw, so the body comes back empty.
        if (raw.length <= 4) {
            return new byte[0];
        }
        return Arrays.copyOfRange(raw, 5, raw.length);
    }

    @Override
    public short getLe() {
        // Le is stored as a signed byte and masked, so an Le of 0xFF is returned as 255.
        return (short) (0xFF & le);
    }
}
