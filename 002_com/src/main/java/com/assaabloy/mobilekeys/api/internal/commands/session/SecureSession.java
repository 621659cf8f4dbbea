/*
 * Wraps a Seos Session together with the secure element connection it belongs to, so that closing
 * the wrapper closes both, and blocks any use after close. Each Session operation first calls
 * checkOpen, which requires both this wrapper's flag and the inner session to be open, then
 * delegates. Otherwise it logs a warning and throws ApiException with API_SESSION_CLOSED. The
 * warning text is built at run time by decryptString from static tables that the static
 * initializer fills, using methods found by reflection and cached in ReflectionCache.
 */
package com.assaabloy.mobilekeys.api.internal.commands.session;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.support.strings.DecodeContext;

import java.lang.reflect.Method;

class SecureSession implements SessionBase, Session
{
    private static final Log4KeysLogger logger = DeviceProbe.getLogger(SecureSession.class);
    /**
     * Owned by this wrapper: close() closes it after the inner session.
     */
    private final SecureElementConnection connection;
    private final Session session;
    /**
     * Set by the constructor and cleared only by close(); nothing sets it back to true.
     */
    private boolean open;

    /**
     * Source table for decodeName; set once by initData from the static initializer.
     */
    private static byte[] dataBytes;
    private static int dataOffset;

    private static void initData() {
        dataBytes = new byte[]
                {};
        dataOffset = 83;
    }
    
    static {
        // Both tables and the seeds must be set before any decryptString call, and every such call
        // comes from an instance method, which runs only after class initialisation.
        initData();
        initConstants();
    }
    
    /**
     * Starts open; whether the inner session is open is checked on each call, not here.
     */
    public SecureSession(SecureElementConnection connection, Session session)
    {
        this.connection = connection;
        this.session = session;
        open = true;
    }

    @Override
    public <T> CommandResult<T> execute(Command<T> command)
    {
        // A closed wrapper throws ApiException here instead of passing the command to the inner
        // session.
        checkOpen();
        return session.execute(command);
    }

    @Override
    public void reSelect(SessionParameters parameters) throws SessionException
    {
        checkOpen();
        session.reSelect(parameters);
    }

    @Override
    public SelectionResult selectionResult()
    {
        checkOpen();
        return session.selectionResult();
    }

    @Override
    public void close()
    {
        // The flag makes repeat calls no-ops, so the inner session and the connection are each
        // closed at most once, the session first.
        if (open)
        {
            open = false;
            session.close();
            connection.close();
        }
    }

    @Override
    public boolean isOpen()
    {
        // Gives the same answer as isSessionOpen, so both interfaces agree.
        return isSessionOpen();
    }

    @Override
    public boolean isSessionOpen()
    {
        // The inner session can stop being open on its own, so both this wrapper's flag and the
        // inner state are consulted.
        return open && session.isOpen();
    }

    private void checkOpen()
    {
        if (!isSessionOpen())
        {
            // decryptString hands its result back through this one-slot array instead of a return
            // value, and the string is interned before logging.
            Object[] message = new Object[1];
            decryptString((byte) Color.red(0), 1156031665 + (ViewConfiguration.getEdgeSlop() >> 16),
                    (short) (83 - TextUtils.lastIndexOf("", '0')), -391048751 + View.resolveSizeAndState(0, 0, 0),
                    56 + View.combineMeasuredStates(0, 0), message);
            logger.warn(((String) message[0]).intern());
            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }
    
    private static void initConstants() {
        // Seeds used as masks and offsets in every index and length step of decryptString.
        seedE = -1580527621;
        seedH = -1232739889;
        seedG = 228440689;
        cipherBytes = new byte[] {
        };
    }
    
    private static byte[] cipherBytes;
    private static short[] cipherShorts;
    private static int seedE;
    private static int seedH;
    private static int seedG;

    /**
     * Writes a string into out[0]. It first obtains a length from a reflectively resolved method.
     * Then it builds each character as the previous character plus a masked table entry, offset by
     * imageAdd and XORed with seed, reading the table backwards from ctx.index. A length of zero
     * or less yields an empty string.
     */
    private static void decryptString(byte seed, int localAdd,
                                      short imageAdd, int index, int size, Object[] out) {
        DecodeContext ctx = new DecodeContext();
        StringBuilder buffer = new StringBuilder();
        try {
            // Each resolved Method is cached under a fixed key, so the reflective lookup runs once
            // per key rather than once per call or per byte.
            Object lengthMethod = ReflectionCache.cache.get(1387733312);
            if (lengthMethod == null) {
                char classKey = (char) KeyEvent.normalizeMetaState(0);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                Method method = ((Class<?>) ReflectionCache.resolveClass(classKey,
                        941 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                        16 + View.resolveSizeAndState(0, 0, 0))).getMethod("", int.class, int.class);
                ReflectionCache.cache.put(1387733312, method);
                lengthMethod = method;
            }
            int length = (Integer) ((Method) lengthMethod).invoke(null, size, seedH);

            // -1 means the real length has to be read from the cipher tables
            boolean byteEncoding = -1 == length;
            // A length of -1 switches to reading the length from the tables. The byte table is
            // first passed through another cached method one byte at a time, then the length is a
            // masked table entry plus the masked seedH.
            if (byteEncoding) {
                byte[] bytes = cipherBytes;
                if (bytes != null) {
                    byte[] decoded = new byte[bytes.length];
                    for (int i = 0; i < bytes.length; i++) {
                        Object byteMethod = ReflectionCache.cache.get(42343022);
                        if (byteMethod == null) {
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class<?> decoderClass = (Class<?>) ReflectionCache.resolveClass(
                                    (char) (31443 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
                                    1804 + (ViewConfiguration.getScrollBarSize() >> 8),
                                    16777235 + Color.rgb(0, 0, 0));
                            Object[] name = new Object[1];
                            decodeName((byte) 0, (byte) 0, (byte) 0, name);
                            Method method = decoderClass.getMethod((String) name[0], int.class);
                            ReflectionCache.cache.put(42343022, method);
                            byteMethod = method;
                        }
                        decoded[i] = (Byte) ((Method) byteMethod).invoke(null, (int) bytes[i]);
                    }
                    bytes = decoded;
                }
                if (bytes != null) {
                    byte[] table = cipherBytes;
                    Object indexMethod = ReflectionCache.cache.get(1387733312);
                    if (indexMethod == null) {
                        char classKey = (char) (48 - AndroidCharacter.getMirror('0'));
                        int classId = 940 + (KeyEvent.getMaxKeyCode() >> 16);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Method method = ((Class<?>) ReflectionCache.resolveClass(classKey, classId,
                                15 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)))
                                .getMethod("", int.class, int.class);
                        ReflectionCache.cache.put(1387733312, method);
                        indexMethod = method;
                    }
                    int position = (Integer) ((Method) indexMethod).invoke(null, index, seedE);
                    length = (byte) ((byte) (int) (table[position] ^ 0xd6d35beeb685e1d4L)
                            + (int) (seedH ^ 0xd6d35beeb685e1d4L));
                } else {
                    // Without a byte table the length comes from the short table at an index
                    // shifted by the masked seedE.
                    length = (short) ((short) (int) (cipherShorts[index + (int) (seedE ^ 0xd6d35beeb685e1d4L)]
                            ^ 0xd6d35beeb685e1d4L) + (int) (seedH ^ 0xd6d35beeb685e1d4L));
                }
            }

            if (length > 0) {
                // Reading starts at the highest slot the string uses and moves down, one slot
                // further in the byte-encoded case.
                ctx.index = index + length - 2 + (int) (seedE ^ 0xd6d35beeb685e1d4L) + (byteEncoding ? 1 : 0);
                Object firstCharMethod = ReflectionCache.cache.get(931731501);
                if (firstCharMethod == null) {
                    char classKey = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                    float maxVolume = AudioTrack.getMaxVolume();
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    Method method = ((Class<?>) ReflectionCache.resolveClass(classKey,
                            587 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                            53 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)))
                            .getMethod("", Object.class, int.class, int.class, Object.class);
                    ReflectionCache.cache.put(931731501, method);
                    firstCharMethod = method;
                }
                // sets up the first character in the context and hands back the buffer
                Object target = ((Method) firstCharMethod).invoke(null, ctx, localAdd, seedG, buffer);
                ((StringBuilder) target).append(ctx.current);
                ctx.previous = ctx.current;
                // Decided once per call: the byte table is used whenever it exists, otherwise the
                // short table.
                boolean useBytes = (null != cipherBytes);
                ctx.position = 1;
                // Position 0 already holds the first character. Each later one is derived from its
                // predecessor, so characters must be produced strictly in order.
                while (ctx.position < length) {
                    if (useBytes) {
                        byte masked = (byte) (int) (cipherBytes[ctx.index--] ^ 0xd6d35beeb685e1d4L);
                        ctx.current = (char) (ctx.previous + ((byte) (masked + imageAdd) ^ seed));
                    } else {
                        short masked = (short) (int) (cipherShorts[ctx.index--] ^ 0xd6d35beeb685e1d4L);
                        ctx.current = (char) (ctx.previous + ((short) (masked + imageAdd) ^ seed));
                    }
                    buffer.append(ctx.current);
                    ctx.previous = ctx.current;
                    ctx.position++;
                }
            }
            // The buffer is written even when the length was not positive, so out[0] is never left
            // unset on success.
            out[0] = buffer.toString();
        } catch (Throwable e) {
            // reflective failures surface as their underlying cause
            Throwable cause = e.getCause();
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
            // analysis, so checked exceptions from invoke escape undeclared.
            throw sneakyThrow(cause != null ? cause : e);
        }
    }

    /**
     * Builds a string in out[0] from dataBytes as a running sum: each byte is the previous value
     * plus the next source byte, starting from a value derived from start. The output length is 1
     * - 3 * count, so count must be zero or negative. With count 0 exactly one byte is written and
     * the source is never read.
     */
    private static void decodeName(short offset, short count, byte start, Object[] out) {
        byte[] source = dataBytes;
        int value = 3 * start + 118;
        int position = 3 * offset + 4;
        byte[] dest = new byte[1 - 3 * count];
        int last = dest.length - 1;
        int written = 0;
        if (source == null) {
            // without source data the first character is built from the position
            value = position + value;
            position++;
        }
        while (true) {
            dest[written] = (byte) value;
            if (written++ == last) {
                // The hibyte constructor with 0 maps each byte to the char with the same unsigned
                // value.
                String string = new String(dest, 0);
                out[0] = string;
                return;
            }
            value += source[position];
            position++;
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, propagates without being
     * declared; the RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
