/*
 * Recognizes an applet AID and builds a tagged response around given data. At class load the
 * static block fills the byte table, the step counters and the four key chars, then runs
 * decryptString and passes its text to HexUtils.toBytes to get appletPrefix. initXorKeys must run
 * before that call because every round reads the key chars, and buildString reads tableBytes,
 * which initTable sets. isSeosAppletAid checks for the exact AID first and then falls back to
 * startsWithAppletPrefix, while wrapApdu frames data on its own. decryptString resolves its helper
 * methods by reflection once and keeps them in LookupTables.methodCache for all later calls.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.runtime.support.IndexCursor;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class ApduHelper {
      /**
       * Sets the four key chars that decryptString mixes into every round. The static block calls
       * this before decryptString, which reads them.
       */
      static void initXorKeys() {
          xorKeyHigh = '\u5538';
          xorKeyLow = '\u9a00';
          xorMaskA = '\u7d93';
          xorMaskB = '\ucca2';
      }

  	/**
  	 * Sets the table that buildString reads through tableBytes. It runs first in the static block,
  	 * so the table exists before any name is built.
  	 */
  	static void initTable() {
          tableBytes = new byte[]{};
          tableOffset = 160;

      }

    /**
     * An AID must start with these bytes, and be longer than them, for startsWithAppletPrefix to
     * accept it. The field is final and is set once in the static block.
     */
    private static final byte[] appletPrefix;
    private static char xorKeyHigh;
    private static char xorKeyLow;
    private static char xorMaskA;
    private static char xorMaskB;
    private static int stepCounter;
    private static int stepLimit;
  	private static int sequenceState;
    private static int sequenceIndex;
    private static byte[] tableBytes;
    private static int tableOffset;

    static {
        initTable();
    	
        stepCounter = 0;
        stepLimit = 1;
        sequenceState = 0;
        sequenceIndex = 1;
        initXorKeys();

        Object[] decodedResult = new Object[1];
        String key = "";
        // The shift term is zero for any max key code below 65536, so the requested output length
        // is 20 there. decryptString returns exactly that many chars.
        decryptString(key, 20 + (KeyEvent.getMaxKeyCode() >> 16), decodedResult);
        // The result is interned and converted to bytes once, and every later prefix check reuses
        // this array.
        appletPrefix = HexUtils.toBytes(((String) decodedResult[0]).intern());

        sequenceIndex = (sequenceState + 99) % 128;
        if (sequenceIndex % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
            } finally {
            }
        }
    }

    /**
     * Accepts an AID equal to SeosConstants.getSeosAppletAid(), or one that starts with
     * appletPrefix and is longer than it. aid must be non-null, because on a mismatch
     * startsWithAppletPrefix reads aid.length.
     */
    public static boolean isSeosAppletAid(byte[] aid) {
        boolean result;

        sequenceState = (sequenceIndex + 105) % 128;
        // Arrays.equals compares length and content, so a longer AID fails here and only the
        // prefix test can accept it.
        boolean isSeosAid = Arrays.equals(SeosConstants.getSeosAppletAid(), aid);

        result = isSeosAid;
        if (!result) {
            boolean isStartingWithPrefix = startsWithAppletPrefix(aid);
            result = isStartingWithPrefix;
            if (!result) {
                return false;
            }
        }

        sequenceState = (sequenceIndex + 31) % 128;
        if (sequenceState % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return true;
            } finally {
            }
        }

        return true;
    }

    private static boolean startsWithAppletPrefix(byte[] aid) {
        // The comparison is strictly greater. If the prefix were 5 bytes, a 5-byte aid equal to it
        // returns false, while a 6-byte aid whose first 5 bytes match returns true.
        if (aid.length > appletPrefix.length) {
            // copyOf truncates aid to the prefix length, so only the leading bytes are compared.
            if (Arrays.equals(appletPrefix, Arrays.copyOf(aid, appletPrefix.length))) {
                sequenceIndex = (sequenceState + 105) % 128;
                sequenceState = (sequenceIndex + 77) % 128;
                if (sequenceState % 2 != 0) {
                    try {
                        ((Object) null).hashCode();
                        return true;
                    } finally {
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Builds tag 0x6F with length data.length + 2, holding tag 0x84 with length data.length and
     * then the data, and appends the two NO_ERROR status bytes after it. For 7 data bytes the
     * result is 6F 09 84 07, the 7 bytes, then the status word: 13 bytes in all.
     */
    public static ApduResult wrapApdu(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write(0x6f);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each length takes one
        // byte. data must be at most 253 bytes for this outer length to be exact.
        baos.write(data.length + 2);
        baos.write(0x84);
        baos.write(data.length);
        baos.write(data, 0, data.length);
        // The status word sits outside the 0x6F template and is not counted in its length.
        baos.write(StatusWord.NO_ERROR.toBytes(), 0, 2);

        ApduResult apduResult = new ApduResult(baos.toByteArray());
        sequenceIndex = (sequenceState + 59) % 128;
        boolean conditionFlag = sequenceIndex % 2 == 0;
        if (conditionFlag) {
            try {
                int length = ((Object[]) null).length;
                return apduResult;
            } finally {
            }
        }
        return apduResult;
    }

    /**
     * Casting to the unchecked type parameter lets any Throwable, checked or not, be thrown from a
     * method that declares none. The RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decodes the input in two-character blocks over 16 rounds; each half-round and the
    // cursor advance are performed by methods resolved through reflection and cached.
    private static void decryptString(String input, int size, Object[] resultHolder) {
        try {
            Object startingCharacter = input;
            Object[] outputHolder = resultHolder;
            if (startingCharacter != null) {
                startingCharacter = ((String) startingCharacter).toCharArray();
            }
            char[] inputChars = (char[]) startingCharacter;
            int outputSize = size;

            IndexCursor cursor = new IndexCursor();
            // The buffer matches the input length, but only the first size chars become the
            // result. So size must be at most the input length.
            char[] decodedResult = new char[inputChars.length];
            cursor.position = 0;
            char[] doubleByteData = new char[2];

            // Each step reads the chars at position and position+1 and later writes those same two
            // slots. The advance method must therefore keep position+1 in range for every step
            // that starts.
            while (cursor.position < inputChars.length) {
                stepCounter = (stepLimit + 45) % 128;
                doubleByteData[0] = inputChars[cursor.position];
                doubleByteData[1] = inputChars[cursor.position + 1];
                // The salt restarts at 58224 for each pair and drops by 40503 after every pass.
                // Pass 0 uses 58224, pass 1 uses 17721 and pass 2 uses -22782.
                int baseSalt = 58224;

                for (int pass = 0; pass < 16; pass++) {
                    stepCounter = (stepLimit + 105) % 128;

                    char originalMSB = doubleByteData[1];
                    // By operator precedence this is (d0 + salt) ^ ((d0 << 4) + k), where k is the
                    // low 16 bits of xorMaskA XORed with the long constant. The round method
                    // combines it with the untouched slot-1 value and returns the new slot 1.
                    int mixedMSB = doubleByteData[0] + baseSalt
                            ^ (doubleByteData[0] << 4) + (char) (int) (xorMaskA ^ 0xe4fa6e51b3440a51L);
                    int shiftedMSB = doubleByteData[0] >>> 5;
                    char maskB = xorMaskB;
                    char intermediateMSB;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) maskB;
                        args[2] = shiftedMSB;
                        args[1] = mixedMSB;
                        args[0] = (int) originalMSB;
                        // The method is looked up once under this key and reused by every later
                        // pass and call. The second half below reads the same key.
                        Object cached = LookupTables.methodCache.get(1789360886);
                        Method roundMethod;
                        if (cached != null) {
                            roundMethod = (Method) cached;
                        } else {
                            int classId = 1125 - TextUtils.getOffsetAfter("", 0);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            float length = PointF.length(0.0F, 0.0F);
                            Class<?> roundClass = (Class<?>) LookupTables.resolveClass(classId,
                                    (char) (18884 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                    25 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                            byte zero = (byte) 0;
                            Object[] nameHolder = new Object[1];
                            buildString(zero, zero, zero, nameHolder);
                            roundMethod = roundClass.getMethod((String) nameHolder[0], int.class, int.class,
                                    int.class, int.class);
                            LookupTables.methodCache.put(1789360886, roundMethod);
                        }
                        intermediateMSB = (Character) roundMethod.invoke(null, args);
                    } catch (Throwable t) {
                        // Method.invoke wraps failures in InvocationTargetException, so rethrowing
                        // the cause surfaces the round method's own exception. Lookup errors,
                        // which have no cause, are rethrown as they are.
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // Slot 1 is replaced before the second half runs, so the second half mixes the
                    // new slot-1 value into slot 0.
                    doubleByteData[1] = intermediateMSB;

                    char originalLSB = doubleByteData[0];
                    int mixedLSB = doubleByteData[1] + baseSalt
                            ^ (doubleByteData[1] << 4) + (char) (int) (xorKeyHigh ^ 0xe4fa6e51b3440a51L);
                    int shiftedLSB = doubleByteData[1] >>> 5;
                    char keyLow = xorKeyLow;
                    char intermediateLSB;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyLow;
                        args[2] = shiftedLSB;
                        args[1] = mixedLSB;
                        args[0] = (int) originalLSB;
                        Object cached = LookupTables.methodCache.get(1789360886);
                        Method roundMethod;
                        if (cached != null) {
                            roundMethod = (Method) cached;
                        } else {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class<?> roundClass = (Class<?>) LookupTables.resolveClass(1126
                                    - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                    (char) (18885 + Color.red(0)), 25 - KeyEvent.keyCodeFromString(""));
                            byte zero = (byte) 0;
                            Object[] nameHolder = new Object[1];
                            buildString(zero, zero, zero, nameHolder);
                            roundMethod = roundClass.getMethod((String) nameHolder[0], int.class, int.class,
                                    int.class, int.class);
                            LookupTables.methodCache.put(1789360886, roundMethod);
                        }
                        intermediateLSB = (Character) roundMethod.invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    doubleByteData[0] = intermediateLSB;
                    baseSalt -= 40503;
                }

                // The two chars are stored only after all 16 passes, at the positions they were
                // read from.
                decodedResult[cursor.position] = doubleByteData[0];
                decodedResult[cursor.position + 1] = doubleByteData[1];

                try {
                    Object[] args = new Object[2];
                    // The cursor is passed as both arguments, and the advance method's effect on
                    // position is what ends the loop.
                    args[1] = cursor;
                    args[0] = cursor;
                    Object cached = LookupTables.methodCache.get(467791001);
                    Method advanceMethod;
                    if (cached != null) {
                        advanceMethod = (Method) cached;
                    } else {
                        int classId = 1631 + (ViewConfiguration.getEdgeSlop() >> 16);
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class<?> advanceClass = (Class<?>) LookupTables.resolveClass(classId,
                                (char) (60949 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                20 - View.resolveSizeAndState(0, 0, 0));
                        byte zero = (byte) 0;
                        Object[] nameHolder = new Object[1];
                        buildString(zero, zero, (byte) (zero + 1), nameHolder);
                        advanceMethod = advanceClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                        LookupTables.methodCache.put(467791001, advanceMethod);
                    }
                    advanceMethod.invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }

                stepCounter = (stepLimit + 29) % 128;
            }

            // new String(char[], 0, size) throws StringIndexOutOfBoundsException when size exceeds
            // the array length.
            String stringOutput = new String(decodedResult, 0, outputSize);
            outputHolder[0] = stringOutput;
        } catch (Throwable undeclared) {
            // Any failure, including checked exceptions from reflection, leaves through rethrow
            // unchanged, and resultHolder is then never set.
            throw rethrow(undeclared);
        }
    }

    // Builds a short string from the byte table; used as a reflective method name.
    private static void buildString(short lengthA, byte lengthB, byte lengthC, Object[] resultHolder) {
        // Each char after the first is the previous value minus the next table byte, read from
        // index 4 upward. totalBytes is that read position, not a count.
        byte[] bytes = tableBytes;

        int totalBytes = 4 - 4 * lengthB;

        // With all arguments zero, charCount is 1 and stringCharOffset is 121, so one byte is
        // stored and the method returns before reading the table. A lengthC of 1 lowers the start
        // offset to 118.
        int charCount = 1 - 4 * lengthA;
        int stringCharOffset = 121 - 3 * lengthC;
        byte[] buffer = new byte[charCount];

        // charCount now holds the last index, which is compared after each store.
        charCount--;
        int index = 0;
        int previousOffset = 0;
        int byteTable = 0;
        boolean isLastByte;
        // A null table starts the loop in the subtract step, with byteTable equal to charCount. A
        // non-null table starts by storing the initial offset.
        if (bytes == null) {
            previousOffset = stringCharOffset;
            byteTable = charCount;
            isLastByte = false;
        } else {
            isLastByte = true;
        }

        while (true) {
            if (isLastByte) {
                buffer[index] = (byte) stringCharOffset;
                boolean isFinalIteration = index++ == charCount;

                if (isFinalIteration) {
                    // The String(byte[], int) constructor puts each byte into the low 8 bits of a
                    // char with a high byte of 0, giving one char per byte.
                    resultHolder[0] = new String(buffer, 0);
                    return;
                }
                previousOffset = stringCharOffset;
                byteTable = bytes[totalBytes];
                isLastByte = false;
                continue;
            }

            totalBytes++;
            // Subtracting the table byte from the last stored value gives the next char to store.
            stringCharOffset = previousOffset + -byteTable;

            isLastByte = true;
        }
    }
}
