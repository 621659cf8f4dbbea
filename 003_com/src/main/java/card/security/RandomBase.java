package card.security;

import javacard.security.RandomData;

/** A random number source of the renamed card API: the runtime's {@link RandomData}. */
public abstract class RandomBase extends RandomData {
    public abstract void fillRandom(byte[] buffer, short offset, short length);

    @Override
    public void generateData(byte[] outBuff, short outOffset, short length) {
        fillRandom(outBuff, outOffset, length);
    }
}
