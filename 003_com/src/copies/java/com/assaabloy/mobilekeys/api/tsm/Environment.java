/*
 * Describes one backend environment as a parsed HTTP URL, display name, certificate pin, numeric
 * code and region, and builds four ready-made instances in the static initializer. The initializer
 * fills the cipher tables first, then turns each predefined URL and pin into text through
 * decryptString, which in turn uses decodeBytes and reflected helper methods cached in
 * ReflectionCache. Instances made through the three-argument and four-argument String constructors
 * are checked for a parseable URL and an OkHttp-style pin and get CUSTOM_ENVIRONMENT_CODE. The
 * accessors hand back the stored fields, with url() and host() derived from the parsed HttpUrl.
 */
package com.assaabloy.mobilekeys.api.tsm;

import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cipher.util.CipherState;
import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.tools.StringUtils;

import java.lang.reflect.Method;

import okhttp3.HttpUrl;

public class Environment {

    /**
     * Built from a decrypted URL and pin with code 0, in Region.US by way of the four-argument int
     * constructor, so no validation runs.
     */
    public static final Environment PROD;
    /**
     * Same path as PROD, but shown as "Staging" with code 5.
     */
    public static final Environment INTEGRATION;
    /**
     * Shares the display name "Prod" and code 0 with PROD; only region() (CN) tells the two apart.
     */
    public static final Environment PROD_CN;
    /**
     * HttpUrl.parse returns null for an empty string, so this instance holds a null url; callers
     * can recognise it by code() returning -1 before calling url() or host().
     */
    public static final Environment NONE;
    /**
     * Given to every instance created through the validating public constructors.
     */
    public static final int CUSTOM_ENVIRONMENT_CODE = 4;
    /**
     * Null when HttpUrl.parse rejected the input; only the validating constructor turns that into
     * an exception.
     */
    private final HttpUrl url;
    private final String displayName;
    /**
     * Pin in "sha256/…" or "sha1/…" form; that prefix is enforced only for custom environments.
     */
    private final String publicKey;
    private final int code;
    private final Region region;
    /**
     * Round keys set by initCipherKeys and read in every decryptString round, so they must be set
     * before the first decryption.
     */
    private static char cipherKeyB;
    private static char cipherKeyA;
    private static char cipherKeyC;
    private static char cipherKeyE;
    private static int opSeedD;
    private static int opSeedG;
    private static int stepIndexA;
    private static int stepIndexB;
    /**
     * Byte table read by decodeBytes when it rebuilds reflected method names.
     */
    private static byte[] encodedData;
    /**
     * Its low bit becomes the seed passed to decodeBytes when the per-pair step method is looked
     * up.
     */
    private static int encodedSeed;

    static {
        // The data table and keys must exist before any decryptString call below, or the rounds
        // and name decoding would read unset values.
        initEncodedData();
        stepIndexA = 0;
        stepIndexB = 1;
        opSeedD = 0;
        opSeedG = 1;
        initCipherKeys();
        Object[] prodUrl;
        // The second argument is the output length; the pid is far below 2^22, so the shift gives
        // 0 and the length is 60.
        decryptString("",
                60 - (android.os.Process.myPid() >> 22), prodUrl = new Object[1]);
        String prodUrlValue = ((String) prodUrl[0]).intern();
        Object[] prodKey;
        decryptString("",
                50 - TextUtils.indexOf("", '0', 0, 0), prodKey = new Object[1]);
        PROD = new Environment(prodUrlValue, "Prod", 0, ((String) prodKey[0]).intern());
        Object[] stagingUrl;
        // getSize(0) is 0, giving 68.
        decryptString("",
                68 - View.MeasureSpec.getSize(0), stagingUrl = new Object[1]);
        String stagingUrlValue = ((String) stagingUrl[0]).intern();
        Object[] stagingKey;
        // A zero measure spec is UNSPECIFIED with size 0, so resolveSizeAndState returns 0 and the
        // length is 51.
        decryptString("",
                51 + View.resolveSizeAndState(0, 0, 0), stagingKey = new Object[1]);
        INTEGRATION = new Environment(stagingUrlValue, "Staging", 5, ((String) stagingKey[0]).intern());
        Object[] prodCnUrl;
        // indexOf returns -1, giving 57.
        decryptString("",
                58 + TextUtils.indexOf("", '0'), prodCnUrl = new Object[1]);
        String prodCnUrlValue = ((String) prodCnUrl[0]).intern();
        // Scroll friction is positive, so the comparison below yields 1 and the pin length is 51.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] prodCnKey;
        decryptString("",
                52 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), prodCnKey = new Object[1]);
        PROD_CN = new Environment(prodCnUrlValue, "Prod", 0, ((String) prodCnKey[0]).intern(), Region.CN);
        NONE = new Environment("", "", -1, "");
        int i = opSeedD + 19;
        opSeedG = i % 128;
        if (i % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Custom environment placed in Region.US.
     */
    public Environment(String url, String displayName, String publicKey) {
        this(url, displayName, publicKey, Region.US);
    }

    /**
     * Delegation runs HttpUrl.parse first, so the checks below can use a null this.url to detect
     * an unparseable URL; an empty URL is rejected before that test.
     */
    public Environment(String url, String displayName, String publicKey, Region region) {
        this(url, displayName, CUSTOM_ENVIRONMENT_CODE, publicKey, region);

        if (StringUtils.isEmpty(url) || this.url == null) {
            throw new IllegalArgumentException("URL is malformed");
        }

        if (StringUtils.isEmpty(publicKey)) {
            throw new IllegalArgumentException("Public key cannot be null or empty");
        }
        // For example "sha256/abc=" passes while "md5/abc=" throws, matching the forms OkHttp's
        // CertificatePinner accepts.
        if (!publicKey.startsWith("sha256/") && !publicKey.startsWith("sha1/")) {
            throw new IllegalArgumentException(
                "pins must start with 'sha256/' or 'sha1/' (see OKHttp's CertificatePinner): "
                    + publicKey);
        }
    }

    /**
     * Performs no validation and keeps the caller's code.
     */
    public Environment(String url, String displayName, int code, String publicKey) {
        this(url, displayName, code, publicKey, Region.US);
    }

    /**
     * Stores everything as given; url ends up null if HttpUrl.parse cannot read the string.
     */
    public Environment(String url, String displayName, int code, String publicKey, Region region) {
        this.url = HttpUrl.parse(url);
        this.displayName = displayName;
        this.code = code;
        this.publicKey = publicKey;
        this.region = region;
    }

    /**
     * Returns HttpUrl's own rendering, which can differ from the constructor input, for instance
     * by gaining a trailing slash on an empty path.
     */
    public String url() {
        int c = 2 % 2;
        int i = opSeedD + 23;
        opSeedG = i % 128;
        String httpUrl;
        if (i % 2 == 0) {
            httpUrl = url.toString();
            Object obj = null;
            obj.hashCode();
        } else {
            httpUrl = url.toString();
        }
        int i2 = opSeedG + 77;
        opSeedD = i2 % 128;
        if (i2 % 2 == 0) {
            return httpUrl;
        }
        Object obj2 = null;
        obj2.hashCode();
        return httpUrl;
    }

    public String displayName() {
        int c = 2 % 2;
        int i = opSeedD + 25;
        opSeedG = i % 128;
        String displayName = this.displayName;
        if (i % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return displayName;
    }

    public String publicKey() {
        int c = 2 % 2;
        int i = opSeedG + 119;
        opSeedD = i % 128;
        if (i % 2 != 0) {
        }
        String str = this.publicKey;
        int i2 = opSeedD + 101;
        opSeedG = i2 % 128;
        if (i2 % 2 != 0) {
            return str;
        }
        int i3 = 92 / 0;
        return str;
    }

    /**
     * Yields 0, 5 or -1 for the predefined instances and 4 for custom ones.
     */
    public int code() {
        int c = 2 % 2;
        int i = opSeedG + 15;
        opSeedD = i % 128;
        if (i % 2 != 0) {
        }
        int i2 = this.code;
        int i3 = opSeedG + 27;
        opSeedD = i3 % 128;
        if (i3 % 2 != 0) {
        }
        return i2;
    }

    /**
     * Host part only, without scheme, port or path, taken from the parsed URL.
     */
    public String host() {
        int c = 2 % 2;
        int i = opSeedD + 47;
        opSeedG = i % 128;
        String host = url.host();
        if (i % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return host;
    }

    /**
     * Region.US unless a constructor was given another region.
     */
    public Region region() {
        int c = 2 % 2;
        int i = opSeedG + 25;
        opSeedD = i % 128;
        if (i % 2 != 0) {
        }
        Region region = this.region;
        int i2 = opSeedG + 33;
        opSeedD = i2 % 128;
        if (i2 % 2 == 0) {
            return region;
        }
        Object obj = null;
        obj.hashCode();
        return region;
    }

    /**
     * Fixed key characters mixed into each decryption round; called once from the static
     * initializer before any decryptString.
     */
    static void initCipherKeys() {
        cipherKeyB = '\u0919';
        cipherKeyA = '\u64fb';
        cipherKeyC = '\ud118';
        cipherKeyE = '\u565d';
    }

    /**
     * Sets the table and seed that decodeBytes and the step-method lookup read.
     */
    static void initEncodedData() {
        encodedData = new byte[]{};
        encodedSeed = 183;
    }

    // Decodes pairs of chars in 16 rounds; the round functions are looked up by reflection and cached.
    private static void decryptString(String x, int y, Object[] dest) {
        // Every Throwable, checked ones included, leaves through rethrow without being wrapped.
        try {
            Object source = x;
            Object[] output = dest;
            int unused = 2 % 2;
            int step = stepIndexB + 83;
            stepIndexA = step % 128;
            if (step % 2 != 0) {
            }
            if (source != null) {
                source = ((String) source).toCharArray();
                int arrayStep = stepIndexB + 59;
                stepIndexA = arrayStep % 128;
                if (arrayStep % 2 != 0) {
                    int i2 = 4 * 5;
                } else {
                    int i2 = 2 % 2;
                }
            }
            char[] charArray = (char[]) source;
            // Output length; it must not exceed the input length, or the final String constructor
            // throws StringIndexOutOfBoundsException.
            int outputLength = y;
            CipherState state = new CipherState();
            char[] cArr = new char[charArray.length];
            state.index = 0;
            char[] cArr2 = new char[2];
            // Input is handled two chars at a time, so its length must be even; state.index is
            // advanced only by the reflected step method invoked after each pair.
            while (state.index < charArray.length) {
                int i5 = stepIndexB + 39;
                stepIndexA = i5 % 128;
                if (i5 % 2 != 0) {
                }
                cArr2[0] = charArray[state.index];
                cArr2[1] = charArray[state.index + 1];
                // Running sum mixed into both halves, lowered by the same step after every round.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    decode: {
                        // Sixteen rounds, each first rebuilding the high char from the low one and
                        // then the low char from the new high one.
                        if (round < 16) {
                            int i8 = stepIndexA + 83;
                            stepIndexB = i8 % 128;
                            if (i8 % 2 == 0) {
                            }
                            char high = cArr2[1];
                            // Since + binds tighter than ^, this is (low + sum) ^ ((low << 4) +
                            // keyC).
                            int mixedLow = cArr2[0] + sum ^ (cArr2[0] << 4) + (char) (int) (cipherKeyC ^ 0xe4fa6e51b3440a51L);
                            int shiftedLow = cArr2[0] >>> 5;
                            char keyE = cipherKeyE;
                            char newHigh;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyE;
                                args[2] = shiftedLow;
                                args[1] = mixedLow;
                                args[0] = (int) high;
                                // Both halves use the same cache key, so after the first lookup
                                // the class loading and name decoding are skipped.
                                Object cached = ReflectionCache.methods.get(1789360886);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class cipherClass = (Class) ReflectionCache.loadClass(1125 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                            (char) (18885 + View.resolveSize(0, 0)),
                                            73 - AndroidCharacter.getMirror('0'));
                                    byte seed = (byte) 0;
                                    byte size = (byte) seed;
                                    Object[] methodName;
                                    decodeBytes(seed, size, (byte) size, methodName = new Object[1]);
                                    Method found = cipherClass.getMethod((String) methodName[0], int.class, int.class, int.class,
                                            int.class);
                                    ReflectionCache.methods.put(1789360886, found);
                                    method = found;
                                }
                                // The reflected method's return value is unboxed as a Character.
                                newHigh = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable th) {
                                // Failures are remembered and rethrown after leaving the labelled
                                // block, so all three reflective calls share one handler.
                                failure = th;
                                break decode;
                            }
                            cArr2[1] = newHigh;
                            char low = cArr2[0];
                            int mixedHigh = cArr2[1] + sum ^ (cArr2[1] << 4) + (char) (int) (cipherKeyB ^ 0xe4fa6e51b3440a51L);
                            int shiftedHigh = cArr2[1] >>> 5;
                            char keyA = cipherKeyA;
                            char newLow;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyA;
                                args[2] = shiftedHigh;
                                args[1] = mixedHigh;
                                args[0] = (int) low;
                                Object cached = ReflectionCache.methods.get(1789360886);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class cipherClass = (Class) ReflectionCache.loadClass(1124 - TextUtils.indexOf("", '0', 0, 0),
                                            (char) (18885 - View.MeasureSpec.getSize(0)),
                                            24 - TextUtils.lastIndexOf("", '0', 0, 0));
                                    byte seed = (byte) 0;
                                    byte size = (byte) seed;
                                    Object[] methodName;
                                    decodeBytes(seed, size, (byte) size, methodName = new Object[1]);
                                    Method found = cipherClass.getMethod((String) methodName[0], int.class, int.class, int.class,
                                            int.class);
                                    ReflectionCache.methods.put(1789360886, found);
                                    method = found;
                                }
                                newLow = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable th) {
                                failure = th;
                                break decode;
                            }
                            cArr2[0] = newLow;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After the last round the decoded pair goes to the same positions it came
                        // from.
                        cArr[state.index] = cArr2[0];
                        cArr[state.index + 1] = cArr2[1];
                        try {
                            Object[] objArr = new Object[2];
                            objArr[1] = state;
                            objArr[0] = state;
                            // The step method receives the shared state twice and is expected to
                            // move state.index past the pair.
                            Object cached = ReflectionCache.methods.get(467791001);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class stepClass = (Class) ReflectionCache.loadClass(1631 - KeyEvent.getDeadChar(0, 0),
                                        (char) (60949 - TextUtils.indexOf("", '0', 0)),
                                        20 + TextUtils.getTrimmedLength(""));
                                byte seed = (byte) (encodedSeed & 1);
                                byte size = (byte) (seed - 1);
                                Object[] methodName;
                                decodeBytes(seed, size, (byte) size, methodName = new Object[1]);
                                Method found = stepClass.getMethod((String) methodName[0], Object.class, Object.class);
                                ReflectionCache.methods.put(467791001, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, objArr);
                        } catch (Throwable th2) {
                            failure = th2;
                            break decode;
                        }
                        int i9 = 2 % 2;
                        break;
                    }
                    // Exceptions from an invoked method arrive wrapped in
                    // InvocationTargetException; throwing the cause exposes the underlying error.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Only the first y decoded chars become the result.
            output[0] = new String(cArr, 0, outputLength);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a string of 2*bArg+1 bytes where each byte after the first is the previous one minus
     * a table entry, starting at index 3*cArg+4. The first byte is 121 - 3*iArg. Subtraction wraps
     * on the byte cast, so any table entry is acceptable.
     */
    private static void decodeBytes(int iArg, short bArg, short cArg, Object[] dest) {
        Object[] objArr = dest;
        int index = -1;
        int size = 2 * bArg;
        size++;
        int dataIndex = 3 * cArg;
        dataIndex += 4;
        byte[] data = encodedData;
        int value = 121 - 3 * iArg;
        byte[] decodedData = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        // Without a table, the start value is first shifted down by dataIndex instead of being
        // emitted as is.
        if (data == null) {
            previous = value;
            delta = dataIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                index++;
                decodedData[index] = (byte) value;
                // Stops as soon as the last slot is filled, so the table is read exactly size-1
                // times.
                if (index == size) {
                    // This String constructor with a high byte of 0 maps each byte to the char (b
                    // & 0xff).
                    objArr[0] = new String(decodedData, 0);
                    return;
                }
                previous = value;
                delta = data[dataIndex];
                emit = 0;
                continue;
            }
            value = previous + -delta;
            dataIndex++;
            emit = 1;
        }
    }

    /**
     * The unchecked cast lets any Throwable escape without a throws clause; the method never
     * returns, and its RuntimeException type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }


}
