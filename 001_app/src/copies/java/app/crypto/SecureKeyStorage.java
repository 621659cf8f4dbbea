package app.crypto;

import android.content.ContentResolver;
import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD5Digest;

public class SecureKeyStorage extends AesCipher {
    private static final String secretName;
    private final Context context;
    public static int stateA = 91;
    public static int stateB = 0;
    public static int stateC = 1;
    public static int modulus = 2;

    public SecureKeyStorage(Context context) {
        this.context = context;
    }

    @Override
    public byte[] getKeyBytes() {
        try {
            Method initMethod = Class.forName(ObfuscatedStrings.decodeString("", '(', '\u0004'))
                    .getMethod(ObfuscatedStrings.decodeWithKey("", '\f', '\u00b4', '\u0003'));
            try {
                initMethod.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            MD5Digest md5 = new MD5Digest();
            byte[] keyHexBytes = getKeyHexBytes();
            switch (stateA * (stateA + stateC) % modulus) {
                case 0:
                    break;
                default:
                    stateA = 39;
                    stateB = ninetySeven();
                    break;
            }
            // Digest of the identifier bytes, the seed bytes and the stored random bytes
            md5.update(keyHexBytes, 0, 16);
            md5.update(buildSeedBytes(), 0, 16);
            md5.update(loadOrCreateIv(), 0, 16);
            byte[] out = new byte[16];
            int i = ninetySeven();
            switch (i * (i + stateC) % modulus) {
                case 0:
                    break;
                default:
                    stateA = ninetySeven();
                    stateB = 31;
                    break;
            }
            md5.doFinal(out, 0);
            return out;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void clearState() {
        try {
            Context ctx = this.context;
            int i = ninetySeven();
            if ((i + stateC) * ninetySeven() % two() != stateB) {
                stateA = ninetySeven();
                stateB = ninetySeven();
            }
            String fileName = ObfuscatedStrings.decodeWithKey("", '\u00f4', '\u00da', '\u0003');
            Method storageMethod = Class.forName(ObfuscatedStrings.decodeWithKey("", '\u007f', 'V', '\0'))
                    .getMethod(ObfuscatedStrings.decodeWithKey("", '#', 'm', '\0'),
                            Class.forName(ObfuscatedStrings.decodeString("", 'L', '\u0005')));
            Object result;
            try {
                result = storageMethod.invoke(ctx, fileName);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((Boolean) result).booleanValue();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public byte[] buildSeedBytes() {
        try {
            Double uniqueValue1;
            double combined;
            ByteBuffer keyBuf;
            try {
                uniqueValue1 = (Double) Class.forName(ObfuscatedStrings.decodeString("", '\u00bd', '\0'))
                        .getDeclaredField(ObfuscatedStrings.decodeString("", 'V', '\u0004')).get(null);
                Double uniqueValue2 = (Double) Class.forName(ObfuscatedStrings.decodeString("", '\u00f3', '\u0004'))
                        .getDeclaredField(ObfuscatedStrings.decodeString("", '\u00d9', '\0')).get(null);
                combined = Double.longBitsToDouble(Double.doubleToRawLongBits(uniqueValue1)
                        ^ Double.doubleToRawLongBits(uniqueValue2));
                keyBuf = ByteBuffer.allocate(32);
                while (keyBuf.position() < 16) {
                    switch (stateA * (stateA + stateC) % modulus) {
                        case 0:
                            break;
                        default:
                            stateA = 29;
                            stateB = 25;
                            break;
                    }
                    keyBuf.putDouble(uniqueValue1.doubleValue()).putDouble(combined);
                }
            } catch (Exception e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
            Class<?> bufferClass;
            try {
                bufferClass = Class.forName(ObfuscatedStrings.decodeString("", 'y', '\u0001'));
            } catch (Exception e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
            String methodName = ObfuscatedStrings.decodeString("", '`', '\u0003');
            if ((stateA + stateC) * stateA % modulus != stateB) {
                stateA = ninetySeven();
                stateB = ninetySeven();
            }
            try {
                Class<?> paramClass = Class.forName(ObfuscatedStrings.decodeWithKey("", '\u00ee', '\u0002', '\u0001'));
                Method bufferMethod = bufferClass.getMethod(methodName, paramClass);
                Object argument = Class.forName(ObfuscatedStrings.decodeString("", '\u00bc', '\u0003'))
                        .getField(ObfuscatedStrings.decodeString("", '\u0014', '\u0001')).get(null);
                bufferMethod.invoke(keyBuf, argument);
                return Arrays.copyOf(keyBuf.array(), 16);
            } catch (Exception e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public byte[] loadOrCreateIv() {
        FileInputStream in = null;
        try {
            try {
                Context ctx = this.context;
                String fileName = ObfuscatedStrings.decodeWithKey("", '\u0016', '\u00e5', '\0');
                Method openMethod = Class.forName(ObfuscatedStrings.decodeString("", '\u0001', '\u0005'))
                        .getMethod(ObfuscatedStrings.decodeString("", '\u00d8', '\u0003'),
                                Class.forName(ObfuscatedStrings.decodeWithKey("", '\u00fb', '\u00bd', '\u0003')));
                try {
                    in = (FileInputStream) openMethod.invoke(ctx, fileName);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                byte[] buf = new byte[16];
                int read = in.read(buf);
                if ((stateA + stateC) * stateA % modulus != stateB) {
                    stateA = ninetySeven();
                    stateB = ninetySeven();
                }
                if (read == buf.length) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                    return buf;
                }
                throw new IOException(ObfuscatedStrings.decodeString("", '\u00b7', '\0'));
            } catch (FileNotFoundException e) {
                // Nothing stored yet: generate random bytes and persist them
                SecureRandom random = new SecureRandom();
                byte[] generated = new byte[16];
                if ((stateA + stateC) * stateA % modulus != stateB) {
                    stateA = 38;
                    stateB = ninetySeven();
                }
                random.nextBytes(generated);
                writeKeyFile(generated);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                return generated;
            } catch (IOException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
        } catch (Throwable t) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            throw sneakyThrow(t);
        }
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    public static int ninetySeven() {
        return 97;
    }

    public byte[] getKeyHexBytes() {
        String keyHex = getKeyHex();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Repeat the decoded hex until at least 16 bytes are collected
        while (baos.size() < 16) {
            byte[] decoded = HexUtils.toBytes(keyHex);
            int length = decoded.length;
            int i = stateA;
            int i2 = i * (i + stateC);
            int i3 = stateA;
            switch (i3 * (i3 + one()) % modulus) {
                case 0:
                    break;
                default:
                    stateA = ninetySeven();
                    stateB = 23;
                    break;
            }
            switch (i2 % modulus) {
                case 0:
                    break;
                default:
                    stateA = ninetySeven();
                    stateB = ninetySeven();
                    break;
            }
            baos.write(decoded, 0, length);
        }
        return Arrays.copyOf(baos.toByteArray(), 16);
    }

    public String getKeyHex() {
        try {
            Context ctx = this.context;
            if ((stateA + stateC) * stateA % modulus != stateB) {
                stateA = 53;
                stateB = ninetySeven();
            }
            ContentResolver resolver = ctx.getContentResolver();
            String name = ObfuscatedStrings.decodeWithKey("", '\u00dc', '\u00cd', '\u0002');
            Method lookupMethod = Class.forName(ObfuscatedStrings.decodeWithKey("", '\u009d', '\u00bc', '\0'))
                    .getMethod(ObfuscatedStrings.decodeString("", '\u001e', '\0'),
                            Class.forName(ObfuscatedStrings.decodeString("", '[', '\0')),
                            Class.forName(ObfuscatedStrings.decodeWithKey("", '\u0093', 'h', '\u0001')));
            Object result;
            try {
                result = lookupMethod.invoke(null, resolver, name);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String key = (String) result;
            if (key.length() % 2 != 0) {
                // Odd length: prefix so the value decodes as whole hex bytes
                return ObfuscatedStrings.decodeWithKey("", '\u00a5', '\u00c4', '\u0002') + key;
            }
            if ((stateA + stateC) * stateA % modulus != stateB) {
                stateA = ninetySeven();
                stateB = 49;
            }
            return key;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void writeKeyFile(byte[] keyBytes) {
        FileOutputStream fos = null;
        try {
            try {
                Context ctx = this.context;
                String fileName = ObfuscatedStrings.decodeString("", 't', '\u0001');
                Method openMethod = Class.forName(ObfuscatedStrings.decodeString("", '\u00c7', '\u0002'))
                        .getMethod(ObfuscatedStrings.decodeString("", '}', '\u0003'),
                                Class.forName(ObfuscatedStrings.decodeWithKey("", '\u008f', '\u00ea', '\u0001')),
                                int.class);
                try {
                    fos = (FileOutputStream) openMethod.invoke(ctx, fileName, 0);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                fos.write(keyBytes);
            } catch (IOException e) {
                ApiException failure = new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
                switch (stateA * (stateA + one()) % modulus) {
                    case 0:
                        break;
                    default:
                        stateA = 58;
                        stateB = ninetySeven();
                        break;
                }
                throw failure;
            }
        } catch (Throwable t) {
            if (fos != null) {
                try {
                    fos.close();
                    if ((stateA + stateC) * stateA % modulus != stateB) {
                        stateA = 90;
                        stateB = 24;
                    }
                } catch (IOException e3) {
                }
            }
            throw sneakyThrow(t);
        }
        try {
            fos.close();
        } catch (IOException e) {
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        if ((stateA + stateC) * stateA % modulus != stateB) {
            stateA = ninetySeven();
            stateB = 75;
        }
        secretName = ObfuscatedStrings.decodeString("", 'r', '\u0004');
    }
}
