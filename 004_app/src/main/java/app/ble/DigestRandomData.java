/*
 * Java Card RandomData backed by a Bouncy Castle SHA-1 digest generator, which is seeded from
 * SecureRandom when the object is built.
 */
package app.ble;

import java.security.SecureRandom;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.CryptoException;
import javacard.security.RandomData;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.prng.DigestRandomGenerator;
import org.bouncycastle.crypto.prng.RandomGenerator;

public class DigestRandomData extends RandomData
{
    public RandomGenerator instance;

    public DigestRandomData()
    {
        instance = new DigestRandomGenerator(new SHA1Digest());
        // an unseeded digest generator yields the same sequence on every run
        byte[] initialSeed = new byte[32];
        new SecureRandom().nextBytes(initialSeed);
        instance.addSeedMaterial(initialSeed);
    }

    @Override
    public void generateData(byte[] buffer, short offset, short length)
            throws CryptoException
    {
        // Fills exactly length bytes of the caller's buffer, starting at offset.
        instance.nextBytes(buffer, offset, length);
    }

    @Override
    public void setSeed(byte[] seed, short offset, short length)
    {
        // Copies the seed into a clear-on-reset transient array and adds it to the generator
        // state. This mixes the new seed in without resetting, so earlier seed material still
        // counts.
        byte[] transientSeed = JCSystem.makeTransientByteArray(length, JCSystem.CLEAR_ON_RESET);
        Util.arrayCopyNonAtomic(seed, offset, transientSeed, (short) 0, length);
        instance.addSeedMaterial(transientSeed);
    }
}
