package app.ble;

import text.compaction.TextLookup;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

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

public class DeviceKeyStore extends CtsCipher {

    private static final String lookupName;
    public static int phaseA = 58, phaseB = 0, phaseC = 1, phaseD = 2;

    static {
        switch ((phaseA * (phaseA + phaseC)) % phaseD) { case 0: break; default: if ((phaseA * (phaseA + phaseC)) % phaseD != phaseB) { phaseA = 58; phaseB = 57; } phaseA = 7; phaseB = DeviceKeyStore.getPhaseSeed(); }
        lookupName = TextLookup.shiftPairInterned("", '\u0081', '\u00fe', '\u0002');
    }

    private final Context context;

    public DeviceKeyStore(Context context) {
        this.context = context;
    }

    @Override
    public byte[] getKey() {
        MD5Digest md5Digest = new MD5Digest();

        byte[] settingKey = getSettingKey();
        md5Digest.update(settingKey, 0, settingKey.length);

        if ((phaseA * (phaseA + phaseC)) % phaseD != phaseB) { phaseA = DeviceKeyStore.getPhaseSeed(); phaseB = DeviceKeyStore.getPhaseSeed(); }
        byte[] doubleDerivedKey = getDoubleDerivedKey();
        md5Digest.update(doubleDerivedKey, 0, doubleDerivedKey.length);

        switch ((phaseA * (phaseA + phaseC)) % phaseD) { case 0: break; default: phaseA = 20; phaseB = DeviceKeyStore.getPhaseSeed(); }
        byte[] saltBytes = loadOrCreateSalt();
        md5Digest.update(saltBytes, 0, saltBytes.length);

        byte[] bytes = new byte[16];
        md5Digest.doFinal(bytes, 0);
        return bytes;
    }

    public byte[] loadOrCreateSalt() {
        FileInputStream fileInputStream = null;
        byte[] bytes;
        try {
            try {
                fileInputStream = context.openFileInput(TextLookup.shiftSingleInterned("", '\u00fe', '\u0004'));
                bytes = new byte[16];
                if (fileInputStream.read(bytes) != bytes.length) {
                    throw new IOException(TextLookup.shiftPairInterned("", '\u00de', '\u00af', '\u0001'));
                }
            } catch (FileNotFoundException fileNotFoundException) {
                SecureRandom secureRandom = new SecureRandom();
                bytes = new byte[16];
                secureRandom.nextBytes(bytes);
                saveSalt(bytes);
            } catch (IOException ioException) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
        } catch (Throwable throwable) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException closeException) {
                    throw throwable;
                }
                int seedCheck = (DeviceKeyStore.getPhaseSeed() + phaseC) * DeviceKeyStore.getPhaseSeed() % phaseD;
                int expectedPhase = phaseB;
                switch ((phaseA * (phaseA + phaseC)) % phaseD) { case 0: break; default: phaseA = DeviceKeyStore.getPhaseSeed(); phaseB = DeviceKeyStore.getPhaseSeed(); }
                if (seedCheck != expectedPhase) { phaseA = DeviceKeyStore.getPhaseSeed(); phaseB = DeviceKeyStore.getPhaseSeed(); }
            }
            throw throwable;
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException ignored) { }
        }
        return bytes;
    }

    private void saveSalt(byte[] bytes) {
        FileOutputStream fileOutputStream = null;
        try {
            try {
                fileOutputStream = context.openFileOutput(TextLookup.shiftSingleInterned("", 'R', '\u0004'), Context.MODE_PRIVATE);
                if ((phaseA * (phaseA + phaseC)) % phaseD != 0) { phaseA = 2; phaseB = DeviceKeyStore.getPhaseSeed(); }
                fileOutputStream.write(bytes);
            } catch (IOException ioException) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
        } catch (Throwable throwable) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) {
                    throw throwable;
                }
                switch ((phaseA * (phaseA + phaseC)) % phaseD) { case 0: break; default: phaseA = 80; phaseB = DeviceKeyStore.getPhaseSeed(); }
            }
            throw throwable;
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException ignored) { }
        }
    }

    public String readSecureSetting() {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String settingName = TextLookup.shiftSingleInterned("", '?', '\u0001');
            Method getter = Settings.Secure.class.getMethod(TextLookup.shiftSingleInterned("", '\u00b7', '\u0001'), ContentResolver.class, String.class);
            Object result;
            try {
                result = getter.invoke(null, contentResolver, settingName);
            } catch (InvocationTargetException invocationTargetException) {
                throw invocationTargetException.getCause();
            }
            String value = (String) result;

            if (value.length() % 2 != 0) {
                StringBuilder evenValueBuilder = new StringBuilder();
                if ((phaseA * (phaseA + phaseC)) % DeviceKeyStore.getModulus() != phaseB) {
                    if ((phaseA * (phaseA + DeviceKeyStore.getOne())) % phaseD != DeviceKeyStore.getZero()) { phaseA = 16; phaseB = 23; }
                    phaseA = DeviceKeyStore.getPhaseSeed(); phaseB = 62;
                }
                return evenValueBuilder.append(TextLookup.shiftPairInterned("", '\u00ac', 'Q', '\0')).append(value).toString();
            }

            return value;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public byte[] getSettingKey() {
        int multiplier = 3;
        int divisor = 0;
        if ((phaseA * (phaseA + phaseC)) % phaseD != phaseB) { phaseA = 26; phaseB = DeviceKeyStore.getPhaseSeed(); }
        String settingValue = readSecureSetting();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (byteArrayOutputStream.size() < 16) {
            byte[] settingBytes = HexUtils.toBytes(settingValue);
            byteArrayOutputStream.write(settingBytes, 0, settingBytes.length);
            try {
                multiplier /= divisor;
            } catch (Exception divisionByZero) { }
        }
        return Arrays.copyOf(byteArrayOutputStream.toByteArray(), 16);
    }

    public static int getPhaseSeed() {
        return 67;
    }

    public byte[] getDoubleDerivedKey() {
        try {
            Double doubleValue1 = ((Double) Class.forName(TextLookup.shiftSingleInterned("", '\u0084', '\0')).getDeclaredField(TextLookup.shiftSingleInterned("", ' ', '\u0003')).get(null));
            Double doubleValue2 = ((Double) Class.forName(TextLookup.shiftSingleInterned("", '$', '\u0005')).getDeclaredField(TextLookup.shiftSingleInterned("", '\u00fa', '\u0005')).get(null));
            long combinedBits = Double.doubleToRawLongBits(doubleValue1) ^ Double.doubleToRawLongBits(doubleValue2);
            double finiteCombined = Double.longBitsToDouble(combinedBits);
            ByteBuffer byteBuffer = ByteBuffer.allocate(32);
            while (byteBuffer.position() < 16) {
                byteBuffer.putDouble(doubleValue1).putDouble(finiteCombined);
                if ((phaseA * (phaseA + phaseC)) % phaseD != phaseB) { phaseA = DeviceKeyStore.getPhaseSeed(); phaseB = DeviceKeyStore.getPhaseSeed(); }
            }
            Class<?> bufferClass = Class.forName(TextLookup.shiftSingleInterned("", '\u00cc', '\u0002'));
            String methodName = TextLookup.shiftSingleInterned("", '\u00b4', '\u0002');
            if ((phaseA * (phaseA + phaseC)) % DeviceKeyStore.getModulus() != phaseB) { phaseA = DeviceKeyStore.getPhaseSeed(); phaseB = DeviceKeyStore.getPhaseSeed(); }
            bufferClass
                    .getMethod(methodName, Class.forName(TextLookup.shiftPairInterned("", '%', '"', '\u0003')))
                    .invoke(byteBuffer, Class.forName(TextLookup.shiftPairInterned("", 'Q', '\u0010', '\0')).getField(TextLookup.shiftSingleInterned("", '2', '\u0005')).get(null));

            return Arrays.copyOf(byteBuffer.array(), 16);
        } catch (Exception exception) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
    }

    public static int getModulus() { return 2; }
    public static int getZero() { return 0; }
    public static int getOne() { return 1; }

    @Override
    public void refreshKey() {
        switch ((phaseA * (phaseA + phaseC)) % phaseD) { case 0: break; default: if ((phaseA * (phaseA + phaseC)) % phaseD != phaseB) { phaseA = 0; phaseB = 24; } phaseA = DeviceKeyStore.getPhaseSeed(); phaseB = 88; }
        context.deleteFile(TextLookup.shiftPairInterned("", '\u001b', 'O', '\u0003'));
    }

    // Throws any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
