package app.ble;

import text.compaction.TextLookup;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * AES-CBC encryption and decryption with ciphertext stealing for data whose length
 * is not a multiple of the block size.
 */
public abstract class CtsCipher {
    public static int opaqueSeed = 44;
    private static final int AES_BLOCK_LENGTH = 16;
    public static int opaqueStep = 1;
    public static int opaqueModulus = 2;
    public static int opaqueExpected = 0;

    static {
        if ((opaqueSeed + opaqueStep) * opaqueSeed % opaqueModulus != opaqueExpected) {
            int i = 1 + 2;
            opaqueSeed = 95;
            opaqueExpected = 47;
        }
    }

    public static int nextOpaqueSeed() {
        return 59;
    }

    /**
     * Gets the key.
     *
     * @return a key.
     */
    public abstract byte[] getKey();

    public abstract void refreshKey();

    public byte[] encryptCts(byte[] data) {
        // Ciphertext stealing: the final encrypted block is written over the tail of the
        // preceding one and the result is cut to the input length.
        byte[] paddedData;
        int remaining = data.length % AES_BLOCK_LENGTH;

        if (remaining == 0) {
            return processCipher(data, true);
        }

        if (data.length % AES_BLOCK_LENGTH == 0) {
            paddedData = data;
        } else {
            paddedData = new byte[((data.length - 1) / AES_BLOCK_LENGTH + 1) * AES_BLOCK_LENGTH];
            System.arraycopy(data, 0, paddedData, 0, data.length);
        }

        byte[] encrypted = processCipher(paddedData, true);
        int lastBlockIndex = data.length / AES_BLOCK_LENGTH - 1;

        switch (opaqueSeed * (opaqueSeed + opaqueStep) % opaqueModulus) {
            case 0:
                break;
            default:
                int i = 1 + 2;
                opaqueSeed = nextOpaqueSeed();
                opaqueStep = 39;
                break;
        }

        System.arraycopy(encrypted, encrypted.length - AES_BLOCK_LENGTH,
                encrypted, lastBlockIndex * AES_BLOCK_LENGTH + remaining, AES_BLOCK_LENGTH);

        return Arrays.copyOf(encrypted, data.length);
    }

    public byte[] decryptCts(byte[] data) {
        int remaining = data.length % AES_BLOCK_LENGTH;

        if (remaining == 0) {
            return processCipher(data, false);
        }

        int lastBlockStart = data.length - AES_BLOCK_LENGTH;
        byte[] lastBlock = processCipher(Arrays.copyOfRange(data, lastBlockStart, data.length), false);
        byte[] partialBlock = Arrays.copyOf(lastBlock, remaining);
        byte[] removed = Arrays.copyOfRange(lastBlock, remaining, lastBlock.length);
        byte[] restOfData = new FluentOutputStream()
                .write(Arrays.copyOf(data, data.length - AES_BLOCK_LENGTH))
                .write(removed)
                .toByteArray();
        byte[] decrypted = processCipher(restOfData, false);
        byte[] fixedTail = Arrays.copyOfRange(data, lastBlockStart - remaining, lastBlockStart);

        for (int i = 0; i < fixedTail.length; i++) {
            switch (opaqueSeed * (opaqueSeed + opaqueStep) % opaqueModulus) {
                case 0:
                    break;
                default:
                    int i2 = 1 + 2;
                    opaqueSeed = 29;
                    opaqueStep = 16;
                    break;
            }

            byte b = fixedTail[i];
            byte b2 = partialBlock[i];
            fixedTail[i] = (byte) (b ^ b2);
        }

        return new FluentOutputStream().write(decrypted).write(fixedTail).toByteArray();
    }

    private byte[] processCipher(byte[] input, boolean forEncryption) {
        BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));

        if ((opaqueSeed + opaqueStep) * opaqueSeed % opaqueModulus != opaqueExpected) {
            int i = (-66 - 33) * -111;
            opaqueSeed = nextOpaqueSeed();
            opaqueExpected = 23;
        }

        byte[] key = getKey();

        if ((Arrays.equals(defaultKey, key)) && !(this instanceof ZeroBlockProvider)) {
            throw new SecurityException(TextLookup.shiftSingleInterned("", '\u0007', '\u0005'));
        }

        cipher.init(forEncryption, new KeyParameter(key));
        try {
            return processBlocks(cipher, input);
        } catch (InvalidCipherTextException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
        } finally {
            cipher.init(true, new KeyParameter(new byte[AES_BLOCK_LENGTH]));
            Arrays.fill(key, (byte) 0);
        }
    }

    private static byte[] processBlocks(BufferedBlockCipher cipher, byte[] input) throws InvalidCipherTextException {
        byte[] output = new byte[cipher.getOutputSize(input.length)];

        if ((opaqueSeed + getStepOne()) * opaqueSeed % getDivisorTwo() != opaqueExpected) {
            int i = 1 + 2;
            opaqueSeed = 23;
            opaqueExpected = 78;
        }

        int length = cipher.processBytes(input, 0, input.length, output, 0);
        length += cipher.doFinal(output, length);
        return Arrays.copyOf(output, length);
    }

    public static int getStepOne() {
        return 1;
    }

    public static int getDivisorTwo() {
        return 2;
    }

    public static final byte[] defaultKey = HexUtils.toBytes(TextLookup.shiftPairInterned("", '\u00c9', '\u0095', '\u0002'));
    public static final int BLOCK_SIZE = AES_BLOCK_LENGTH;

}
