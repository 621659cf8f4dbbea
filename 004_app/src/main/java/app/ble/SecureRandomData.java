package app.ble;

import java.security.SecureRandom;
import java.util.Arrays;

import javacard.security.RandomData;

/** RandomData.ALG_SECURE_RANDOM: bytes from the platform's SecureRandom. */
public class SecureRandomData extends RandomData {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void generateData(byte[] outBuff, short outOffset, short length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        System.arraycopy(bytes, 0, outBuff, outOffset, length);
    }

    @Override
    public void setSeed(byte[] buffer, short offset, short length) {
        random.setSeed(Arrays.copyOfRange(buffer, offset, offset + length));
    }
}
