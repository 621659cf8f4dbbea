package com.selbevia.origo.api;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.stream.cipher.Counter;
import com.app.archive.loader.ReflectionBridge;
import com.selbevia.origo.codec.TextCodec;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * This class provides the interpretation for a series of additional data key values present in the Additional
 * Mobile Key Metadata. This class is a view on top of the raw data directly from the additional metadata byte array.
 */
public class OrigoAdditionalMetadata {
    private static char[] charTable;
    private final String suffix;
    private final String name;
    private final String accessToken;
    private final String supportEmailAddress;
    private final String supportPhoneNumber;
    private final String supportWebsiteUrl;
    private final String fontColor;
    private final String credentialSerialNumber;
    // Rolling counters used by decryptString; their parity selects the branch taken.
    private static int phaseA;
    private static int phaseB;
    private static byte[] keyBytes;
    private static int keySeed;
    // Rolling counters updated on each call; their parity selects the branch taken.
    private static int tokenSeed;
    private static int tokenIndex;

    static {
        initKeyBytes();
        phaseA = 0;
        phaseB = 1;
        tokenSeed = 0;
        tokenIndex = 1;
        initCharTable();
        int next = tokenSeed + 65;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

    }

    /**
     * Constructor for the {@link OrigoAdditionalMetadata} object.
     *
     * @param origoMobileKey the mobile key whose additional metadata is read.
     */
    public OrigoAdditionalMetadata(MobileKey origoMobileKey) {
        boolean usedAsciiEncoding = false;
        byte[] asciiEncodingByte = origoMobileKey.getAdditionalMetadata(17);
        if (asciiEncodingByte != null) {
            String asciiEncodingString = bytesToHexString(origoMobileKey.getAdditionalMetadata(17));
            Object[] decryptChars = new Object[1];
            decryptString(new int[]{}, false, "", decryptChars);
            if (asciiEncodingString.equals(((String) decryptChars[0]).intern())) {
                usedAsciiEncoding = true;
            }
        }
        suffix = decodeBytes(origoMobileKey.getAdditionalMetadata(13), usedAsciiEncoding);
        name = decodeBytes(origoMobileKey.getAdditionalMetadata(14), usedAsciiEncoding);
        accessToken = encodeBase64(origoMobileKey.getAdditionalMetadata(12));
        credentialSerialNumber = bytesToHexValue(origoMobileKey.getAdditionalMetadata(15));

        String customConfig = decodeBytes(origoMobileKey.getAdditionalMetadata(18), usedAsciiEncoding);
        Object[] decryptChars1 = new Object[1];
        decryptString(new int[]{}, true, "", decryptChars1);
        String[] configParts = customConfig.split(((String) decryptChars1[0]).intern());
        supportEmailAddress = getPart(0, configParts);
        supportPhoneNumber = getPart(1, configParts);
        supportWebsiteUrl = getPart(2, configParts);
        fontColor = getPart(3, configParts);
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder loggerName = new StringBuilder();
        Object[] decryptChars2 = new Object[1];
        decryptString(new int[]{}, false, "", decryptChars2);
        Logger logger = loggerFactory.getLogger(loggerName.append(((String) decryptChars2[0]).intern()).append(OrigoAdditionalMetadata.class.getName()).toString());
        Object[] decryptChars3 = new Object[1];
        decryptString(new int[]{}, false, "", decryptChars3);
        logger.debug(((String) decryptChars3[0]).intern(), name, Arrays.toString(configParts));
    }

    /**
     * Method used to encode a byte array into Hex String.
     *
     * @param bytes byte array to be encoded.
     * @return byte array encoded as Hex String, or an empty string if {@code bytes} is null.
     */
    public static String bytesToHexString(byte[] bytes) {
        int next = tokenSeed + 125;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

        if (bytes != null) {
            StringBuilder sb = new StringBuilder();
            int length = bytes.length;

            int index = 0;
            while (index < length) {
                byte byt = bytes[index];
                Object[] decryptChars = new Object[1];
                decryptString(new int[]{}, true, "", decryptChars);
                sb.append(String.format(((String) decryptChars[0]).intern(), Integer.valueOf(byt & 0xff)));
                index++;
                next = tokenSeed + 125;
                tokenIndex = next % 128;
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * @return The suffix field for the Origo object.
     */
    public String getSuffix() {
        int next = tokenIndex + 115;
        tokenSeed = next % 128;
        if (next % 2 != 0) {
        }

        String value = suffix;
        next = tokenSeed + 61;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

        return value;
    }

    /**
     * @return The name configured for the Origo object.
     */
    public String getName() {
        int next = tokenSeed + 83;
        tokenIndex = next % 128;
        String value = name;
        if (next % 2 == 0) {
            int trap = 7 / 0;
        }

        next = tokenSeed + 111;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

        return value;
    }

    /**
     * @return The access token value for photo id, Base64 encoded.
     */
    public String getAccessToken() {
        int next = tokenSeed + 123;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

        String value = accessToken;
        next = tokenSeed + 47;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }

        return value;
    }

    /**
     * @return The support phone number field for the Origo object.
     */
    public String getSupportPhoneNumber() {
        int next = tokenSeed + 45;
        tokenIndex = next % 128;
        String value = supportPhoneNumber;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }

        return value;
    }

    /**
     * @return The support email address field for the Origo object.
     */
    public String getSupportEmailAddress() {
        int next = tokenIndex + 117;
        tokenSeed = next % 128;
        if (next % 2 != 0) {
        }

        String value = supportEmailAddress;
        next = tokenSeed + 57;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

        return value;
    }

    /**
     * @return The font color field for the Origo object.
     */
    public String getFontColor() {
        int next = tokenSeed + 111;
        tokenIndex = next % 128;
        String value = fontColor;
        if (next % 2 == 0) {
            int trap = 63 / 0;
        }

        next = tokenIndex + 39;
        tokenSeed = next % 128;
        if (next % 2 != 0) {
        }

        return value;
    }

    /**
     * @return The support website url field for the Origo object.
     */
    public String getSupportWebsiteUrl() {
        int next = tokenIndex + 19;
        tokenSeed = next % 128;
        String value = supportWebsiteUrl;
        if (next % 2 != 0) {
            int trap = 28 / 0;
        }

        next = tokenSeed + 1;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

        return value;
    }

    /**
     * @return true if an access token has been configured for the Origo object, false otherwise.
     */
    public boolean hasPhotoIDAccessToken() {
        int next = tokenIndex + 23;
        tokenSeed = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }

        if (!TextUtils.isEmpty(accessToken)) {
            return true;
        }

        next = tokenSeed + 69;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

        return false;
    }

    /**
     * @return true if the photo id data has been configured for the Origo object, false otherwise.
     */
    public boolean hasPhotoIdData() {
        if (hasPhotoIDAccessToken()) {
            return true;
        }

        int next = tokenIndex + 119;
        tokenSeed = next % 128;
        if (next % 2 != 0) {
            int trap = 58 / 0;
        }

        if (!TextUtils.isEmpty(suffix)) {
            return true;
        }

        if (!TextUtils.isEmpty(name)) {
            return true;
        }

        next = tokenSeed + 3;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

        return false;
    }

    /**
     * @return The serial number of the credential associated with this additional metadata object.
     */
    public String getCredentialSerialNumber() {
        int next = tokenIndex + 83;
        tokenSeed = next % 128;
        String value = credentialSerialNumber;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }

        next = tokenSeed + 15;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
        }

        return value;
    }

    /**
     * Method used to encode a byte array into Hex String.
     *
     * @param bytes byte array to be encoded.
     * @return byte array encoded as Hex String.
     */
    private static String bytesToHexValue(byte[] bytes) {
        int next = tokenSeed + 25;
        tokenIndex = next % 128;
        String value = bytesToHexString(bytes);
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }

        return value;
    }

    /**
     * Method used to decode a byte array into String.
     *
     * @param bytes   byte array to be decoded.
     * @param isAscii whether bytes should be decoded as ASCII.
     * @return byte array decoded as String, or an empty string if {@code bytes} is null.
     */
    private static String decodeBytes(byte[] bytes, boolean isAscii) {
        int next = tokenIndex + 23;
        tokenSeed = next % 128;
        if (next % 2 != 0) {
        }

        if (bytes != null) {
            if (isAscii) {
                return TextCodec.bytesToString(bytes);
            } else {
                String decodedBytes = TextCodec.decodeBytes(bytes);
                next = tokenIndex + 43;
                tokenSeed = next % 128;
                if (next % 2 != 0) {
                    ((Object) null).hashCode();
                }

                return decodedBytes;
            }
        } else {
            next = tokenSeed + 41;
            tokenIndex = next % 128;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
            }
            return "";
        }
    }

    /**
     * Encodes a byte array to a base64 string.
     *
     * @param bytes byte array to be base64 encoded.
     * @return base64-encoded string, or an empty string if {@code bytes} is null.
     */
    private static String encodeBase64(byte[] bytes) {
        if (bytes != null) {
            return Base64.toBase64String(bytes);
        }

        int next = tokenSeed + 5;
        tokenIndex = next % 128;
        String empty = "";
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }

        next = tokenIndex + 125;
        tokenSeed = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }

        return empty;
    }

    /**
     * Returns the part data for the Origo object.
     *
     * @param index the string part number.
     * @param parts the string parts.
     * @return The part associated with the index passed in, or an empty string if there is none.
     */
    private static String getPart(int index, String[] parts) {
        int next = tokenSeed + 97;
        tokenIndex = next % 128;
        if (next % 2 == 0) {
            int trap = 96 / 0;
        }

        if (parts == null) {
            return "";
        }

        if (parts.length > index) {
            String part = parts[index];
            next = tokenIndex + 111;
            tokenSeed = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
            }
            return part;
        }

        return "";
    }

    /**
     * Initializes the character table used by {@link #decryptString}.
     */
    static void initCharTable() {
        charTable = new char[]{};
    }

    /**
     * Encrypted string decoder.
     *
     * @param paramsArr offset, length, shift and rotation of the encoded string in the character table.
     * @param secret    whether the decoded characters are reversed.
     * @param plaintext mask selecting the transformation for each character.
     * @param out       receives the decoded string at index 0.
     */
    private static void decryptString(int[] paramsArr, boolean secret, String plaintext, Object[] out) {
        try {
            byte[] plaintextBytes = null;
            if (plaintext != null) {
                int next = phaseB + 53;
                phaseA = next % 128;
                if (next % 2 != 0) {
                }

                plaintextBytes = plaintext.getBytes("");
            }

            Counter ii = new Counter();
            int charData = paramsArr[0];
            int keyVal = paramsArr[1];
            int flag = paramsArr[2];
            int altFlag = paramsArr[3];
            char[] table = charTable;
            char[] decryptedChars;
            if (table != null) {
                int next = phaseA + 81;
                phaseB = next % 128;
                if (next % 2 == 0) {
                }

                decryptedChars = new char[table.length];

                for (int index = 0; index < table.length; index++) {
                    char decoded;
                    try {
                        Object[] args = {(int) table[index]};
                        Object cached = ReflectionBridge.methodCache.get(1708357215);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            Class<?> type = (Class<?>) ReflectionBridge.invokeWithArgs(709 + (ViewConfiguration.getTapTimeout() >> 16), (char) (13230 - (ViewConfiguration.getEdgeSlop() >> 16)), 19 + (ViewConfiguration.getScrollBarSize() >> 8));
                            method = type.getMethod(decodeString((byte) 0, 0, (short) 0), int.class);
                            ReflectionBridge.methodCache.put(1708357215, method);
                        }
                        decoded = (Character) method.invoke(null, args);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }

                        throw error;
                    }
                    decryptedChars[index] = decoded;
                }

                table = decryptedChars;
            }

            decryptedChars = new char[keyVal];
            System.arraycopy(table, charData, decryptedChars, 0, keyVal);
            if (plaintextBytes != null) {
                int next = phaseB + 73;
                phaseA = next % 128;
                char[] keyed = new char[keyVal];
                char previous = '\0';
                ii.count = 0;

                while (ii.count < keyVal) {
                    int position = ii.count;
                    char current = decryptedChars[ii.count];
                    char decoded;
                    if (plaintextBytes[ii.count] == 1) {
                        next = phaseB + 35;
                        phaseA = next % 128;
                        if (next % 2 != 0) {
                        }

                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object cached = ReflectionBridge.methodCache.get(-848469038);
                            Method method;
                            if (cached != null) {
                                method = (Method) cached;
                            } else {
                                Class<?> type = (Class<?>) ReflectionBridge.invokeWithArgs(327 + TextUtils.indexOf("", '0', 0), (char) (android.os.Process.getThreadPriority(0) + 20 >> 6), 27 + (ViewConfiguration.getWindowTouchSlop() >> 8));
                                method = type.getMethod(decodeString((byte) 0, 1, (short) 0), int.class, int.class);
                                ReflectionBridge.methodCache.put(-848469038, method);
                            }
                            decoded = (Character) method.invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }

                            throw error;
                        }
                    } else {
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object cached = ReflectionBridge.methodCache.get(-1713453986);
                            Method method;
                            if (cached != null) {
                                method = (Method) cached;
                            } else {
                                int classId = 1458 + android.os.Process.getGidForName("");
                                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                Class<?> type = (Class<?>) ReflectionBridge.invokeWithArgs(classId, (char) (9888 - (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1))), 16 - TextUtils.getOffsetAfter("", 0));
                                method = type.getMethod("", int.class, int.class);
                                ReflectionBridge.methodCache.put(-1713453986, method);
                            }
                            decoded = (Character) method.invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }

                            throw error;
                        }
                    }
                    keyed[position] = decoded;

                    previous = keyed[ii.count];
                    try {
                        Object[] args = new Object[2];
                        args[1] = ii;
                        args[0] = ii;
                        Object cached = ReflectionBridge.methodCache.get(-1243048918);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            int classId = 1205 + (KeyEvent.getMaxKeyCode() >> 16);
                            long elapsedNanos = SystemClock.elapsedRealtimeNanos();
                            Class<?> type = (Class<?>) ReflectionBridge.invokeWithArgs(classId, (char) (21252 - (elapsedNanos < 0L ? -1 : (elapsedNanos == 0L ? 0 : 1))), 20 - Color.argb(0, 0, 0, 0));
                            method = type.getMethod(decodeString((byte) 0, 2, (short) 0), Object.class, Object.class);
                            ReflectionBridge.methodCache.put(-1243048918, method);
                        }
                        method.invoke(null, args);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }

                        throw error;
                    }
                }

                decryptedChars = keyed;
            }

            char[] reShuffledChars;
            if (altFlag > 0) {
                int next = phaseA + 101;
                phaseB = next % 128;
                if (next % 2 == 0) {
                    reShuffledChars = new char[keyVal];
                    System.arraycopy(decryptedChars, 0, reShuffledChars, 1, keyVal);
                    System.arraycopy(reShuffledChars, 1, decryptedChars, keyVal >> altFlag, altFlag);
                    System.arraycopy(reShuffledChars, altFlag, decryptedChars, 0, keyVal >> altFlag);
                } else {
                    reShuffledChars = new char[keyVal];
                    System.arraycopy(decryptedChars, 0, reShuffledChars, 0, keyVal);
                    System.arraycopy(reShuffledChars, 0, decryptedChars, keyVal - altFlag, altFlag);
                    System.arraycopy(reShuffledChars, altFlag, decryptedChars, 0, keyVal - altFlag);
                }
            }

            if (secret) {
                reShuffledChars = new char[keyVal];

                for (ii.count = 0; ii.count < keyVal; ++ii.count) {
                    int next = phaseA + 125;
                    phaseB = next % 128;
                    if (next % 2 == 0) {
                    }

                    reShuffledChars[ii.count] = decryptedChars[keyVal - ii.count - 1];
                }

                decryptedChars = reShuffledChars;
            }

            if (flag > 0) {
                for (ii.count = 0; ii.count < keyVal; ++ii.count) {
                    decryptedChars[ii.count] = (char) (decryptedChars[ii.count] - paramsArr[2]);
                }
            }

            out[0] = new String(decryptedChars);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Initializes the key bytes used by {@link #decodeString}.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keySeed = 169;
    }

    /**
     * Decodes a class or method name from the key bytes.
     *
     * @param id     selects the length of the decoded string.
     * @param length the starting character value.
     * @param keySeedDocument selects the starting offset in the key bytes.
     * @return the decoded string.
     */
    private static String decodeString(byte id, int length, short keySeedDocument) {
        byte[] value = keyBytes;
        length += 114;
        int loopEnd = 4 * id;
        loopEnd++;
        int position = 0;
        int keyIndex = 4 - 2 * keySeedDocument;
        byte[] output = new byte[loopEnd];
        loopEnd--;
        int previous = 0;
        int delta = 0;
        boolean loop;
        if (value == null) {
            previous = loopEnd;
            delta = keyIndex;
            loop = false;
        } else {
            loop = true;
        }

        while (true) {
            if (loop) {
                output[position] = (byte) length;
                if (position == loopEnd) {
                    return new String(output, 0);
                }

                previous = length;
                position++;
                delta = value[keyIndex];
                loop = false;
                continue;
            }

            keyIndex++;
            length = previous + -delta;
            loop = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
