/*
 * Runs Seos operations over a secure element connection. openSession, openReaderSession,
 * executeScript and uninstall each first run the session guard action; all but uninstall then wait
 * in waitForConnection until the connection is closed and open it themselves. Only after that do
 * they select the Seos applet and do their work. IO failures close the connection and are rethrown
 * as SecureElementConnectionException or ApiException, with messages built by decodeStringStatic.
 * removeVault reaches the connection through dispatch and doRemoveVault, and the static counter
 * pairs flowCounter/flowSeed and decodeCounter/decodeSeed are rewritten by these calls without any
 * locking.
 */
package com.assaabloy.mobilekeys.api.internal.commands.session;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.commands.CommandBatch;
import com.assaabloy.mobilekeys.api.internal.commands.ScriptResult;
import com.assaabloy.mobilekeys.api.internal.storage.Action;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.SeosOfflineScriptExecutor;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.util.SeosConstants;
import com.runtime.text.CharIndex;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * One instance holds one SecureElementConnection plus a SeosConnection built over that same
 * connection, so both see the same open or closed state.
 */
public class SeosSessionManager {
    /**
     * Assigned in the static block only after initEncoded and initKeys have run, so decode state
     * is ready before any logging call that needs a message.
     */
    private static final Log4KeysLogger logger;
    private final SecureElementConnection connection;
    /**
     * With these defaults, waitForConnection checks up to 100 times: 2000 ms budget / 20 ms sleep.
     * The remaining budget goes 1980, 1960 … 0, and the loop stops once it reaches 0.
     */
    private int retryIntervalMillis = 20;
    private int totalWaitMillis = 2000;
    private final SeosConnection seosConnection;
    /**
     * Executed before every guarded operation; it is only ever assigned in the constructor.
     */
    private Action sessionGuard;
    /**
     * Four keys set by initKeys and read only by decodeStringStatic: key0 and key2 go into the
     * mixing terms, key1 and key3 are passed as the fourth argument of the cached round method.
     */
    private static char key0;
    private static char key1;
    private static char key2;
    private static char key3;
    /**
     * Each update stores a value reduced modulo 128, so these counters always stay in 0..127, and
     * the parity of the sum before reduction picks a branch.
     */
    private static int flowCounter;
    private static int flowSeed;
    private static int decodeCounter;
    private static int decodeSeed;
    /**
     * Source bytes read by decodeStringDynamic; initEncoded sets this to an empty array.
     */
    private static byte[] encodedBytes;
    private static int encodedSeed;

    static {
        initEncoded();
        decodeCounter = 0;
        decodeSeed = 1;
        flowCounter = 0;
        flowSeed = 1;
        initKeys();
        logger = DeviceProbe.getLogger(SeosSessionManager.class);
        int flow = flowSeed + 71;
        flowCounter = flow % 128;
        if (flow % 2 != 0) {
        }
    }

    /**
     * sessionGuard is kept as given and executed on each guarded call, so the caller decides what
     * it checks or blocks.
     */
    public SeosSessionManager(SecureElementConnection connection, Action sessionGuard) {
        this.connection = connection;
        // The SeosConnection wraps the very connection that waitForConnection opens, so
        // establishSession runs on the channel just selected.
        this.seosConnection = new SeosConnection(connection);
        this.sessionGuard = sessionGuard;
    }

    public static byte[] getAppletAid() {
        int unused = 2 % 2;
        int flow = flowSeed + 99;
        flowCounter = flow % 128;
        if (flow % 2 != 0) {
        }
        // Same AID that openSession selects directly; executeScript selects through this method.
        byte[] aid = SeosConstants.getSeosAppletAid();
        int flow2 = flowCounter + 61;
        flowSeed = flow2 % 128;
        if (flow2 % 2 == 0) {
        }
        return aid;
    }

    public final Session openSession(SessionParameters parameters) throws SessionException {
        int unused = 2 % 2;
        // Guard first, then wait: if the connection stays open for the whole budget,
        // waitForConnection throws ApiException with SDK_BUSY before any select.
        this.sessionGuard.execute();
        waitForConnection(this.connection, this.totalWaitMillis, this.retryIntervalMillis);
        SecureSession session;
        try {
            // Selecting the Seos applet must precede establishSession, which exchanges commands
            // with that applet.
            this.connection.select(SeosConstants.getSeosAppletAid(), false);
            session = new SecureSession(this.connection, this.seosConnection.establishSession(parameters));
        } catch (IOException e) {
            // Closing is needed because waitForConnection only opens a closed connection; if left
            // open, later calls would poll until SDK_BUSY.
            this.connection.close();
            Object[] out;
            decodeStringStatic("",
                    27 - Color.green(0), out = new Object[1]);
            throw new SecureElementConnectionException(((String) out[0]).intern(), e);
        } catch (SessionException e) {
            // SessionException is passed on unchanged after the close, unlike IOException, which
            // is wrapped.
            this.connection.close();
            throw e;
        }
        int flow = flowSeed + 91;
        flowCounter = flow % 128;
        if (flow % 2 != 0) {
        }
        // On success the connection is left open and handed to the returned SecureSession together
        // with the established session.
        return session;
    }

    public final ReaderSession openReaderSession(byte[] data, boolean flag) {
        int unused = 2 % 2;
        this.sessionGuard.execute();
        waitForConnection(this.connection, this.totalWaitMillis, this.retryIntervalMillis);
        SeosReaderSession readerSession;
        try {
            // SeosReaderSession receives the opened connection, the caller's bytes and the flag;
            // only its IOException is caught here, and it closes the connection.
            readerSession = new SeosReaderSession(this.connection, data, flag);
        } catch (IOException e) {
            this.connection.close();
            Object[] out;
            decodeStringStatic("",
                    29 + (ViewConfiguration.getJumpTapTimeout() >> 16), out = new Object[1]);
            throw new SecureElementConnectionException(((String) out[0]).intern(), e);
        }
        int flow = flowSeed + 115;
        flowCounter = flow % 128;
        switch (flow % 2 != 0 ? 27 : 81) {
            case 27:
                ((Object) null).hashCode();
                return readerSession;
            default:
                return readerSession;
        }
    }

    public final ScriptResult executeScript(CommandBatch batch) {
        int unused = 2 % 2;
        this.sessionGuard.execute();
        waitForConnection(this.connection, this.totalWaitMillis, this.retryIntervalMillis);
        List results;
        try {
            this.connection.select(getAppletAid(), false);
            // The executor gets a read-only view of batch.commands, so it cannot change the
            // caller's batch while running it.
            results = new SeosOfflineScriptExecutor(this.connection).execute(Collections.unmodifiableList(batch.commands));
        } catch (IOException e) {
            // IO failure during select or execution becomes ApiException with
            // SECURE_ELEMENT_ERROR, keeping the IOException as cause.
            InternalErrorCode code = InternalErrorCode.SECURE_ELEMENT_ERROR;
            long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] out;
            decodeStringStatic("",
                    32 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1), out = new Object[1]);
            throw new ApiException(code, e, ((String) out[0]).intern());
        } finally {
            // Closes on success and on failure alike, so a script run never leaves the connection
            // open, unlike openSession.
            this.connection.close();
        }
        ScriptResult result = new ScriptResult(results);
        int flow = flowSeed + 125;
        flowCounter = flow % 128;
        switch (flow % 2 != 0 ? 47 : 68) {
            case 68:
                return result;
            default:
                int zero = 15 / 0;
                return result;
        }
    }

    public final SecureElementConnection.UninstallResult uninstall(AsynchronousUninstallParameters parameters) {
        int unused = 2 % 2;
        int flow = flowSeed + 65;
        flowCounter = flow % 128;
        if (flow % 2 != 0) {
        }
        // Uninstall does not go through waitForConnection and calls uninstall on the connection in
        // whatever state it is.
        this.sessionGuard.execute();
        SecureElementConnection.UninstallResult result;
        try {
            result = this.connection.uninstall(parameters);
        } catch (Exception e) {
            long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] out;
            decodeStringStatic("",
                    15 + (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1), out = new Object[1]);
            logger.error(((String) out[0]).intern(), e);
            return SecureElementConnection.UninstallResult.FAILED;
        }
        int flow2 = flowCounter + 5;
        flowSeed = flow2 % 128;
        switch (flow2 % 2 == 0 ? 1 : 0) {
            case 0:
                return result;
            default:
                int zero = 64 / 0;
                return result;
        }
    }

    public final boolean removeVault() {
        // Goes through dispatch, which always reaches doRemoveVault; the boxed Boolean it returns
        // is unboxed here. Neither the guard nor waitForConnection is used.
        return (Boolean) dispatch(new Object[]{this}, -1965409555 * -401234983, 1965409555 * -401234983,
                System.identityHashCode(this));
    }

    // Opens the connection once it is free, polling until the time budget runs out.
    private static void waitForConnection(SecureElementConnection connection, int remainingMillis, int retryMillis) {
        do {
            // Check and open happen under the connection's lock, so two threads cannot both see it
            // closed and both open it.
            synchronized (connection) {
                if (!connection.isConnectionOpen()) {
                    // Returns right after opening; the caller now holds the open connection and is
                    // expected to close it.
                    connection.open();
                    return;
                }
            }
            try {
                Object[] out;
                decodeStringStatic("",
                        34 - (android.os.Process.myPid() >> 22), out = new Object[1]);
                logger.debug(((String) out[0]).intern());
                // Sleeping outside the lock lets the current holder close the connection
                // meanwhile.
                Thread.sleep(retryMillis);
            } catch (InterruptedException e) {
                long uptime = SystemClock.uptimeMillis();
                Object[] out;
                decodeStringStatic("",
                        14 + (uptime < 0L ? -1 : uptime == 0L ? 0 : 1), out = new Object[1]);
                logger.warn(((String) out[0]).intern(), e);
            }
        } while ((remainingMillis -= retryMillis) > 0);
        InternalErrorCode code = InternalErrorCode.SDK_BUSY;
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] out;
        decodeStringStatic("",
                41 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), out = new Object[1]);
        // Reached only when every check found the connection still open.
        throw new ApiException(code, ((String) out[0]).intern());
    }

    static void initKeys() {
        key0 = '\u531f';
        key1 = '\uc22c';
        key2 = '\u330a';
        key3 = '\ub9bb';
    }

    private static Object doRemoveVault(Object[] args) {
        // args[0] must be the manager; dispatch passes the array on unchanged.
        SeosSessionManager manager = (SeosSessionManager) args[0];
        int unused = 2 % 2;
        int flow = flowCounter + 23;
        flowSeed = flow % 128;
        if (flow % 2 == 0) {
        }
        // Result comes straight from the connection's removeVault and is returned boxed.
        boolean removed = manager.connection.removeVault();
        int flow2 = flowSeed + 27;
        flowCounter = flow2 % 128;
        switch (flow2 % 2 != 0 ? 1 : 0) {
            case 1:
                ((Object) null).hashCode();
                return removed;
            default:
                return removed;
        }
    }

    // Opaque arithmetic selector; every value leads to doRemoveVault.
    public static Object dispatch(Object[] args, int x, int y, int z) {
        switch (141 * x + -139 * y + -280 * (~(~x | y) | ~(~x | z)) + 140 * (~(~x | z) | ~(~y | z))
                + 140 * (~(~x | ~y | z) | ~(~x | ~z | y) | ~(~y | ~z | x))) {
            default:
                return doRemoveVault(args);
        }
    }

    /**
     * Sets the byte source read by decodeStringDynamic.
     */
    static void initEncoded() {
        encodedBytes = new byte[]{};
        encodedSeed = 138;
    }

    // Decodes an obfuscated string block by block; the round function is looked up reflectively and cached.
    private static void decodeStringStatic(String encoded, int length, Object[] out) {
        try {
            Object source = encoded;
            Object[] result = out;
            int unused = 2 % 2;
            // A non-null string is turned into its char array; chars are then processed two at a
            // time.
            switch (source != null ? 97 : 57) {
                case 57:
                    break;
                default:
                    {
                        int flow = decodeSeed + 91;
                        decodeCounter = flow % 128;
                        switch (flow % 2 != 0 ? 26 : 96) {
                            case 96:
                                source = ((String) source).toCharArray();
                                break;
                            default:
                                source = ((String) source).toCharArray();
                                int nullLength = ((Object[]) null).length;
                                break;
                        }
                        break;
                    }
            }
            char[] chars = (char[]) source;
            int outLength = length;
            CharIndex index = new CharIndex();
            // Output buffer is as long as the input; the final String takes only the first length
            // chars, so length must not exceed it.
            char[] decoded = new char[chars.length];
            index.position = 0;
            char[] block = new char[2];
            // index.position is changed by no line in this method; the loop moves on only through
            // the reflected call below.
            blocks: while (index.position < chars.length) {
                int flow = decodeSeed + 85;
                decodeCounter = flow % 128;
                int sum;
                int round;
                if (flow % 2 != 0) {
                    block[0] = chars[index.position];
                    block[1] = chars[index.position >>> 1];
                    // sum starts at 58224 and drops by 40503 per round, so after 16 rounds it
                    // equals 58224 - 16*40503 = -589824.
                    sum = 58224;
                    round = 1;
                } else {
                    block[0] = chars[index.position];
                    block[1] = chars[index.position + 1];
                    sum = 58224;
                    round = 0;
                }
                Throwable failure;
                while (true) {
                    // Each round first recomputes block[1] from block[0], then block[0] from the
                    // new block[1]; swapping the halves would give a different result.
                    if (round < 16) {
                        char right = block[1];
                        int mixed = block[0] + sum ^ (block[0] << 4) + (char) (int) (key2 ^ 0x4e3f407314d47848L);
                        int shifted = block[0] >>> 5;
                        char roundKey = key3;
                        char updated;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) roundKey;
                            args[2] = shifted;
                            args[1] = mixed;
                            args[0] = (int) right;
                            // The round method is looked up once and cached under this key; both
                            // halves use the same key, so they call the same method.
                            Object cached = ReflectionCache.cache.get(1531987314);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                char typeChar = (char) View.MeasureSpec.getSize(0);
                                int typeOffset = 1397 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(typeChar, typeOffset,
                                        20
                                        - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name;
                                decodeStringDynamic(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                Method found = type.getMethod((String) name[0], int.class, int.class, int.class,
                                        int.class);
                                ReflectionCache.cache.put(1531987314, found);
                                method = found;
                            }
                            // The static method is called with four int arguments and its
                            // Character result is unboxed to the new half.
                            updated = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            // Any failure leaves the round loop with failure set, and it is
                            // rethrown after the loop.
                            failure = t;
                            break;
                        }
                        block[1] = updated;
                        char left = block[0];
                        int mixed2 = block[1] + sum ^ (block[1] << 4) + (char) (int) (key0 ^ 0x4e3f407314d47848L);
                        int shifted2 = block[1] >>> 5;
                        char roundKey2 = key1;
                        char updated2;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) roundKey2;
                            args[2] = shifted2;
                            args[1] = mixed2;
                            args[0] = (int) left;
                            Object cached = ReflectionCache.cache.get(1531987314);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class<?> type = (Class<?>) ReflectionCache.loadClass((char) View.combineMeasuredStates(0,
                                        0), 1396 - TextUtils.indexOf("", '0'),
                                        19 + (ViewConfiguration.getTapTimeout() >> 16));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name;
                                decodeStringDynamic(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                Method found = type.getMethod((String) name[0], int.class, int.class, int.class,
                                        int.class);
                                ReflectionCache.cache.put(1531987314, found);
                                method = found;
                            }
                            updated2 = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                        block[0] = updated2;
                        sum -= 40503;
                        round++;
                        continue;
                    }
                    // Both halves of the finished block are written back at the block's position.
                    decoded[index.position] = block[0];
                    decoded[index.position + 1] = block[1];
                    try {
                        Object[] args = new Object[2];
                        args[1] = index;
                        args[0] = index;
                        // A second method, cached under its own key, is invoked with index as both
                        // arguments after each block.
                        Object cached = ReflectionCache.cache.get(1679226610);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Method found = ((Class<?>) ReflectionCache.loadClass((char) TextUtils.getCapsMode("",
                                    0, 0), 907 + Color.red(0), 16 - TextUtils.indexOf("", "", 0)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(1679226610, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    int flow2 = decodeCounter + 89;
                    decodeSeed = flow2 % 128;
                    switch (flow2 % 2 == 0 ? 86 : 87) {
                        case 87:
                            {
                                int unusedEven = 2 % 2;
                                continue blocks;
                            }
                        default:
                            {
                                int unusedProduct = 3 * 4;
                                continue blocks;
                            }
                    }
                }
                // Method.invoke wraps the called method's exceptions in InvocationTargetException,
                // so the cause is rethrown when present.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Exactly length chars of the decoded buffer become the result.
            result[0] = new String(decoded, 0, outLength);
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables pass out without a throws clause.
            throw rethrow(undeclared);
        }
    }

    private static void decodeStringDynamic(int base, short count, int start, Object[] out) {
        Object[] result = out;
        // value starts at 2*base + 107; length is 1 - 2*count and position is 3 - 2*start.
        int value = 2 * base;
        value += 107;
        byte[] source = encodedBytes;
        int length = 1 - 2 * count;
        int written = 0;
        int position = 3 - 2 * start;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // With null source it begins by subtracting; otherwise it first emits value as a byte.
        if (source == null) {
            previous = position;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        // Emits a byte, reads the next source byte as delta, then sets value to previous minus
        // delta. It stops once written reaches length, so with count 0 only one byte is written
        // and source is never indexed.
        while (true) {
            if (emit != 0) {
                bytes[written] = (byte) value;
                written++;
                position++;
                if (written == length) {
                    // The String(byte[], int) constructor uses each byte as a char's low byte with
                    // high byte 0.
                    result[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                delta = source[position];
                emit = 0;
                continue;
            }
            value = previous + -delta;
            emit = 1;
        }
    }

    /**
     * The cast to T has no runtime check because T is erased, so checked throwables escape
     * undeclared; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
