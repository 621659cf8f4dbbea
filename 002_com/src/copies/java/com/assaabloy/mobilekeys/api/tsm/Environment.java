/*
 * Describes a named server endpoint with an OkHttp `HttpUrl`, display name, numeric code,
 * certificate pin and `Region`, plus four predefined constants. The static initializer builds the
 * constant URLs and pins through `decryptChars`, which loads the lookup tables set by `initCipher`
 * and `initDecodedChars`. `decryptChars` resolves its helper methods by reflection, taking names
 * from `decodeName` and caching them in `ClassLookup.methodCache`. The public `Region` constructor
 * checks the URL and pin, while the code-taking constructors store whatever they are given.
 */
package com.assaabloy.mobilekeys.api.tsm;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.internal.ClassLookup;
import com.assaabloy.mobilekeys.common.tools.StringUtils;
import com.cipher.runtime.IndexHolder;

import java.lang.reflect.Method;

import okhttp3.HttpUrl;

/**
 * Instances are immutable, since every field is final and set once by the five-argument
 * constructor that all others delegate to.
 */
public class Environment {

  /**
   * Built with code 0 and the default US region from the four-argument code constructor, so it
   * skips URL and pin validation.
   */
  public static final Environment PROD;
  /**
   * Integration is a staging environment, distinct from production.
   */
  public static final Environment INTEGRATION;
  public static final Environment PROD_CN;
  public static final Environment NONE;
  /**
   * Matches the literal 4 that the validating `Region` constructor passes on, so every
   * caller-built validated environment reports this code.
   */
  public static final int CUSTOM_ENVIRONMENT_CODE = 4;

  static  {
      // Must run first because `decryptChars` reads `decodedChars` and `decodeName` reads
      // `cipherBytes`; these static fields have no initializers of their own.
      initCipher();
      initDecodedChars();
      Object[] arrobject = new Object[1];
      Environment.decryptChars(false, new int[0], "", arrobject);
      // Each constant takes two results: the first is passed as the URL and the second as the
      // public key pin.
      String string = ((String)arrobject[0]).intern();
      arrobject = new Object[1];
      Environment.decryptChars(false, new int[0], "", arrobject);
      PROD = new Environment(string, "Prod", 0, ((String)arrobject[0]).intern());
      arrobject = new Object[1];
      Environment.decryptChars(true, new int[0], "", arrobject);
      string = ((String)arrobject[0]).intern();
      arrobject = new Object[1];
      Environment.decryptChars(false, new int[0], "", arrobject);
      INTEGRATION = new Environment(string, "Staging", 5, ((String)arrobject[0]).intern());
      arrobject = new Object[1];
      Environment.decryptChars(true, new int[0], "", arrobject);
      string = ((String)arrobject[0]).intern();
      arrobject = new Object[1];
      Environment.decryptChars(true, new int[0], "", arrobject);
      PROD_CN = new Environment(string, "Prod", 0, ((String)arrobject[0]).intern(), Region.CN);
      // Goes straight to the five-argument constructor with code -1, so the empty strings pass
      // without the checks of the validating constructor.
      NONE = new Environment("", "", -1, "");
  }

  private final String displayName;
  private final int code;
  /**
   * Holds the result of `HttpUrl.parse`, which gives null instead of throwing when the text is not
   * a valid http or https URL.
   */
  private final HttpUrl url;
  /**
   * Expected in OkHttp `CertificatePinner` form, e.g. "sha256/" followed by the base64 hash, when
   * built through the validating constructor.
   */
  private final String publicKey;
  private final Region region;

  public Environment(String url, String displayName, String publicKey) {
      this(url, displayName, publicKey, Region.US);
  }

  /**
   *
   * Constructs new environment with static code {@link #CUSTOM_ENVIRONMENT_CODE}.
   *
   * @param region Region.
   */
  public Environment(String url, String displayName, String publicKey, Region region) {
      // Delegates first, so `this.url` is already parsed and can be null-checked below; a bad
      // argument throws only after the fields are set.
      this(url, displayName, 4, publicKey, region);
      // Rejects both empty text and text that `HttpUrl.parse` could not parse, reported under one
      // message.
      boolean flag = StringUtils.isEmpty(url) || this.url == null;
      if (flag) {
          throw new IllegalArgumentException("URL is malformed");
      }
      flag = StringUtils.isEmpty(publicKey);
      if (flag) {
          throw new IllegalArgumentException("Public key cannot be null or empty");
      }
      // A pin passes if it has either prefix; "sha1/abc" fails the first test and passes the
      // second, while "md5/abc" fails both and throws.
      flag = !publicKey.startsWith("sha256/");
      if (flag) {
          flag = !publicKey.startsWith("sha1/");
          if (flag) {
              throw new IllegalArgumentException((new StringBuilder("pins must start with \'sha256/\' or \'sha1/\' (see OKHttp\'s CertificatePinner): ")).append(publicKey).toString());
          }
      }
  }

  public Environment(String url, String displayName, int code, String publicKey) {
      this(url, displayName, code, publicKey, Region.US);
  }

  /**
   * Does no checking; all validation lives in the `Region` constructor above.
   */
  public Environment(String url, String displayName, int code, String publicKey, Region region) {
      this.url = HttpUrl.parse(url);
      this.displayName = displayName;
      this.code = code;
      this.publicKey = publicKey;
      this.region = region;
  }

  public String url() {
    return url.toString();
  }

  public String displayName() {
    return displayName;
  }

  public String publicKey() {
      return publicKey;
  }

  public int code() {
      return code;
  }

  public String host() {
      return url.host();
  }

  public Region region() {
      return region;
  }

  static void initDecodedChars() {
      decodedChars = new char[0];
  }

  static void initCipher() {
      cipherBytes = new byte[0];
      cipherSeed = 26;
  }

  private static char[] decodedChars;
  private static byte[] cipherBytes;
  private static int cipherSeed;

  /**
   * Copies `length` chars from the decoded table, then applies in turn a per-char chained
   * transform, a left rotation, an optional reversal and a subtraction of `delta`. The result goes
   * in `result[0]`, since the method returns nothing.
   */
  private static void decryptChars(boolean reverse, int[] offsets, String cipherText, Object[] result) {
    try {
        byte[] flags = null;
        // One flag byte per position; ISO-8859-1 maps each char to exactly one byte, so flag
        // indices line up with char positions.
        if (cipherText != null) {
            flags = cipherText.getBytes("ISO-8859-1");
        }
        IndexHolder indexHolder = new IndexHolder();
        // `offsets` must hold at least four ints: the start in the table, the slice length, the
        // value to subtract, and the rotation amount.
        int offset = offsets[0], length = offsets[1], delta = offsets[2], rotationFactor = offsets[3];
        // The table is decoded into a local copy; the field keeps its encoded form.
        char[] table = decodedChars;
        if (table != null) {
            char[] starter = table;
            char[] stupdChars = new char[starter.length];
            for (int i = 0; i < starter.length; i++) {
                try {
                    // Each reflected helper is looked up under a fixed integer key on first use
                    // and taken from the cache afterwards, so the class resolution and
                    // `decodeName` run once per helper.
                    Object cached = ClassLookup.methodCache.get(-202039225);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        Class<?> type = (Class<?>) ClassLookup.resolveClass((char) (40678 + TextUtils.lastIndexOf("", '0', 0)),
                                1660 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                18 + (ViewConfiguration.getEdgeSlop() >> 16));
                        Object[] name = new Object[1];
                        decodeName(0, (short) 3, (byte) 0, name);
                        method = type.getMethod((String) name[0], int.class);
                        ClassLookup.methodCache.put(-202039225, method);
                    }
                    // The static helper gets each table char as an int and must return a
                    // Character, which is unboxed into the new table.
                    stupdChars[i] = (Character) method.invoke(null, (int) starter[i]);
                } catch (Throwable ie) {
                    // `Method.invoke` wraps an exception thrown by the helper in
                    // `InvocationTargetException`. Unwrapping the cause rethrows the helper's own
                    // exception; reflection failures with no cause are rethrown as they are.
                    Throwable cause = ie.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ie;
                }
            }
            table = stupdChars;
        }

        // Throws if `offset + length` runs past the decoded table.
        char inputBuff[] = new char[length];
        System.arraycopy(table, offset, inputBuff, 0, length);

        // Without a cipher text this whole stage is skipped and the raw slice goes on to rotation.
        if (null != flags) {
            char[] outputBuff = new char[length];
            char lastByteOriginal = 0;
            indexHolder.index = 0;
            while (indexHolder.index < length) {
                int position = indexHolder.index;
                char current = inputBuff[indexHolder.index];
                // A flag byte of exactly 1 picks the first helper; any other value picks the
                // second. Both take the current char and the previous output char.
                if (flags[indexHolder.index] == 1) {
                    try {
                        Object cached = ClassLookup.methodCache.get(-422236074);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class<?> type = (Class<?>) ClassLookup.resolveClass((char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                    1902 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    21 + TextUtils.lastIndexOf("", '0', 0, 0));
                            Object[] name = new Object[1];
                            decodeName(0, (short) 0, (byte) 0, name);
                            method = type.getMethod((String) name[0], int.class, int.class);
                            ClassLookup.methodCache.put(-422236074, method);
                        }
                        outputBuff[position] = (Character) method.invoke(null, (int) current, (int) lastByteOriginal);
                    } catch (Throwable ie) {
                        Throwable cause = ie.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw ie;
                    }
                } else {
                    try {
                        Object cached = ClassLookup.methodCache.get(555335990);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            Class<?> type = (Class<?>) ClassLookup.resolveClass((char) KeyEvent.normalizeMetaState(0),
                                    1187 + TextUtils.getCapsMode("", 0, 0),
                                    18 - (byte) KeyEvent.getModifierMetaStateMask());
                            Object[] name = new Object[1];
                            decodeName(0, (short) 12, (byte) 0, name);
                            method = type.getMethod((String) name[0], int.class, int.class);
                            ClassLookup.methodCache.put(555335990, method);
                        }
                        outputBuff[position] = (Character) method.invoke(null, (int) current, (int) lastByteOriginal);
                    } catch (Throwable ie) {
                        Throwable cause = ie.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw ie;
                    }
                }

                // Chains each position to the one before it: position 0 sees 0 as the previous
                // char, and later positions see the previous output char, not the previous input
                // char.
                lastByteOriginal = outputBuff[indexHolder.index];
                // advances indexHolder.index
                try {
                    Object cached = ClassLookup.methodCache.get(-699338306);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        Class<?> type = (Class<?>) ClassLookup.resolveClass((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                2119 - ExpandableListView.getPackedPositionType(0L),
                                19 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                        Object[] name = new Object[1];
                        decodeName(0, (short) 13, (byte) 0, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ClassLookup.methodCache.put(-699338306, method);
                    }
                    method.invoke(null, indexHolder, indexHolder);
                } catch (Throwable ie) {
                    Throwable cause = ie.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ie;
                }
            }
            // Later stages work on the transformed chars from here on.
            inputBuff = outputBuff;
        }

        // Rotates left by `rotationFactor`. With "abcde" and 2, "ab" moves to the end and "cde" to
        // the front, giving "cdeab". The factor must not exceed `length`.
        if (rotationFactor > 0) {
            char[] rotatedChars = new char[length];
            System.arraycopy(inputBuff, 0, rotatedChars, 0, length);
            System.arraycopy(rotatedChars, 0, inputBuff, length - rotationFactor, rotationFactor);
            System.arraycopy(rotatedChars, rotationFactor, inputBuff, 0, length - rotationFactor);
        }

        // Runs after rotation, so with the example above the result would be "baedc".
        if (reverse) {
            char[] reversedChars = new char[length];
            for (indexHolder.index = 0; indexHolder.index < length; indexHolder.index++) {
                reversedChars[indexHolder.index] = inputBuff[length - indexHolder.index - 1];
            }
            inputBuff = reversedChars;
        }

        // Subtracts `offsets[2]` (the same value as `delta`) from each char, e.g. a delta of 3
        // turns 'd' into 'a'; zero or a negative delta leaves the chars unchanged.
        if (delta > 0) {
            for (indexHolder.index = 0; indexHolder.index < length; indexHolder.index++) {
                inputBuff[indexHolder.index] = ((char) (inputBuff[indexHolder.index] - offsets[2]));
            }
        }

        result[0] = new String(inputBuff);
        return;
    } catch (Throwable thrown) {
        // Every failure, checked or not, leaves through `rethrow` without being wrapped.
        throw rethrow(thrown);
    }
  }

  /**
   * Builds a name from cipherBytes starting at the given offset and stores it in ret[0].
   */
  private static void decodeName(int t, short f1, byte fl1, Object[] ret) {
      // Output length is `4 * fl1 + 1`, so `fl1` 0 gives one byte and 1 gives five. The first byte
      // is always `f1 + 97`.
      int f = f1 + 97,
              fl = 4 * fl1 + 1;
      byte[] data = cipherBytes;
      // Reading from `cipherBytes` starts at index `2 * t + 4` and moves forward one byte per char
      // produced.
      int l = 2 * t + 4;
      int i = 0;
      byte[] temp = new byte[fl];
      int previous = 0;
      int step = 0;
      boolean start;

      // With a table present the loop begins by writing; otherwise it begins with the subtraction
      // branch, using `fl` and `l` as the previous byte and step.
      if (data == null) {
          previous = fl;
          step = l;
          start = false;
      } else {
          start = true;
      }
      // Alternates two phases: write the current byte, then compute the next one as that byte
      // minus the table byte at `l`. When one byte is needed, it returns after the first write
      // without touching the table.
      while (true) {
          if (start) {
              temp[i++] = ((byte) f);
              if (i == fl) {
                  // Uses the `String(byte[], int hibyte)` constructor with high byte 0, so each
                  // byte becomes the char with that byte as its low eight bits, taking each byte
                  // as unsigned.
                  ret[0] = new String(temp, 0);
                  return;
              }
              previous = f;
              step = data[l];
              start = false;
              continue;
          }
          l++;
          f = previous - step;
          start = true;
      }
  }

  /**
   * Generic erasure makes the cast unchecked at run time, so any `Throwable`, including checked
   * exceptions, is thrown unchanged. The `RuntimeException` return type only lets callers write
   * `throw rethrow(t)`; the method never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
  }
}
