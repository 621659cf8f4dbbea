package com.assaabloy.seos.access.domain;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.decoder.internal.CharDecodeState;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * SeosHotp allows for counter based OTP function (HOTP, RFC 4226) to be stored in a SEOS phone.
 * It mainly allows to update the counter in the SEOS phone.
 */
public final class SeosHotp extends WritableSeosObjectBase {
    /**
     * Shared secret min length in bytes (8 bits)
     */
    private static final int SHARED_SECRET_MIN_LENGTH = 1;

    /**
     * Shared secret max length in bytes (8 bits)
     */
    private static final int SHARED_SECRET_MAX_LENGTH = 64;
    
    /**
     * Length of the HMAC-SHA-1 output in bytes
     */
    private static final int EXPECTED_MAC_LENGTH = 20;

    /**
     * Bytes in long 
     */
    private static final int BYTES_IN_LONG = Long.SIZE / Byte.SIZE;
    
    /**
     * Tag byte payload: Used to set the object as HOTP
     */
    public static final SeosTag HOTP_TAG = new SeosTag(0xDF47);
    
    /**
     * 0b00001111 used to filter the four lowest bits
     */
    private static final int FOUR_LOWER_BITS_FILTER = 0xF;

    /**
     * 0b1111_1111 or 255 in decimal used for filtering only one byte. 
     */
    private static final int EIGHT_BITS_FILTER = 0xFF;

    /**
     * The mode of the object signals if we have been created with counter value
     * and shared secret and are marked for writing, or if it is the result of a read
     * and we can generate the OTP password.
     */
    enum Mode {
        GET,
        PUT
    }

    /**
     * The mode of the object signals if we have been created with counter value
     * and shared secret or if it is the result of a read and can generate the OTP
     * password.
     */
    private Mode mode;

    /**
     * Key mixed into every decoded character
     */
    private static long decodeKey;

    /**
     * Byte deltas used to decode reflective method names
     */
    private static byte[] decodeBytes;

    private static int decodeOffset;

    static {
        initDecodeBytes();
        initDecodeKey();
    }
    
    /**
     * Construct the SeosHotp
     *
     * @param counter the counter used to calculate the OTP value
     * @param sharedSecret the shared secret between the client and server.
     * @throws NullPointerException if any of the input is null
     */
    public SeosHotp(final long counter, final byte[] sharedSecret) {
        super(HOTP_TAG, encodeData(counter, sharedSecret), false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        this.mode = Mode.PUT;
    }

    /**
     * Constructor
     *
     * @param data HOTP data, this is a 20 byte HMAC-SHA1 calculation of the counter (long) with the shared secret.
     * @throws NullPointerException if any of the input is null
     */
    SeosHotp(final byte[] data) {
        super(HOTP_TAG, data, false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        DataValidator.length(data, EXPECTED_MAC_LENGTH, "Seos HOTP HMAC");
        this.mode = Mode.GET;
    }
    
    /**
     * Rejects writing an object that was read from Seos
     */
    @Override
    public boolean writeEmpty() {
        if (this.mode == Mode.GET) {
            throw new IllegalStateException("SeosHotp not correctly initialized. You can't write a SeosHotp read from Seos, counter and shared secret required");
        }
        return super.writeEmpty();        
    }

    /**
     * Generates OTP value according to RFC 4226 - HMAC-Based One-Time Password Algorithm
     * 
     * @param otpLength the number of digits in the generated OTP code.
     * @return OTP value as a string
     * @throws IllegalStateException if the hash not initialized with HMAC value, i.e. method is called before the object has been read from a phone.  
     */
    public String format(final int otpLength) {
        if (this.mode == Mode.PUT) {
            throw new IllegalStateException("Hash not initialized, SeosHotp needs to be read from Seos to contain a valid OTP");
        }
        
        byte[] hmac = Arrays.copyOf(this.seosData(), this.seosData().length);
        
        // Following RFC 4226 we take the 4 least significant bits of the last byte,
        int offsetBits = hmac[hmac.length - 1] & FOUR_LOWER_BITS_FILTER;
        
        // .. use those to read a different 4 bytes using an offset from the hmac
        int truncatedBytes = (
              ((hmac[offsetBits] & 0x7F) << Byte.SIZE * 3)
            | ((hmac[offsetBits + 1] & EIGHT_BITS_FILTER) << Byte.SIZE * 2)
            | ((hmac[offsetBits + 2] & EIGHT_BITS_FILTER) << Byte.SIZE * 1)
            | ((hmac[offsetBits + 3] & EIGHT_BITS_FILTER) << Byte.SIZE * 0)
        );
        
        int value = (int) (truncatedBytes % Math.pow(10.0, otpLength));
        
        return asString(otpLength, value);
    }
   
    static String asString(final int otpLength, int value) { 
        final StringBuilder sb = new StringBuilder(Integer.toString(value));
        while (sb.length() < otpLength) {
            Object[] padding = new Object[1];
            decodeChars("", 64919 - TextUtils.getCapsMode("", 0, 0), padding);
            sb.insert(0, ((String) padding[0]).intern());
        }
        return sb.toString();
    }

    /**
     * Creates the data to be written to the SeosObject from counter and sharedSecret
     * 
     * @param counter input of the generator
     * @param sharedSecret known to issuer and generator
     * @return counter followed by the shared secret
     */
    private static byte[] encodeData(long counter, byte[] sharedSecret) {
        DataValidator.length(sharedSecret, SHARED_SECRET_MIN_LENGTH, SHARED_SECRET_MAX_LENGTH, "sharedSecret");
        DataValidator.notNegative(counter, "counter");

        ByteBuffer buffer = ByteBuffer.allocate(BYTES_IN_LONG + sharedSecret.length);
        buffer.putLong(counter);
        buffer.put(sharedSecret);

        return buffer.array();
    }

    @Override
    public byte[] tlvEncode() {
        return super.tlvEncode();
    }

    @Override
    public AmrObjectPriority amrObjectPriority() {
        return super.amrObjectPriority();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        return super.equals(obj);
    }

    @Override
    public byte[] seosData() {
        return super.seosData();
    }

    @Override
    public SeosTag seosTag() {
        return super.seosTag();
    }

    static class Parser implements Parsable<SeosHotp> {
        @Override
        public SeosHotp parse(SeosTag tag, SeosTag next, byte[] value) {
            return new SeosHotp(value);
        }

        @Override
        public boolean canParse(final SeosTag tag, final SeosTag next, final byte[] value) {
            return tag.equals(HOTP_TAG);
        }
    }

    static void initDecodeKey() {
        decodeKey = 1477981479643736574L;
    }

    static void initDecodeBytes() {
        decodeBytes = new byte[]{};
        decodeOffset = 3;
    }

    /**
     * Decodes an obfuscated string with reflectively resolved helpers and stores it in {@code result[0]}.
     */
    private static void decodeChars(String encoded, int offset, Object[] result) {
        try {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            CharDecodeState decodeState = new CharDecodeState();
            decodeState.offset = offset;
            long[] decoded = new long[chars.length];
            decodeState.index = 0;
            try {
                while (decodeState.index < chars.length) {
                    int index = decodeState.index;
                    Object cached = LookupTables.methodCache.get(-63465548);
                    Object decodeMethod;
                    if (cached != null) {
                        decodeMethod = cached;
                    } else {
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Method method = ((Class) LookupTables.loadClass(804
                                + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                42 + (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                .getMethod("", int.class, Object.class, Object.class);
                        LookupTables.methodCache.put(-63465548, method);
                        decodeMethod = method;
                    }
                    long charValue = (Long) ((Method) decodeMethod).invoke(null,
                            (int) chars[decodeState.index], decodeState, decodeState);
                    decoded[index] = charValue ^ (decodeKey ^ 0x7449db3573d722d2L);

                    Object cachedStep = LookupTables.methodCache.get(-2015424444);
                    Object stepMethod;
                    if (cachedStep != null) {
                        stepMethod = cachedStep;
                    } else {
                        Class helperClass = (Class) LookupTables.loadClass(1107 + View.resolveSize(0, 0),
                                (char) TextUtils.indexOf("", "", 0, 0),
                                18 + (ViewConfiguration.getScrollBarSize() >> 8));
                        byte lengthSeed = (byte) (decodeOffset - 3);
                        byte positionSeed = (byte) (lengthSeed - 1);
                        Object[] name = new Object[1];
                        decodeName(lengthSeed, positionSeed, (byte) (positionSeed + 1), name);
                        Method method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                        LookupTables.methodCache.put(-2015424444, method);
                        stepMethod = method;
                    }
                    ((Method) stepMethod).invoke(null, decodeState, decodeState);
                }

                char[] decodedChars = new char[decoded.length];
                decodeState.index = 0;
                while (decodeState.index < chars.length) {
                    decodedChars[decodeState.index] = (char) (int) decoded[decodeState.index];
                    Object cachedStep = LookupTables.methodCache.get(-2015424444);
                    Object stepMethod;
                    if (cachedStep != null) {
                        stepMethod = cachedStep;
                    } else {
                        Class helperClass = (Class) LookupTables.loadClass(1107 + (android.os.Process.myPid() >> 22),
                                (char) TextUtils.getTrimmedLength(""),
                                19 + TextUtils.indexOf("", '0', 0));
                        byte lengthSeed = (byte) (decodeOffset - 3);
                        byte positionSeed = (byte) (lengthSeed - 1);
                        Object[] name = new Object[1];
                        decodeName(lengthSeed, positionSeed, (byte) (positionSeed + 1), name);
                        Method method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                        LookupTables.methodCache.put(-2015424444, method);
                        stepMethod = method;
                    }
                    ((Method) stepMethod).invoke(null, decodeState, decodeState);
                }
                result[0] = new String(decodedChars);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes a reflective method name from {@link #decodeBytes} and stores it in {@code result[0]}.
     */
    private static void decodeName(short lengthSeed, int position, short valueSeed, Object[] result) {
        int current = 2 * valueSeed + 67;
        int outIndex = 0;
        int size = 1 - 3 * lengthSeed;
        position += 4;
        byte[] source = decodeBytes;
        byte[] out = new byte[size];
        int last = size - 1;
        int previous = 0;
        int delta = 0;
        boolean store;
        if (source == null) {
            previous = current;
            delta = last;
            store = false;
        } else {
            store = true;
        }
        while (true) {
            if (store) {
                out[outIndex] = (byte) current;
                if (outIndex == last) {
                    result[0] = new String(out, 0);
                    return;
                }
                previous = current;
                position++;
                delta = source[position];
                outIndex++;
                store = false;
                continue;
            }
            current = previous + delta;
            store = true;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
