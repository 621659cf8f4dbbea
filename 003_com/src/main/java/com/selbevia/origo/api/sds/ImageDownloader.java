/*
 * Builds an authenticated HTTP request with OkHttp, runs it synchronously and decodes the response
 * body into a Bitmap. The request method, both header names, the token format and the second
 * header's value are not literals. decode builds each one at run time from a char table and a key
 * obtained by reflection through ReflectionBridge, and writes it into a one-element array. The
 * static initializer must run initByteData and initStatics first, because decode reads
 * cipherChars, cipherKey and the path flags, and decryptString reads keyBytes.
 */
package com.selbevia.origo.api.sds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.stream.cipher.Bounds;
import com.app.archive.loader.ReflectionBridge;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads images from a URL.
 */
public final class ImageDownloader {
    /**
     * Table that decode indexes; decode first passes every entry through a reflected method and
     * uses the converted copy.
     */
    private static char[] cipherChars;
    /**
     * Turned by a reflected method into the int that decode subtracts from every output char.
     */
    private static int cipherKey;
    /**
     * Choose decode's branch. useBytePath is checked first, so while both are true, as initStatics
     * sets them, the keyParam bytes drive the output and the char branch is never taken.
     */
    private static boolean useCharPath;
    private static boolean useBytePath;
    private static int stateA;
    private static int stateB;
    private static int index1;
    private static int index2;
    /**
     * Source bytes for decryptString, which takes a different first step when this is null.
     */
    private static byte[] keyBytes;
    private static int keyOffset;

    static {
        // Order matters here: the tables must be filled before any decode or decryptString call
        // can happen.
        initByteData();
        index1 = 0;
        index2 = 1;
        stateA = 0;
        stateB = 1;
        initStatics();

        ViewConfiguration.getPressedStateDuration();
        AudioTrack.getMaxVolume();
        ViewConfiguration.getKeyRepeatDelay();
        TextUtils.indexOf("", '0', 0, 0);
        View.combineMeasuredStates(0, 0);
        stateB = (stateA + 111) % 128;
    }

    /**
     * Fetches the image from the given URL, passing the token in a request header.
     *
     * @param url      the URL for the image.
     * @param apiToken the token sent with the request.
     * @return the decoded {@code Bitmap}, or {@code null} when the response has no body.
     * @throws IOException in case the request fails.
     */
    static Bitmap downloadBitmap(
            final String url,
            final String apiToken) throws IOException {

        // A new client is built on every call, so no connection pool or settings carry over
        // between downloads.
        final OkHttpClient client = new OkHttpClient().newBuilder().build();
        final Request.Builder builder = new Request.Builder().url(url);
        Object[] methodName = new Object[1];
        // decode writes its text into methodName[0]. MeasureSpec.getMode(0) is 0, so the offset
        // argument is 127.
        decode(null, 127 + View.MeasureSpec.getMode(0), null, "", methodName);
        // intern returns the pooled copy. OkHttp's Request.Builder.method accepts a null body only
        // for methods that do not need one.
        final Request.Builder withMethod = builder.method(((String) methodName[0]).intern(), null);
        Object[] authHeaderName = new Object[1];
        // The touch slop shifted right by 8 is 0 for any slop under 256, which keeps the offset at
        // 127.
        decode(null, 127 - (ViewConfiguration.getTouchSlop() >> 8), null, "", authHeaderName);
        final String authName = ((String) authHeaderName[0]).intern();
        Object[] authFormat = new Object[1];
        // resolveSize(0, 0) returns 0, so the offset is again 127.
        decode(null, 127 - View.resolveSize(0, 0), null, "", authFormat);
        // The decoded text is a format pattern with apiToken as its only argument; a null token is
        // rendered as "null".
        final Request.Builder withAuth = withMethod.addHeader(authName,
                String.format(((String) authFormat[0]).intern(), apiToken));
        float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
        Object[] extraHeaderName = new Object[1];
        // complexToFraction(0, …) yields 0.0, so the three-way sign test gives 0 and the offset
        // stays 127.
        decode(null, 127 - (complexToFraction > 0.0f ? 1 : complexToFraction == 0.0f ? 0 : -1), null, "", extraHeaderName);
        final String extraName = ((String) extraHeaderName[0]).intern();
        Object[] extraHeaderValue = new Object[1];
        // Color.green(0) is 0, so this offset is also 127.
        decode(null, 127 - Color.green(0), null, "", extraHeaderValue);
        final Request request = withAuth.addHeader(extraName, ((String) extraHeaderValue[0]).intern()).build();

        // execute blocks the calling thread until the response arrives, so it must not run on
        // Android's main thread; network failures surface as IOException.
        final Response response = client.newCall(request).execute();
        final ResponseBody body = response.body();

        if (body == null)
            return null;

        int i = stateB + 43;
        stateA = i % 128;

        // decodeStream returns null for bytes it cannot decode, so null can come back even when a
        // body is present.
        Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
        body.close();
        if (i % 2 != 0) {
            // fails with ArithmeticException when the state is odd
            int quotient = 17 / 0;
        }
        return bitmap;
    }

    /**
     * Sets decode's inputs: an empty char table, the cipher key, and both path flags true, which
     * sends decode down the keyParam branch.
     */
    static void initStatics() {
        cipherChars = new char[]{};
        cipherKey = 1875702388;
        useCharPath = true;
        useBytePath = true;
    }

    // Decodes a string from the given data and stores it in result[0].
    private static void decode(int[] codes, int keyOffsetParam, String textParam, String keyParam, Object[] result) {
        try {
            int sA = index2 + 113;
            index1 = sA % 128;
            if (sA % 2 != 0) {
                // fails with NullPointerException when the state is odd
                int length = ((Object[]) null).length;
            }
            byte[] keyStr = keyParam != null ? keyParam.getBytes("") : null;
            char[] textChars = textParam != null ? textParam.toCharArray() : null;
            // Bounds holds the loop position (rows) and the length (cols). The reflected step
            // method receives it twice, and the first two branches rely on that method to advance
            // rows.
            Bounds bounds = new Bounds();

            char[] active = cipherChars;
            // Each table entry goes as an int to a reflected static method that returns a
            // Character. The method is looked up once and cached in ReflectionBridge.methodCache
            // under a fixed int key.
            if (active != null) {
                int sB = index1 + 121;
                index2 = sB % 128;
                int length = active.length;
                char[] c3 = new char[length];
                int offsetLocal = sB % 2 == 0 ? 1 : 0;
                while (offsetLocal < length) {
                    char converted;
                    try {
                        Object cached = ReflectionBridge.methodCache.get(-1824687445);
                        Method schemeMethod;
                        if (cached != null) {
                            schemeMethod = (Method) cached;
                        } else {
                            schemeMethod = ((Class) ReflectionBridge.invokeWithArgs(
                                    100 - KeyEvent.keyCodeFromString(""),
                                    (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    18 + ImageFormat.getBitsPerPixel(0))).getMethod(
                                    "", Integer.TYPE);
                            ReflectionBridge.methodCache.put(-1824687445, schemeMethod);
                        }
                        converted = (Character) schemeMethod.invoke(null, Integer.valueOf(active[offsetLocal]));
                    } catch (Throwable t) {
                        // Reflection wraps whatever the invoked method threw; rethrowing the cause
                        // surfaces the real error, and the outer catch lets it escape unchecked.
                        Throwable cause = t.getCause();
                        if (cause != null)
                            throw cause;
                        throw t;
                    }
                    c3[offsetLocal] = converted;
                    offsetLocal++;
                }
                active = c3;
            }
            char[] active2 = active;
            int theCipherKey = cipherKey;
            int keyValue;
            try {
                Object cached = ReflectionBridge.methodCache.get(-2049536861);
                Method keyMethod;
                if (cached != null) {
                    keyMethod = (Method) cached;
                } else {
                    Class keyClass = (Class) ReflectionBridge.invokeWithArgs(
                            326 - TextUtils.indexOf("", ""),
                            (char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
                            27 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                    keyMethod = keyClass.getMethod(
                            decryptString((byte) 0, (byte) -1, (byte) 0), Integer.TYPE);
                    ReflectionBridge.methodCache.put(-2049536861, keyMethod);
                }
                // The Integer result is unboxed into keyValue, the amount subtracted from every
                // char below.
                keyValue = (Integer) keyMethod.invoke(null, Integer.valueOf(theCipherKey));
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null)
                    throw cause;
                throw t;
            }
            // Reads keyStr back to front and shifts each byte by keyOffsetParam to index the
            // table. For length 3, output[0] comes from keyStr[2], output[2] from keyStr[0], each
            // minus keyValue.
            if (useBytePath) {
                bounds.cols = keyStr.length;
                char[] output = new char[bounds.cols];
                bounds.rows = 0;
                // This loop ends only because stepMethod advances bounds.rows; the cached step
                // method is shared with the char branch under the same key.
                while (bounds.rows < bounds.cols) {
                    output[bounds.rows] = (char) (active2[keyStr[bounds.cols - 1 - bounds.rows] + keyOffsetParam] - keyValue);
                    try {
                        Object cached = ReflectionBridge.methodCache.get(271104147);
                        Method stepMethod;
                        if (cached != null) {
                            stepMethod = (Method) cached;
                        } else {
                            Class stepClass = (Class) ReflectionBridge.invokeWithArgs(
                                    1126 - KeyEvent.getDeadChar(0, 0),
                                    (char) (KeyEvent.getMaxKeyCode() >> 16),
                                    19 + TextUtils.getTrimmedLength(""));
                            stepMethod = stepClass.getMethod(
                                    decryptString((byte) 0, (byte) -1, (byte) 1), Object.class, Object.class);
                            ReflectionBridge.methodCache.put(271104147, stepMethod);
                        }
                        stepMethod.invoke(null, bounds, bounds);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null)
                            throw cause;
                        throw t;
                    }
                }
                result[0] = new String(output);
                return;
            } else if (useCharPath) {
                // Reads textParam back to front as well, but subtracts keyOffsetParam from each
                // char before indexing the table.
                int sC = index1 + 47;
                index2 = sC % 128;
                bounds.cols = textChars.length;
                char[] outputChars = new char[bounds.cols];
                bounds.rows = sC % 2 == 0 ? 1 : 0;
                while (bounds.rows < bounds.cols) {
                    outputChars[bounds.rows] = (char) (active2[textChars[bounds.cols - 1 - bounds.rows] - keyOffsetParam] - keyValue);
                    try {
                        Object cached = ReflectionBridge.methodCache.get(271104147);
                        Method stepMethod;
                        if (cached != null) {
                            stepMethod = (Method) cached;
                        } else {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class stepClass = (Class) ReflectionBridge.invokeWithArgs(
                                    1126 - TextUtils.indexOf("", "", 0, 0),
                                    (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    18 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                            stepMethod = stepClass.getMethod(
                                    decryptString((byte) 0, (byte) -1, (byte) 1), Object.class, Object.class);
                            ReflectionBridge.methodCache.put(271104147, stepMethod);
                        }
                        stepMethod.invoke(null, bounds, bounds);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null)
                            throw cause;
                        throw t;
                    }
                }
                result[0] = new String(outputChars);
                return;
            } else {
                // Indexes the table with codes minus keyOffsetParam; unlike the other branches it
                // advances rows itself, one per iteration.
                bounds.cols = codes.length;
                char[] resultChars = new char[bounds.cols];
                bounds.rows = 0;
                while (bounds.rows < bounds.cols) {
                    int sD = index1 + 35;
                    index2 = sD % 128;
                    if (sD % 2 == 0) {
                        char reversedIndex = active2[codes[(bounds.cols >>> 1) % bounds.rows] << keyOffsetParam];
                        resultChars[bounds.rows] = (char) (reversedIndex - keyValue);
                        bounds.rows++;
                    } else {
                        char resultChar = active2[codes[bounds.cols - 1 - bounds.rows] - keyOffsetParam];
                        resultChars[bounds.rows] = (char) (resultChar - keyValue);
                        bounds.rows++;
                    }
                }
                result[0] = new String(resultChars);
                return;
            }
        } catch (Throwable thrown) {
            // Any failure, including reflective lookup errors, leaves through sneakyThrow
            // unwrapped, so callers can receive checked exceptions that decode does not declare.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the source bytes that decryptString reads to an empty array and keyOffset to a fixed
     * value.
     */
    static void initByteData() {
        keyBytes = new byte[]{};
        keyOffset = 248;
    }

    /**
     * Builds a string of 1 - 4 * lengthSeed bytes by alternating two steps: store the current
     * byte, then subtract the next keyBytes entry, starting at index startIndex + 5, from it. The
     * first byte is 67 - initialValue, or (startIndex + 4) minus that when keyBytes is null. With
     * lengthSeed 0 the array holds one byte and the method returns after the first store, without
     * reading keyBytes. new String(bytes, 0) puts each byte in the low half of a char whose high
     * byte is zero.
     */
    private static String decryptString(short lengthSeed, byte startIndex, byte initialValue) {
        byte[] params = keyBytes;
        int idx = startIndex + 4;
        int current = 67 - initialValue;
        int out = 1 - 4 * lengthSeed;
        byte[] collector = new byte[out];
        int lastIndex = out - 1;
        int storedIdx = 0;
        int switchFlag;
        int carry = 0;
        int decrypt_key = 0;
        if (params == null) {
            carry = idx;
            decrypt_key = current;
            switchFlag = 0;
        } else {
            switchFlag = 1;
        }
        while (true) {
            if (switchFlag != 0) {
                idx = idx + 1;
                collector[storedIdx] = (byte) current;
                if (storedIdx++ == lastIndex) {
                    return new String(collector, 0);
                }
                carry = current;
                decrypt_key = params[idx];
                switchFlag = 0;
                continue;
            }
            current = carry - decrypt_key;
            switchFlag = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
