/*
 * Reads a mobile key's additional metadata slots once, at construction, into immutable strings:
 * two photo-ID text values, a Base64 access token, a hex serial number and four support details
 * split from one delimited field. Slot 17 decides which StringCodec method turns the text slots
 * into strings. Literal strings such as the type marker, separator, logger prefix and format
 * patterns are built at run time by decryptString. Absent slots and missing detail parts become
 * empty strings instead of null.
 */
package com.selbevia.origo.api;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.selvarel.stream.BitPermuter;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.codec.StringCodec;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class OrigoAdditionalMetadata {

  private final String credentialSerialNumber;

  private final String accessToken;

  private final String suffix;

  private final String name;

  private final String supportEmailAddress;

  private final String supportPhoneNumber;

  private final String supportWebsiteUrl;

  private final String fontColor;

  public OrigoAdditionalMetadata(MobileKey mobileKey) {
    boolean isTextEncoded;
    // Slot 17 is compared, as hex, with a marker built at run time. On a match the text slots go
    // through bytesToText, otherwise through bytesToString. An absent slot always selects
    // bytesToString.
    if (mobileKey.getAdditionalMetadata(17) != null) {
      String typeHex = bytesToHexString(mobileKey.getAdditionalMetadata(17));
      Object[] expectedType = new Object[1];
      decryptString("", Color.red(0), expectedType);
      isTextEncoded = typeHex.equals(((String) expectedType[0]).intern());
    } else {
      isTextEncoded = false;
    }

    suffix = encodeBytes(mobileKey.getAdditionalMetadata(13), isTextEncoded);
    name = encodeBytes(mobileKey.getAdditionalMetadata(14), isTextEncoded);
    // The token is stored as Base64, so hasPhotoIDAccessToken only tests whether this string is
    // empty.
    accessToken = toBase64(mobileKey.getAdditionalMetadata(12));
    credentialSerialNumber =
        encodeHex(mobileKey.getAdditionalMetadata(15));
    String details = encodeBytes(mobileKey.getAdditionalMetadata(18), isTextEncoded);
    Object[] separator = new Object[1];
    decryptString("", Color.blue(0), separator);
    // Slot 18 holds all the support details in one delimited string, read in the order email,
    // phone, website, font color. An absent slot gives a single empty part, so all four fields end
    // up empty.
    String[] organizationDetails =
        details.split(((String) separator[0]).intern());
    supportEmailAddress = splitPart(0, organizationDetails);
    supportPhoneNumber = splitPart(1, organizationDetails);
    supportWebsiteUrl = splitPart(2, organizationDetails);
    fontColor = splitPart(3, organizationDetails);

    ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
    Object[] loggerPrefix = new Object[1];
    decryptString("", ExpandableListView.getPackedPositionGroup(0L), loggerPrefix);
    // The logger's name is a runtime prefix followed by this class's name, so logging
    // configuration must match that combined name.
    Logger logger = loggerFactory.getLogger(new StringBuilder()
        .append(((String) loggerPrefix[0]).intern())
        .append(OrigoAdditionalMetadata.class.getName()).toString());
    float origin = PointF.length(0.0F, 0.0F);
    Object[] debugFormat = new Object[1];
    decryptString("", origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1, debugFormat);
    logger.debug(((String) debugFormat[0]).intern(), name, Arrays.toString(organizationDetails));
  }

  /**
   * Returns an empty string for null input. Otherwise each byte is masked to the range 0..255
   * before formatting, so byte -1 is passed as 255 rather than -1.
   */
  public static String bytesToHexString(byte[] bytes) {
    if (bytes == null) {
      return "";
    }
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0, j = bytes.length; i < j; i++) {
      Object[] format = new Object[1];
      // The format pattern is rebuilt by decryptString for every byte.
      decryptString("", ViewConfiguration.getLongPressTimeout() >> 16, format);
      stringBuilder.append(String.format(((String) format[0]).intern(), Integer.valueOf(bytes[i] & 0xff)));
    }
    return stringBuilder.toString();
  }

  public String getSuffix() {
    return suffix;
  }

  public String getName() {
    return name;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getSupportPhoneNumber() {
    return supportPhoneNumber;
  }

  public String getSupportEmailAddress() {
    return supportEmailAddress;
  }

  public String getFontColor() {
    return fontColor;
  }

  public String getSupportWebsiteUrl() {
    return supportWebsiteUrl;
  }

  /**
   * @return true if the credential metadata yielded a photo ID access token, false otherwise
   */
  public boolean hasPhotoIDAccessToken() {
    return !TextUtils.isEmpty(accessToken);
  }

  public boolean hasPhotoIdData() {
    // True if any one of the token, suffix or name is non-empty.
    return hasPhotoIDAccessToken() || !TextUtils.isEmpty(suffix) || !TextUtils.isEmpty(name);
  }

  /**
   * Returns the credential serial number stored in the key's additional metadata, as a hex string.
   */
  public String getCredentialSerialNumber() {
    return credentialSerialNumber;
  }

  private static String encodeHex(byte[] value) {
    return bytesToHexString(value);
  }

  private static String encodeBytes(byte[] value, boolean isUnicodeSupported) {
    // A null slot becomes the empty string; otherwise the flag derived from slot 17 picks the
    // codec method.
    return value == null ? "" : isUnicodeSupported ? StringCodec.INSTANCE.bytesToText(value) : StringCodec.INSTANCE.bytesToString(value);
  }

  private static String toBase64(byte[] value) {
    return value == null ? "" : Base64.toBase64String(value);
  }

  private static String splitPart(int index, String[] split) {
    // Guards against short splits: with three parts, index 3 returns an empty string instead of
    // throwing.
    return split != null && split.length > index ? split[index] : "";
  }

  private static long decodeKey;
  private static byte[] stringTable;
  private static int stringSeed;

  static {
    // The table must be set before buildMethodName reads it, and the key before decryptString
    // reads it. This block runs before the constructor or bytesToHexString can call either one.
    initStringTable();
    OrigoAdditionalMetadata.initializeDecryptionKey();
    ViewConfiguration.getGlobalActionKeyTimeout();
  }

  static void initializeDecryptionKey() {
    decodeKey = 7319195887351042496L;
  }

  static void initStringTable() {
    stringTable = new byte[]{};
    stringSeed = 240;
  }

  /**
   * Decodes an obfuscated string literal and stores the result in {@code out[0]}.
   */
  private static void decryptString(String encrypted, int seed, Object[] out) {
    // Permutes the input using the key XORed with a fixed constant and the seed. The first four
    // chars serve as a mixing prefix, and each later char is rewritten in place.
    try {
      char[] input = encrypted != null ? encrypted.toCharArray() : null;
      BitPermuter permuter = new BitPermuter();
      char[] output = BitPermuter.permute(OrigoAdditionalMetadata.decodeKey ^ 0xcd32c7cd4dc9c78eL, input, seed);
      permuter.position = 4;
      // The loop ends only when the step call below moves permuter.position past the end of the
      // output; nothing else here advances it.
      while (permuter.position < output.length) {
        permuter.offset = permuter.position - 4;
        int position = permuter.position;
        // Each char is XORed with the prefix char at position mod 4. With seven chars, positions
        // 4, 5 and 6 mix with 0, 1 and 2. The reflective method then turns that value, the offset
        // (position minus 4) and the key into the final char.
        long mixed = output[permuter.position] ^ output[permuter.position % 4];
        long offset = permuter.offset;
        long key = OrigoAdditionalMetadata.decodeKey;
        try {
          Object[] charArgs = new Object[3];
          charArgs[2] = key;
          charArgs[1] = offset;
          charArgs[0] = mixed;
          // Each method is looked up once and cached under a fixed integer id, so later calls skip
          // class loading and getMethod.
          Object cachedCharMethod = ReflectiveBridge.methodCache.get(-1968995427);
          Object charMethod;
          if (cachedCharMethod != null) {
            charMethod = cachedCharMethod;
          } else {
            Class<?> target = (Class<?>) ReflectiveBridge.loadClass(19 + TextUtils.getOffsetAfter("", 0),
                (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                553 + Color.alpha(0));
            Method method = target.getMethod(buildMethodName((byte) 0, (byte) 0, (byte) 0), long.class, long.class,
                long.class);
            ReflectiveBridge.methodCache.put(-1968995427, method);
            charMethod = method;
          }
          output[position] = (Character) ((Method) charMethod).invoke(null, charArgs);

          // advances the permuter to the next position
          Object[] stepArgs = new Object[2];
          stepArgs[1] = permuter;
          stepArgs[0] = permuter;
          Object cachedStepMethod = ReflectiveBridge.methodCache.get(605513958);
          Object stepMethod;
          if (cachedStepMethod != null) {
            stepMethod = cachedStepMethod;
          } else {
            Class<?> target = (Class<?>) ReflectiveBridge.loadClass(19
                + (ViewConfiguration.getWindowTouchSlop() >> 8),
                (char) (android.os.Process.myTid() >> 22),
                554 + ExpandableListView.getPackedPositionChild(0L));
            Method method = target.getMethod(buildMethodName((byte) 1, (byte) 0, (byte) 0), Object.class, Object.class);
            ReflectiveBridge.methodCache.put(605513958, method);
            stepMethod = method;
          }
          ((Method) stepMethod).invoke(null, stepArgs);
        } catch (Throwable e) {
          // Method.invoke wraps failures in InvocationTargetException. Rethrowing its cause lets
          // the caller see the exception raised inside the invoked method.
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
      }
      // Drops the four-char prefix, so an output of length 7 gives a 3-char string.
      out[0] = new String(output, 4, output.length - 4);
    } catch (Throwable thrown) {
      // Any throwable, checked or not, leaves unchanged through rethrow, even though this method
      // declares none.
      throw rethrow(thrown);
    }
  }

  /**
   * Builds the name of a decoding method looked up by reflection.
   */
  private static String buildMethodName(short first, short second, byte third) {
    // Byte 0 is 118 minus first, and each later byte adds table[4 + 2*third + k] to the one before
    // it. The length is 1 - 4*second, so when second is 0 a single byte is emitted and the table
    // is never read.
    int tableIndex = 2 * third;
    tableIndex += 4;
    int written = 0;
    int length = 1 - 4 * second;
    int value = 118 - first;
    byte[] table = stringTable;
    byte[] result = new byte[length];
    int base = 0;
    int step = 0;
    boolean emit;
    if (table == null) {
      base = tableIndex;
      step = value;
      emit = false;
    } else {
      emit = true;
    }
    while (true) {
      if (emit) {
        result[written] = (byte) value;
        if (++written == length) {
          // The hibyte-0 String constructor maps each byte straight to a char in 0..255, with no
          // charset involved.
          return new String(result, 0);
        }
        base = value;
        step = table[tableIndex];
        emit = false;
        continue;
      }
      tableIndex++;
      value = base + step;
      emit = true;
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable propagates as it is. Callers write throw
    // rethrow(...) so the compiler accepts that the method ends there.
    throw (T) thrown;
  }
}
