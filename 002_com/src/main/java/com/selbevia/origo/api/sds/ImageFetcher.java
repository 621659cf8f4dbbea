/*
 * Downloads an image over HTTP with OkHttp and decodes it into a Bitmap, taking the request method
 * and two header names and values from strings that decryptText assembles at run time. decryptText
 * reads the static tables and keys that the static initializer sets through initCipherTable and
 * initKeys. It calls helper methods found by reflection: decodeString yields each method name,
 * ReflectiveBridge.loadClass yields the owner class, and ReflectiveBridge.methodCache keeps each
 * Method under an int key. The static sequence counters are rewritten on every decode and download
 * with no synchronization.
 */
package com.selbevia.origo.api.sds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selvarel.stream.IndexSymbolPair;
import com.loader.cache.ReflectiveBridge;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ImageFetcher {
    /**
     * Source bytes for decodeString; initCipherTable sets it to an empty, non-null array.
     */
    private static byte[] cipherTable;
    private static int cipherKey;
    /**
     * Fallback table for decryptText, read only when encodedBytes is null; its entries are XOR-ed
     * with the long constant before use.
     */
    private static short[] encodedChars;
    /**
     * Main table for decryptText; initKeys sets it to an empty, non-null array.
     */
    private static byte[] encodedBytes;
    /**
     * Key passed to the reflective index helper and added to table offsets after XOR with the long
     * constant.
     */
    private static int xorKeyA;
    private static int xorKeyC;
    private static int xorKeyE;
    /**
     * Counters kept in 0..127 by "% 128"; their values feed only further counter updates and
     * branch choices inside this class.
     */
    private static int sequenceState;
    private static int sequenceA;
    private static int sequenceB;
    private static int sequenceIndex;

    // Builds a method name from cipherTable; each output byte is the previous one minus the next table entry.
    private static String decodeString(short count, byte offset, byte seed) {
        // Output length is 3 * count + 1, so every shown call (count 0) yields exactly one byte,
        // and the loop returns after its first emit.
        int localA = 3 * count;
        localA++;
        // Table reading starts at index 4 - 2 * offset and moves forward one entry per byte after
        // the first.
        int localBb = 4 - 2 * offset;
        int localD = 0;
        // With a non-null table the first byte is 106 - seed, narrowed to a byte when stored.
        int localFb = 106 - seed;
        byte[] localC = cipherTable;
        byte[] localResult = new byte[localA];
        int localE = 0;
        int localDelta = 0;
        boolean localEmit;
        // When the table is null, the first pass goes straight to the subtraction, so the first
        // byte becomes localA - localBb and seed is not used.
        if (localC == null) {
            localE = localA;
            localDelta = localBb;
            localEmit = false;
        } else {
            localEmit = true;
        }
        while (true) {
            if (localEmit) {
                int localBf = localD;
                localD++;
                localResult[localBf] = (byte) localFb;
                if (localD == localA) {
                    // The deprecated String(byte[], int) constructor with high byte 0 maps each
                    // byte b to the char (b & 0xff), giving chars 0..255.
                    return new String(localResult, 0);
                }
                // Each later byte is the last emitted value minus cipherTable[localBb]; the int
                // result is narrowed to a byte when stored.
                localE = localFb;
                localDelta = localC[localBb];
                localEmit = false;
                continue;
            }
            localFb = localE + -localDelta;
            localBb++;
            localEmit = true;
        }
    }
    
    /**
     * Must run before any decodeString call; the static initializer calls it first.
     */
    static void initCipherTable() {
        cipherTable = new byte[]{};
        cipherKey = 145;
    }

    static {
        // Order matters: the table and keys must exist before any decryptText or decodeString
        // call, and a static initializer runs before any static method of the class can execute.
        ImageFetcher.initCipherTable();
        ImageFetcher.sequenceA = 0;
        ImageFetcher.sequenceB = 1;
        ImageFetcher.sequenceState = 0;
        ImageFetcher.sequenceIndex = 1;
        ImageFetcher.initKeys();
        // These platform calls take empty or zero inputs and their return values are discarded, so
        // they change none of this class's fields.
        ViewConfiguration.getScrollBarFadeDuration();
        TextUtils.getOffsetBefore("", 0);
        TextUtils.indexOf("", '\060', 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        android.os.Process.getGidForName("");
        ViewConfiguration.getTapTimeout();
        Color.rgb(0, 0, 0);
        AudioTrack.getMaxVolume();
        AudioTrack.getMinVolume();
        ExpandableListView.getPackedPositionChild(0L);
        AndroidCharacter.getMirror('\060');
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getLongPressTimeout();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        android.os.Process.getGidForName("");
        ViewConfiguration.getLongPressTimeout();
        TextUtils.getTrimmedLength("");
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.myTid();
        TextUtils.lastIndexOf("", '\060', 0, 0);
        SystemClock.elapsedRealtimeNanos();
        Gravity.getAbsoluteGravity(0, 0);
        SystemClock.currentThreadTimeMillis();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getMaximumFlingVelocity();
        // With sequenceIndex 1, i is 2, so sequenceState becomes 2 and the switch below takes its
        // default branch.
        int i = ImageFetcher.sequenceIndex + 1;
        ImageFetcher.sequenceState = i % 128;

        switch (i % 2 != 0 ? 0 : 1) {
            case 0:
                int trap = 70 / 0;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the three XOR keys and the byte table read by decryptText; encodedChars is left unset
     * here.
     */
    static void initKeys() {
        ImageFetcher.xorKeyA = -1228036458;
        ImageFetcher.xorKeyC = 1444525096;
        ImageFetcher.xorKeyE = -279393872;
        ImageFetcher.encodedBytes = new byte[]{};
    }

    // Decodes an obfuscated string and stores it in paramResultHolder[0].
    private static void decryptText(int offset, int seed, int lengthKey, short delta, byte mask, Object[] paramResultHolder) {
        // Flow: obtain a length, either from a reflective helper or from the tables, then emit
        // that many chars into localStringBuilder, each one derived from the previous char, and
        // store the result in paramResultHolder[0].
        try {
            // Cursor shared with the reflective translation helper: end is the table read
            // position, start counts emitted chars, and previous and current hold chars.
            IndexSymbolPair localState = new IndexSymbolPair();
            StringBuilder localStringBuilder = new StringBuilder();
            int localSavedC = xorKeyC;
            Throwable failure;
            invocation: {
                int length;
                boolean lengthFromTable;
                try {
                    Object[] localMethodArgs = new Object[]{lengthKey, localSavedC};
                    // Keys -89496303 here and at the index lookup below resolve the same two-int
                    // method, so whichever call runs first fills the cache for both.
                    Object cached = ReflectiveBridge.methodCache.get(-89496303);
                    Object lengthMethod;
                    if (cached != null) {
                        lengthMethod = cached;
                    } else {
                        Class<?> owner = (Class<?>) ReflectiveBridge.loadClass(19 - Color.alpha(0),
                                (char) (7648 + (KeyEvent.getMaxKeyCode() >> 16)),
                                573 + TextUtils.lastIndexOf("", '\060', 0, 0));
                        Method method = owner.getMethod(decodeString((short) 0, (byte) 0, (byte) 2), int.class, int.class);
                        ReflectiveBridge.methodCache.put(-89496303, method);
                        lengthMethod = method;
                    }
                    // Method.invoke with a null receiver calls a static method; its Integer result
                    // is unboxed into length.
                    length = (Integer) ((Method) lengthMethod).invoke(null, localMethodArgs);
                    // A helper result of -1 means the length must be read from the tables; any
                    // other value is used as the length directly.
                    lengthFromTable = length == -1;
                } catch (Throwable localCaughtThrowable) {
                    failure = localCaughtThrowable;
                    break invocation;
                }
                if (lengthFromTable) {
                    byte[] localTempBytes = encodedBytes;
                    if (localTempBytes != null) {
                        byte[] localSource = localTempBytes;
                        int localTempLength = localSource.length;
                        byte[] localTempArray = new byte[localTempLength];
                        int localIndex = 0;
                        while (localIndex < localTempLength) {
                            int step = ImageFetcher.sequenceA + 103;
                            ImageFetcher.sequenceB = step % 128;
                            if (step % 2 == 0) {
                                int target = localIndex;
                                byte raw = localSource[localIndex];
                                byte value;
                                try {
                                    Object[] args = {(int) raw};
                                    Object cached = ReflectiveBridge.methodCache.get(64917061);
                                    Object byteMethod;
                                    if (cached != null) {
                                        byteMethod = cached;
                                    } else {
                                        Class<?> owner = (Class<?>) ReflectiveBridge.loadClass(28 + TextUtils.indexOf("", '\060'),
                                                (char) (29692 + (android.os.Process.myPid() >> 22)),
                                                374 - KeyEvent.getDeadChar(0, 0));
                                        Method method = owner.getMethod(decodeString((short) 0, (byte) 0, (byte) 3), int.class);
                                        ReflectiveBridge.methodCache.put(64917061, method);
                                        byteMethod = method;
                                    }
                                    value = (Byte) ((Method) byteMethod).invoke(null, args);
                                } catch (Throwable localCaughtThrowable) {
                                    failure = localCaughtThrowable;
                                    break invocation;
                                }
                                localTempArray[target] = value;
                                localIndex /= 0;
                                continue;
                            }
                            // Each raw byte is widened to int and passed to the one-int helper,
                            // and the Byte it returns goes to the same index of a same-length
                            // copy; encodedBytes itself is left unchanged.
                            int target = localIndex;
                            byte raw = localSource[localIndex];
                            byte value;
                            try {
                                Object[] args = {(int) raw};
                                Object cached = ReflectiveBridge.methodCache.get(64917061);
                                Object byteMethod;
                                if (cached != null) {
                                    byteMethod = cached;
                                } else {
                                    int classKey = 27 - TextUtils.indexOf("", "", 0, 0);
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class<?> owner = (Class<?>) ReflectiveBridge.loadClass(classKey,
                                            (char) (29692 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                                            374 - View.resolveSize(0, 0));
                                    Method method = owner.getMethod(decodeString((short) 0, (byte) 0, (byte) 3), int.class);
                                    ReflectiveBridge.methodCache.put(64917061, method);
                                    byteMethod = method;
                                }
                                value = (Byte) ((Method) byteMethod).invoke(null, args);
                            } catch (Throwable localCaughtThrowable) {
                                failure = localCaughtThrowable;
                                break invocation;
                            }
                            localTempArray[target] = value;
                            localIndex++;
                        }
                        // Only this local reference takes the transformed copy; the length read
                        // below still uses the static encodedBytes.
                        localTempBytes = localTempArray;
                    }
                    if (localTempBytes != null) {
                        byte[] localEncodedBytes = encodedBytes;
                        int localSavedA = xorKeyA;
                        int tableIndex;
                        try {
                            Object[] args = new Object[]{offset, localSavedA};
                            Object cached = ReflectiveBridge.methodCache.get(-89496303);
                            Object indexMethod;
                            if (cached != null) {
                                indexMethod = cached;
                            } else {
                                Class<?> owner = (Class<?>) ReflectiveBridge.loadClass(19 + TextUtils.indexOf("", "", 0, 0),
                                        (char) (7648 - Color.alpha(0)),
                                        572 + TextUtils.indexOf("", "", 0));
                                Method method = owner.getMethod(decodeString((short) 0, (byte) 0, (byte) 2), int.class, int.class);
                                ReflectiveBridge.methodCache.put(-89496303, method);
                                indexMethod = method;
                            }
                            // The two-int helper maps offset and xorKeyA to the table index used
                            // to read the length.
                            tableIndex = (Integer) ((Method) indexMethod).invoke(null, args);
                        } catch (Throwable localCaughtThrowable) {
                            failure = localCaughtThrowable;
                            break invocation;
                        }
                        // The double byte cast wraps the sum into -128..127, so a stored value
                        // that wraps negative leads to an empty result below.
                        length = (byte) ((byte) (int) (localEncodedBytes[tableIndex] ^ 0xbb1dfb05619b404L)
                                + (int) (xorKeyC ^ 0xbb1dfb05619b404L));
                    } else {
                        // Same length rule over encodedChars, narrowed to short, with offset
                        // shifted by the decoded xorKeyA.
                        length = (short) ((short) (int) (encodedChars[offset + (int) (xorKeyA ^ 0xbb1dfb05619b404L)]
                                ^ 0xbb1dfb05619b404L) + (int) (xorKeyC ^ 0xbb1dfb05619b404L));
                    }
                }
                // A length of zero or less skips decoding and stores the empty builder's text.
                if (length > 0) {
                    // Chars are read backward from this position; with the byte table, adjust 1
                    // moves the start one entry later.
                    int localStart = offset + length - 2 + (int) (xorKeyA ^ 0xbb1dfb05619b404L);
                    int adjust;
                    if (lengthFromTable) {
                        adjust = 1;
                    } else {
                        adjust = 0;
                        int step = sequenceB + 13;
                        sequenceA = step % 128;
                    }
                    localState.end = localStart + adjust;
                    int localSavedXorKeyE = xorKeyE;
                    Object localTranslationResult;
                    try {
                        Object[] localTranslationTemp = new Object[]{localState, seed, localSavedXorKeyE, localStringBuilder};
                        // The four-argument helper receives the cursor, seed, xorKeyE and the
                        // builder; on a cache miss the method is resolved once and kept under this
                        // key.
                        Object cached = ReflectiveBridge.methodCache.get(1964651894);
                        Object translationMethod;
                        if (cached != null) {
                            translationMethod = cached;
                        } else {
                            int localJunk = 20 - (ViewConfiguration.getEdgeSlop() >> 16);
                            char classChar = (char) (KeyEvent.getMaxKeyCode() >> 16);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class<?> owner = (Class<?>) ReflectiveBridge.loadClass(localJunk, classChar,
                                    1200 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                            Method method = owner.getMethod(decodeString((short) 0, (byte) 0, (byte) 0), Object.class, int.class,
                                    int.class, Object.class);
                            ReflectiveBridge.methodCache.put(1964651894, method);
                            translationMethod = method;
                        }
                        localTranslationResult = ((Method) translationMethod).invoke(null, localTranslationTemp);
                    } catch (Throwable localCaughtThrowable) {
                        failure = localCaughtThrowable;
                        break invocation;
                    }
                    ((StringBuilder) localTranslationResult).append(localState.current);
                    localState.previous = localState.current;
                    // The XOR-ed copy is only tested for null; the loop reads encodedBytes
                    // directly and applies the XOR itself.
                    byte[] localSymbolArray = encodedBytes;
                    if (localSymbolArray != null) {
                        byte[] localSource = localSymbolArray;
                        int localSourceLength = localSource.length;
                        byte[] localCopy = new byte[localSourceLength];
                        for (int k = 0; k < localSourceLength; k++) {
                            localCopy[k] = (byte) (int) (localSource[k] ^ 0xbb1dfb05619b404L);
                        }
                        localSymbolArray = localCopy;
                    }
                    boolean localIsStringAvailable;
                    if (localSymbolArray != null) {
                        int step = sequenceB + 105;
                        sequenceA = step % 128;
                        localIsStringAvailable = true;
                    } else {
                        localIsStringAvailable = false;
                    }
                    localState.start = 1;
                    // start begins at 1 because one char is already appended, so length 5 gives
                    // four loop passes and five chars in total.
                    while (localState.start < length) {
                        int handle = sequenceA + 43;
                        sequenceB = handle % 128;
                        if (handle % 2 == 0) {
                            int trap = 83 / 0;
                        }
                        if (localIsStringAvailable) {
                            int step = sequenceB + 75;
                            sequenceA = step % 128;
                            byte localSymbolIndexEncoded = (byte) (int) (encodedBytes[localState.end--] ^ 0xbb1dfb05619b404L);
                            // Sum rule: (byte)(encoded + delta) is sign-extended and XOR-ed with
                            // mask, then added to previous; for example, previous 'a' (97),
                            // encoded 3, delta 2 and mask 0 give 102, 'f'. The char cast wraps
                            // modulo 65536.
                            localState.current = (char) (localState.previous + ((byte) (localSymbolIndexEncoded + delta) ^ mask));
                        } else {
                            // Same rule over the short table when encodedBytes is null.
                            short localSymbolIndexEncoded = (short) (int) (encodedChars[localState.end--] ^ 0xbb1dfb05619b404L);
                            localState.current = (char) (localState.previous + ((short) (localSymbolIndexEncoded + delta) ^ mask));
                            int step = sequenceB + 37;
                            sequenceA = step % 128;
                        }
                        localStringBuilder.append(localState.current);
                        localState.previous = localState.current;
                        localState.start++;
                        handle = sequenceB + 31;
                        sequenceA = handle % 128;
                    }
                    // The result goes into slot 0 of the caller's array, so the caller must read
                    // it before the next call overwrites it.
                    paramResultHolder[0] = localStringBuilder.toString();
                    return;
                }
                paramResultHolder[0] = localStringBuilder.toString();
                return;
            }
            // Method.invoke wraps a helper's exception in InvocationTargetException; its cause is
            // thrown instead, and failures with no cause, such as a failed lookup, are thrown as
            // they are.
            Throwable localDelegate = failure.getCause();
            if (localDelegate != null) {
                throw localDelegate;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Lets checked throwables leave decryptText without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Performs a blocking GET-style request built from decoded strings and returns the decoded
     * Bitmap, or null when the response has no body. IOException from the call propagates to the
     * caller.
     */
    static Bitmap downloadBitmap(String urlString, String formatArgument) throws IOException {
        OkHttpClient localOkHttpClient;
        Request.Builder localBuilder1;
        Request.Builder localBuilder2;
        Request localRequest;
        Call localCall;
        Response localResponse;
        ResponseBody localBody;
        int step = 2 % 2;

        // A new client is built on every call, so connections are not reused between downloads.
        localOkHttpClient = new OkHttpClient().newBuilder().build();
        // OkHttp's url(String) throws IllegalArgumentException when urlString is not a valid http
        // or https URL.
        localBuilder1 = new Request.Builder().url(urlString);

        // One-slot holder shared by all five decryptText calls; each call overwrites slot 0, so
        // each string is copied out before the next decode.
        Object[] decoded = new Object[1];
        {
            // Each platform call here gets empty or zero input and adds a fixed offset; for
            // example, TextUtils.lastIndexOf on an empty string returns -1.
            decryptText(522972527 + TextUtils.lastIndexOf("", '\060'), 1186890387 - View.MeasureSpec.getMode(0), -41 - (ViewConfiguration.getLongPressTimeout() >> 16), (short) (-48 + Gravity.getAbsoluteGravity(0, 0)), (byte) (18 + ExpandableListView.getPackedPositionType(0L)), decoded);
        }
        // The decoded text becomes the HTTP method with no body; OkHttp throws
        // IllegalArgumentException if that method requires a body.
        localBuilder1 = localBuilder1.method(((String) decoded[0]).intern(), null);
        {
            float complexToFloat = TypedValue.complexToFloat(0);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
            float complexToFloatAgain = TypedValue.complexToFloat(0);
            decryptText(522972528 - (ViewConfiguration.getFadingEdgeLength() >> 16), 1186890381 + (ViewConfiguration.getScrollDefaultDelay() >> 16), -31 + (complexToFloat > 0.0f ? 1 : complexToFloat == 0.0f ? 0 : -1), (short) (49 + (complexToFraction > 0.0f ? 1 : complexToFraction == 0.0f ? 0 : -1)), (byte) (-110 + (complexToFloatAgain > 0.0f ? 1 : complexToFloatAgain == 0.0f ? 0 : -1)), decoded);
        }
        // Kept in a local because the next decode overwrites decoded[0].
        String firstHeaderName = ((String) decoded[0]).intern();
        {
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            decryptText(522972540 + (ViewConfiguration.getFadingEdgeLength() >> 16), 1186890399 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), -32 - TextUtils.lastIndexOf("", '\060'), (short) (-94 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)), (byte) (124 + TextUtils.indexOf("", '\060', 0, 0)), decoded);
        }
        // The header value is the decoded text used as a String.format pattern with
        // formatArgument; a pattern that does not fit the argument throws IllegalFormatException,
        // and a null argument formats as "null" under %s.
        localBuilder1 = localBuilder1.addHeader(firstHeaderName, String.format(((String) decoded[0]).intern(), formatArgument));
        {
            float minVolume = AudioTrack.getMinVolume();
            decryptText(522972552 - ExpandableListView.getPackedPositionType(0L), 1186890383 - (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1), -31 + android.os.Process.getGidForName(""), (short) (35 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)), (byte) (-27 + Drawable.resolveOpacity(0, 0)), decoded);
        }
        String secondHeaderName = ((String) decoded[0]).intern();
        {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            decryptText(522972563 + Color.green(0), 1186890414 + (byte) KeyEvent.getModifierMetaStateMask(), 14 - (ViewConfiguration.getScrollBarSize() >> 8), (short) (-70 + Color.green(0)), (byte) (-68 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)), decoded);
        }
        // The second header's value is used unformatted; addHeader keeps any earlier header of the
        // same name.
        localBuilder2 = localBuilder1.addHeader(secondHeaderName, ((String) decoded[0]).intern());
        localRequest = localBuilder2.build();
        localCall = localOkHttpClient.newCall(localRequest);
        // execute() blocks until the response headers arrive; on Android's main thread the
        // platform rejects network calls. The status code is not checked, so an error response's
        // body is decoded too.
        localResponse = localCall.execute();
        localBody = localResponse.body();
        byte localIsBodyPresent;
        // The marker bytes 23 and 19 only select the switch branch: 23 decodes the body, and any
        // other value returns null.
        if (localBody != null) {
            localIsBodyPresent = 23;
        } else {
            localIsBodyPresent = 19;
        }
        switch (localIsBodyPresent) {
            case 23:
                step = sequenceIndex + 115;
                sequenceState = step % 128;
                // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                // image, so a non-null body can still yield null.
                InputStream localInputStream = localBody.byteStream();
                Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
                // Closed only after decoding because the stream reads from this body; closing
                // releases the connection.
                localBody.close();
                int localB = sequenceState;
                int localSP = localB + 67;
                sequenceIndex = (localSP % 128);
                int localBitmapFlag = localSP % 2;
                boolean localBitmapValid;
                if (localBitmapFlag == 0) {
                    localBitmapValid = false;
                } else {
                    localBitmapValid = true;
                }
                if (localBitmapValid == true) {
                    return localBitmap;
                } else {
                    int trap = 31 / 0;
                    return localBitmap;
                }
            default:
                // No response body means no image, so null is returned.
                return null;
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure removes the cast, so a checked Throwable can be thrown without a throws
        // clause; the RuntimeException return type lets callers write "throw rethrow(x)".
        throw (T) thrown;
    }
}
