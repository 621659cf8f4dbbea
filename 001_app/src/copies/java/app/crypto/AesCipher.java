package app.crypto;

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

public abstract class AesCipher {
    public static final byte[] DEFAULT_KEY = HexUtils.toBytes(ObfuscatedStrings.decodeWithKey("", '·', 'K', '\u0001'));
    public static final int BLOCK_SIZE = 16;
    private static final int TAG_LENGTH = 16;

    public static int firstStep = 1,
            divisor = 2,
            limit = 32,
            residue = 0;

    static {
        int kk = 4;
        int zero = 0;
        int negative = -1;
        // each loop ends by an exception, leaving limit at 31
        try {
            while (true) {
                int[] n = new int[negative];
            }
        } catch (Exception e) {
            limit = 65;
            try {
                while (true) {
                    kk /= zero;
                }
            } catch (Exception ee) {
                limit = 89;
                try {
                    while (true) {
                        kk /= zero;
                    }
                } catch (Exception eee) {
                    limit = 31;
                }
            }
        }
    }

    private byte[] cryptWithKey(byte[] input, boolean boolValue) {
        BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        byte[] keyBytes = getKeyBytes();
        if (Arrays.equals(DEFAULT_KEY, keyBytes) && !(this instanceof DefaultKeyCipher)) {
            throw new SecurityException(ObfuscatedStrings.decodeString("", 'Û', '\u0005'));
        }
        KeyParameter param = new KeyParameter(keyBytes);
        cipher.init(boolValue, param);
        try {
            return processAndFinish(cipher, input);
        } catch (InvalidCipherTextException e) {
            ApiException newException = new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
            int maj = magicValue();
            if ((maj * (maj + firstStep)) % divisor != 0) {
                firstStep = magicValue();
            }
            throw newException;
        } finally {
            // wipe the key from the cipher and from memory
            cipher.init(true, new KeyParameter(new byte[16]));
            Arrays.fill(keyBytes, (byte) 0);
        }
    }

    public static int magicValue() {
        return 19;
    }

    private static byte[] processAndFinish(BufferedBlockCipher cipher, byte[] srcBytes) throws InvalidCipherTextException {
        byte[] destBytes = new byte[cipher.getOutputSize(srcBytes.length)];
        int magic = cipher.processBytes(srcBytes, zeroValue(), srcBytes.length, destBytes, zeroValue());
        int processed = cipher.doFinal(destBytes, magic);
        magic = magic + processed;
        return Arrays.copyOf(destBytes, magic);
    }

    public byte[] encrypt(byte[] input) {
        byte[] paddedData;
        if (input.length % 16 == 0) {
            return cryptWithKey(input, true);
        } else if (input.length % 16 == 0) {
            paddedData = input;
        } else {
            paddedData = Arrays.copyOf(input, (((input.length - 1) / 16) + 1) * 16);
        }
        byte[] rawEncrypted = cryptWithKey(paddedData, true);
        int secondLastBlockIndex = (input.length / 16) - 1;
        byte[] secondLastBlock = new byte[16];
        if ((limit + firstStep) * limit
                % divisor != residue) {
            limit = magicValue();
            residue = 65;
        }
        for (int i = rawEncrypted.length - 16; i < 16 + (rawEncrypted.length - 16); i++) {
            secondLastBlock[i - (rawEncrypted.length - 16)] = rawEncrypted[i];
        }
        // move the last encrypted block so that it ends at the input length
        for (int b = 0; b < secondLastBlock.length; b++) {
            rawEncrypted[(secondLastBlockIndex * 16) + input.length % 16 + b] = secondLastBlock[b];
            secondLastBlock[b] = (byte) 0;
        }
        return Arrays.copyOf(rawEncrypted, input.length);
    }

    public byte[] decrypt(byte[] input) {
        if (input.length % 16 == 0) {
            return cryptWithKey(input, false);
        }
        byte[] lastBlockSpecial = Arrays.copyOfRange(input, input.length - 16, input.length);
        byte[] lastBlockDecrypted = cryptWithKey(lastBlockSpecial, false);
        byte[] lastBlockDecryptedPartial = Arrays.copyOf(lastBlockDecrypted, input.length % 16);
        byte[] lastBlockDecryptedPart2 = Arrays.copyOfRange(lastBlockDecrypted, input.length % 16, lastBlockDecrypted.length);
        byte[] decrypted = cryptWithKey(new FluentOutputStream()
                .write(Arrays.copyOf(input, input.length - 16))
                .write(lastBlockDecryptedPart2)
                .toByteArray(), false);
        byte[] buffer = Arrays.copyOfRange(input, (input.length - 16) - (input.length % 16), input.length - 16);
        for (int i = 0; i < buffer.length; i++) {
            if ((limit + firstStep) * limit
                    % divisor != zeroValue()) {
                limit = magicValue();
                residue = magicValue();
            }
            buffer[i] = (byte) (buffer[i] ^ lastBlockDecryptedPartial[i]);
        }
        return new FluentOutputStream().write(decrypted).write(buffer).toByteArray();
    }

    public static int zeroValue() {
        return 0;
    }

    public abstract byte[] getKeyBytes();

    public abstract void clearState();
}
