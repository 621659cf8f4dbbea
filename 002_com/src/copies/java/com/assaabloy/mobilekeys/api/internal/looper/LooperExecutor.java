/*
 * Runs posted work on one dedicated thread that owns an Android Looper, offered as a Scheduler on
 * top of BaseExecutor. create starts that worker and waits until it has stored a Handler in the
 * inherited handler field and released a semaphore permit. Posting and query calls then defer to
 * BaseExecutor, while enqueue and offer pass through the static dispatch method. quitLooper posts
 * a QuitTask that logs and then quits the looper on the worker thread. Log texts and reflective
 * member names are rebuilt at run time from in-class tables, through Methods cached in
 * ReflectionCache.methodCache.
 */
package com.assaabloy.mobilekeys.api.internal.looper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.decoder.state.DecodeCursor;
import com.decoder.state.LoopIndex;
import com.decoder.state.ShiftCursor;
import com.decoder.state.StreamState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

/**
 * Backing {@link Scheduler} based on Looper and Handler.
 */
public class LooperExecutor extends BaseExecutor {
    /**
     * Starts with zero permits, set in the constructor. The worker thread releases one permit
     * after it has created the Handler, and startAndAwait polls it with tryAcquire while the
     * handler is still null.
     */
    private final Semaphore semaphore;
    /**
     * Assigned once in the static initializer from DeviceProbe.getLogger. startAndAwait warns
     * through it directly, and QuitTask reaches it through getLoggerHolder because QuitTask is a
     * separate class.
     */
    private static final Log4KeysLogger logger;

    /**
     * The thread that owns this executor's Looper. The constructor names it and startAndAwait
     * starts it. Thread.start may run only once per Thread, so each executor gets exactly one
     * worker.
     */
    private final Thread worker = new Thread() {
        // Character table read by decodeChars at start plus the running index; an out-of-range
        // start or count fails there with ArrayIndexOutOfBoundsException.
        private static char[] threadChars;
        // Passed unchanged as the seed argument to the second reflective step of decodeChars.
        private static long charKey;
        // These three keys are folded into every character that decryptKeyed produces, each after
        // an XOR with the same long constant.
        private static long xorKey;
        private static int xorIntKey;
        private static char xorCharKey;
        // threadOpaqueIndex and threadOpaqueSeed are only written by the modulo step at the end of
        // run and do not reach any result.
        private static int threadOpaqueIndex;
        private static int threadOpaqueSeed;
        // Byte table that decodeName subtracts from the running byte once the output is longer
        // than one character.
        private static byte[] methodNameBytes;
        private static int methodNameKey;
        // threadCountA and threadCountB are only used for parity tests in this class, and their
        // branches store the same results.
        private static int threadCountA;
        private static int threadCountB;
        // Byte table that decodeKey reads; keyMask is masked to build decodeKey arguments, for
        // example keyMask & 0xbd is 110 & 189 = 44.
        private static byte[] keyBytes;
        private static int keyMask;

        static {
            // Both tables are set here, before any static method of this class can run, because
            // decodeKey and decodeName read them without checking for an unset array.
            initKeyBytes();
            threadCountA = 0;
            threadCountB = 1;
            initMethodNameBytes();
            threadOpaqueIndex = 0;
            threadOpaqueSeed = 1;
            threadChars = new char[]{};
            charKey = 733066908580792685L;
            xorKey = 1080560914056155102L;
            xorIntKey = 210726006;
            xorCharKey = '\u0fde';
        }

        @Override
        public void run() {
            int unused = 2 % 2;
            // Looper.prepare gives this thread its own Looper. It must come before new Handler(),
            // because the no-argument Handler constructor binds to the current thread's Looper and
            // throws a RuntimeException when there is none.
            Looper.prepare();

            // Storing the Handler makes handler non-null, which is the condition that ends the
            // wait loop in startAndAwait.
            LooperExecutor.this.handler = new Handler();
            // The permit is released only after the Handler exists. getPermitsHolder reaches the
            // semaphore through dispatch, so the owning executor's permits are the ones released.
            LooperExecutor.getPermitsHolder(LooperExecutor.this).release();

            // Looper.loop blocks and handles posted messages on this thread until the looper is
            // quit, which happens when QuitTask runs. Code after it runs only once the loop has
            // ended.
            Looper.loop();
            int next = threadOpaqueSeed + 99;
            threadOpaqueIndex = next % 128;
            if (next % 2 != 0) {}
        }

        // Builds a four slot result whose last slot is computed reflectively from the context's data.
        public static Object[] computeState(Context context, int state, int salt) {
            // Every Throwable raised inside, including checked ones from reflection, reaches the
            // outer catch and is rethrown unchecked, so the method needs no throws clause.
            try {
                // stateCopy feeds maskC in each of the three selector expressions below, so the
                // selector differs for each state value.
                int stateCopy = state;
                Throwable failure;
                // Paths that finish normally return from inside this block. break evaluate is
                // taken only when the final reflective call for a result fails, and that leads to
                // the rethrow after the block.
                evaluate: {
                    // Without a context nothing is read reflectively. Slot 1 keeps the unchanged
                    // state and the reflective call gets 0 as its second argument.
                    if (context == null) {
                        // Slots 0, 1 and 3 are one-element int arrays that act as boxes. Slot 2
                        // stays null in every result this method builds.
                        Object[] result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        Object[] resultRef = result;
                        ((int[]) result[0])[0] = state;
                        ((int[]) resultRef[1])[0] = state;
                        resultRef[2] = null;
                        int maskA = 516681108;
                        int maskB = -429857166;
                        int maskC = stateCopy;
                        // Mixes two fixed ints with the incoming state through bitwise terms. The
                        // result is passed as the third argument of the cached three-int method.
                        int selector = 881 * maskA + 881 * maskB
                                + -880 * (~(~maskA | ~maskB) | ~(~maskA | maskC) | ~(~maskB | maskC))
                                + -880 * (maskB | ~(~maskA | ~maskC) | ~(maskA | maskC)) + 880 * ~(maskA | maskC);
                        int intValue;
                        try {
                            // The argument order (salt, 0, selector) matches the three int
                            // parameters that the Method was looked up with.
                            Object[] args = new Object[3];
                            args[2] = selector;
                            args[1] = 0;
                            args[0] = salt;
                            // All three result builders in this method share cache key -92680163.
                            // After the first successful lookup, later calls reuse the same Method
                            // instead of loading the class and rebuilding the name again.
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                char classKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                float length = PointF.length(0.0F, 0.0F);
                                // The owner class is produced by ReflectionCache.loadClass from a
                                // char and two ints, each built from a fixed number plus platform
                                // call results.
                                Class ownerClass = (Class) ReflectionCache.loadClass(classKey,
                                        1843 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                        19 - TextUtils.lastIndexOf("", '0', 0, 0));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] nameOut;
                                // With size 0, as passed here, decodeName returns a one-character
                                // name without reading methodNameBytes.
                                decodeName(zero, zeroCopy, (byte) zeroCopy, nameOut = new Object[1]);
                                Method method = ownerClass.getMethod((String) nameOut[0], int.class, int.class,
                                        int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            // A null receiver means the Method must be static. Unboxing the result
                            // to Integer fails with ClassCastException or NullPointerException if
                            // the method returns something else or null, and that failure takes
                            // the break evaluate path.
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break evaluate;
                        }
                        ((int[]) resultRef[3])[0] = intValue;
                        return result;
                    }
                    // Any failure while gathering data in this block stores error and breaks out
                    // to the fallback result after the block, so these failures never reach the
                    // caller.
                    verify: {
                        Object[] expected;
                        Object[] signatures;
                        int count;
                        int index;
                        Throwable error;
                        try {
                            // The element type named by decodeChars decides what the two-slot
                            // array accepts; storing an object of another type would raise
                            // ArrayStoreException.
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Object[] typeName;
                            decodeChars(38 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    -1 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    (char) (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                    typeName = new Object[1]);
                            Object[] pair = (Object[]) Array.newInstance(
                                    Class.forName(((String) typeName[0]).intern()), 2);
                            int keyOffset = 920288124 - TextUtils.indexOf("", "");
                            float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Object[] firstText;
                            // decryptKeyed produces the string that is passed to the first
                            // object's String constructor.
                            decryptKeyed(keyOffset, "\0\0\0\0",
                                    (char) (136 - (complexToFraction1 > 0.0F ? 1
                                            : complexToFraction1 == 0.0F ? 0 : -1)),
                                    "",
                                    "", firstText = new Object[1]);
                            String firstValue = ((String) firstText[0]).intern();
                            Object first;
                            try {
                                // The first expected object is created through the
                                // public-or-declared String constructor of a class whose name
                                // comes from decodeChars.
                                Object[] firstArgs = {firstValue};
                                Object[] firstType;
                                decodeChars(37 - TextUtils.indexOf("", '0', 0), KeyEvent.keyCodeFromString(""),
                                        (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                        firstType = new Object[1]);
                                first = Class.forName(((String) firstType[0]).intern())
                                        .getDeclaredConstructor(String.class).newInstance(firstArgs);
                            } catch (Throwable e) {
                                // Method.invoke and Constructor.newInstance wrap the callee's
                                // exception in InvocationTargetException. Rethrowing getCause
                                // passes on the callee's own exception, and the exception itself
                                // is rethrown when there is no cause.
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            pair[0] = first;
                            // The second expected object is built the same way as the first, from
                            // a second decoded string and a decoded class name.
                            int secondLength = 31 - TextUtils.indexOf("", "", 0);
                            float complexToFraction2 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Object[] secondText;
                            decodeChars(secondLength,
                                    38 - (complexToFraction2 > 0.0F ? 1 : complexToFraction2 == 0.0F ? 0 : -1),
                                    (char) (30992 - ExpandableListView.getPackedPositionGroup(0L)),
                                    secondText = new Object[1]);
                            String secondValue = ((String) secondText[0]).intern();
                            Object second;
                            try {
                                Object[] secondArgs = {secondValue};
                                float minVolume = AudioTrack.getMinVolume();
                                Object[] secondType;
                                decodeChars(38 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), Color.red(0),
                                        (char) (16777216 + Color.rgb(0, 0, 0)), secondType = new Object[1]);
                                second = Class.forName(((String) secondType[0]).intern())
                                        .getDeclaredConstructor(String.class).newInstance(secondArgs);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            pair[1] = second;
                            // expected keeps both objects; the inner loop below compares each
                            // parsed key against exactly these two slots.
                            expected = pair;
                            Object provider;
                            try {
                                Object[] ownerName;
                                // provider is the return value of a no-argument method, called on
                                // context, whose class and name are both decoded.
                                decryptKeyed(-700195494 + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                        "\0\0\0\0",
                                        (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                        "",
                                        "", ownerName = new Object[1]);
                                Class ownerClass = Class.forName(((String) ownerName[0]).intern());
                                Object[] methodName;
                                decryptKeyed(-1592405450 - Color.red(0), "\0\0\0\0",
                                        (char) (14493 - Gravity.getAbsoluteGravity(0, 0)),
                                        "",
                                        "", methodName = new Object[1]);
                                provider = ownerClass.getMethod(((String) methodName[0]).intern(), null)
                                        .invoke(context, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            Object identifier;
                            try {
                                Object[] ownerName;
                                // identifier comes from a second no-argument method on context, in
                                // the same way as provider.
                                decryptKeyed(-700195494 + KeyEvent.keyCodeFromString(""), "\0\0\0\0",
                                        (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                        "",
                                        "", ownerName = new Object[1]);
                                Class ownerClass = Class.forName(((String) ownerName[0]).intern());
                                int offset = ViewConfiguration.getFadingEdgeLength() >> 16;
                                float maxVolume = AudioTrack.getMaxVolume();
                                Object[] methodName;
                                decryptKeyed(offset, "\0\0\0\0",
                                        (char) (51845 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                        "",
                                        "", methodName = new Object[1]);
                                identifier = ownerClass.getMethod(((String) methodName[0]).intern(), null)
                                        .invoke(context, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            Object info;
                            try {
                                // infoArgs are ordered (identifier, 64) to match the (String, int)
                                // signature looked up below, so identifier must be a String or
                                // invoke fails with IllegalArgumentException.
                                Object[] infoArgs = new Object[2];
                                infoArgs[1] = 64;
                                infoArgs[0] = identifier;
                                int offset = 1180568807 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Object[] ownerName;
                                decryptKeyed(offset, "\0\0\0\0",
                                        (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                        "",
                                        "", ownerName = new Object[1]);
                                Class ownerClass = Class.forName(((String) ownerName[0]).intern());
                                Object[] methodName;
                                decodeChars(14 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        68 - TextUtils.indexOf("", '0'),
                                        (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                        methodName = new Object[1]);
                                // info is the result of calling that two-argument method on
                                // provider.
                                info = ownerClass.getMethod(((String) methodName[0]).intern(), String.class, int.class)
                                        .invoke(provider, infoArgs);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            Object[] fieldOwnerName;
                            // Reads a public field by decoded name from info. The field value must
                            // be an Object array, whose length bounds the scan below.
                            decryptKeyed(View.resolveSizeAndState(0, 0, 0), "\0\0\0\0",
                                    (char) (63782 - TextUtils.indexOf("", "", 0)),
                                    "",
                                    "", fieldOwnerName = new Object[1]);
                            Class fieldOwner = Class.forName(((String) fieldOwnerName[0]).intern());
                            Object[] fieldName;
                            decryptKeyed(Color.argb(0, 0, 0, 0), "\0\0\0\0", (char) Gravity.getAbsoluteGravity(0, 0),
                                    "",
                                    "", fieldName = new Object[1]);
                            count = (signatures = (Object[]) fieldOwner.getField(((String) fieldName[0]).intern())
                                    .get(info)).length;
                            index = 0;
                        } catch (Throwable e) {
                            error = e;
                            break verify;
                        }
                        // Each pass handles one array entry. It gets a factory from a static
                        // method that takes a decoded name, gets bytes from a no-argument method
                        // on the entry, then parses those bytes through the factory.
                        scan: while (true) {
                            Object parsed;
                            Object[] candidates;
                            int pairIndex;
                            try {
                                // Running out of entries without a match leaves the scan and
                                // reaches the fallback result with the state unchanged.
                                if (index >= count) {
                                    break;
                                }
                                Object entry = signatures[index];
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Object[] factoryType;
                                // The factory lookup runs again for every entry rather than once
                                // before the loop.
                                decryptKeyed(1304297854 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        "\0\0\0\0",
                                        (char) (34948
                                                - (currentThreadTimeMillis < -1L ? -1
                                                        : currentThreadTimeMillis == -1L ? 0 : 1)),
                                        "", "", factoryType = new Object[1]);
                                String factoryName = ((String) factoryType[0]).intern();
                                Object factory;
                                try {
                                    Object[] factoryArgs = {factoryName};
                                    Object[] ownerName;
                                    decodeChars(37 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                            83 - KeyEvent.keyCodeFromString(""), (char) TextUtils.getOffsetBefore("", 0),
                                            ownerName = new Object[1]);
                                    Class ownerClass = Class.forName(((String) ownerName[0]).intern());
                                    Object[] methodName;
                                    decryptKeyed(1050471425 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                            "\0\0\0\0",
                                            (char) TextUtils.indexOf("", ""),
                                            "",
                                            "", methodName = new Object[1]);
                                    factory = ownerClass.getMethod(((String) methodName[0]).intern(), String.class)
                                            .invoke(null, factoryArgs);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                byte[] encoded;
                                try {
                                    Object[] ownerName;
                                    decryptKeyed(ViewConfiguration.getMaximumFlingVelocity() >> 16, "\0\0\0\0",
                                            (char) (63044 + ImageFormat.getBitsPerPixel(0)),
                                            "",
                                            "", ownerName = new Object[1]);
                                    Class ownerClass = Class.forName(((String) ownerName[0]).intern());
                                    Object[] methodName;
                                    decryptKeyed(46121721 + Color.green(0), "\0\0\0\0",
                                            (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                            "",
                                            "", methodName = new Object[1]);
                                    encoded = (byte[]) ownerClass.getMethod(((String) methodName[0]).intern(), null)
                                            .invoke(entry, null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                // The parse method is looked up with an InputStream parameter, so
                                // the raw bytes are wrapped in a ByteArrayInputStream.
                                ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                                Object generated;
                                try {
                                    Object[] streamArgs = {stream};
                                    int typeLength = 37 + View.resolveSizeAndState(0, 0, 0);
                                    int typeOffset = 83 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Object[] ownerName;
                                    decodeChars(typeLength, typeOffset,
                                            (char) (packedPositionForGroup < 0L ? -1
                                                    : packedPositionForGroup == 0L ? 0 : 1),
                                            ownerName = new Object[1]);
                                    Class ownerClass = Class.forName(((String) ownerName[0]).intern());
                                    Object[] methodName;
                                    decodeChars(19 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                            120 + TextUtils.indexOf("", "", 0, 0),
                                            (char) (-16777216 - Color.rgb(0, 0, 0)),
                                            methodName = new Object[1]);
                                    generated = ownerClass.getMethod(((String) methodName[0]).intern(),
                                            InputStream.class).invoke(factory, streamArgs);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                parsed = generated;
                                candidates = expected;
                                int pairCount = expected.length;
                                pairIndex = 0;
                            } catch (Throwable e) {
                                error = e;
                                // A failure anywhere in preparing an entry ends the whole scan,
                                // not just that entry.
                                break;
                            }
                            // Walks candidates 0 and 1. The fixed bound of 2 equals the length of
                            // the pair array built above.
                            while (true) {
                                try {
                                    if (pairIndex < 2) {
                                        Object candidate = candidates[pairIndex];
                                        Object key;
                                        try {
                                            Object[] ownerName;
                                            decryptKeyed(ViewConfiguration.getTouchSlop() >> 8, "\0\0\0\0",
                                                    (char) TextUtils.indexOf("", "", 0, 0),
                                                    "",
                                                    "", ownerName = new Object[1]);
                                            Class ownerClass = Class.forName(((String) ownerName[0]).intern());
                                            Object[] methodName;
                                            decryptKeyed(954829019 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                    "\0\0\0\0",
                                                    (char) TextUtils.getTrimmedLength(""),
                                                    "",
                                                    "", methodName = new Object[1]);
                                            // The key is fetched from parsed again for each
                                            // candidate through a no-argument method.
                                            key = ownerClass.getMethod(((String) methodName[0]).intern(), null)
                                                    .invoke(parsed, null);
                                        } catch (Throwable e) {
                                            Throwable cause = e.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw e;
                                        }
                                        // The candidate's equals decides the comparison, and the
                                        // first entry and candidate that match end the method.
                                        if (candidate.equals(key)) {
                                            // On a match only slot 1 changes, to state with its
                                            // low bit flipped: state 6 gives 7 and state 7 gives
                                            // 6.
                                            int flipped = state ^ 1;
                                            Object[] matched = new Object[4];
                                            matched[0] = new int[1];
                                            matched[1] = new int[1];
                                            matched[3] = new int[1];
                                            Object[] matchedRef = matched;
                                            ((int[]) matched[0])[0] = state;
                                            ((int[]) matchedRef[1])[0] = flipped;
                                            matchedRef[2] = null;
                                            int maskA = 275664630;
                                            int maskB = -188840688;
                                            int maskC = stateCopy;
                                            int selector = 319 * maskA + -317 * maskB + -318 * (~maskB | ~(~maskA | maskC))
                                                    + 318 * (~(~maskB | maskC) | ~(~maskC | maskA | maskB))
                                                    + 318 * (~(~maskB | ~maskC | maskA) | ~(maskA | maskB | maskC));
                                            int intValue;
                                            try {
                                                Object[] args = new Object[3];
                                                args[2] = selector;
                                                // A match passes 16 as the second argument where the
                                                // other two results pass 0, and it uses its own
                                                // selector constants.
                                                args[1] = 16;
                                                args[0] = salt;
                                                Object cached = ReflectionCache.methodCache.get(-92680163);
                                                Object target;
                                                if (cached != null) {
                                                    target = cached;
                                                } else {
                                                    Class ownerClass = (Class) ReflectionCache.loadClass(
                                                            (char) TextUtils.getCapsMode("", 0, 0),
                                                            1843 + KeyEvent.getDeadChar(0, 0),
                                                            21 + TextUtils.indexOf("", '0'));
                                                    byte zero = (byte) 0;
                                                    byte zeroCopy = (byte) zero;
                                                    Object[] nameOut;
                                                    decodeName(zero, zeroCopy, (byte) zeroCopy, nameOut = new Object[1]);
                                                    Method method = ownerClass.getMethod((String) nameOut[0], int.class,
                                                            int.class, int.class);
                                                    ReflectionCache.methodCache.put(-92680163, method);
                                                    target = method;
                                                }
                                                intValue = (Integer) ((Method) target).invoke(null, args);
                                            } catch (Throwable e) {
                                                // A failure here is rethrown into the catch of the
                                                // enclosing try, which sets error and breaks scan,
                                                // so a failed call on the match path yields the
                                                // fallback result instead of an exception.
                                                Throwable cause = e.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw e;
                                            }
                                            ((int[]) matchedRef[3])[0] = intValue;
                                            return matched;
                                        }
                                        // No match with this candidate, so the next of the two is
                                        // tried.
                                        pairIndex++;
                                        continue;
                                    }
                                } catch (Throwable e) {
                                    error = e;
                                    break scan;
                                }
                                // Neither candidate matched this entry. index moves on and the
                                // break returns to the top of the scan loop.
                                index++;
                                break;
                            }
                        }
                    }
                    // Fallback result, reached when a context was given but nothing matched or
                    // anything failed while scanning. Its layout is the same as the null-context
                    // result, with the state unchanged in slot 1.
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] resultRef = result;
                    ((int[]) result[0])[0] = state;
                    ((int[]) resultRef[1])[0] = state;
                    resultRef[2] = null;
                    int maskA = 39922586;
                    int maskB = 46901356;
                    int maskC = stateCopy;
                    int selector = -519 * maskA + 521 * maskB + 520 * (~(~maskA | ~maskB | ~maskC) | ~(maskB | maskC))
                            + -1040 * (~(~maskB | ~maskC) | ~(maskA | maskC))
                            + 520 * (~(~maskA | ~maskC) | ~(~maskB | maskA) | ~(maskA | maskC));
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = selector;
                        args[1] = 0;
                        args[0] = salt;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class ownerClass = (Class) ReflectionCache.loadClass((char) (-1
                                    + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                                    1844 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    20 + TextUtils.getTrimmedLength(""));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut;
                            decodeName(zero, zeroCopy, (byte) zeroCopy, nameOut = new Object[1]);
                            Method method = ownerClass.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        intValue = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        // Only a failure of this last call is rethrown to the caller. Failures in
                        // the verify block were already absorbed above.
                        failure = e;
                        break evaluate;
                    }
                    ((int[]) resultRef[3])[0] = intValue;
                    return result;
                }
                // Unwraps InvocationTargetException the same way as the inner handlers, so callers
                // see the invoked method's own exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                // Passes any Throwable on without wrapping; rethrowUnchecked never returns, and
                // the throw keyword just satisfies the compiler.
                throw rethrowUnchecked(undeclared);
            }
        }

        // Sets the byte table and key that decodeName uses; it is called from the static
        // initializer before any decoding.
        static void initMethodNameBytes() {
            methodNameBytes = new byte[]{};
            methodNameKey = 143;
        }

        // Sets the byte table and mask that decodeKey and decodeChars use; it is called first in
        // the static initializer.
        static void initKeyBytes() {
            keyBytes = new byte[]{};
            keyMask = 110;
        }

        // Decodes a reflective method name into out[0].
        private static void decodeName(short base, short start, byte size, Object[] out) {
            // Produces 3 * size + 1 bytes. The first byte is 101 - 4 * base, and each later byte
            // is the previous byte minus methodNameBytes at an index that starts at 3 - 4 * start
            // and then counts up. Every call in this class passes size 0, so length is 1 and the
            // loop returns after one byte.
            Object[] result = out;
            int index = 3 - 4 * start;
            int length = 3 * size;
            length++;
            int position = 0;
            int current = 101 - 4 * base;
            byte[] source = methodNameBytes;
            byte[] buffer = new byte[length];
            int left = 0;
            int right = 0;
            int ready;
            // With no table the first byte is not taken from base; the code goes straight to the
            // subtract step with left = length and right = index, so the first byte becomes length
            // - index.
            if (source == null) {
                left = length;
                right = index;
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready != 0) {
                    buffer[position] = (byte) current;
                    position++;
                    index++;
                    if (position == length) {
                        // The String(byte[], int hibyte) constructor makes each char from one byte
                        // with a high byte of 0, so bytes 0 to 255 map directly to chars U+0000 to
                        // U+00FF.
                        result[0] = new String(buffer, 0);
                        return;
                    }
                    left = current;
                    right = source[index];
                    ready = 0;
                    continue;
                }
                current = left + -right;
                ready = 1;
            }
        }

        // Decodes count chars of the char table starting at start into out[0].
        private static void decodeChars(int count, int start, char key, Object[] out) throws Throwable {
            // Runs in two passes. The first turns count chars of threadChars, starting at start,
            // into longs through two cached reflective steps. The second narrows each long to a
            // char and builds the string in out[0].
            Object[] result = out;
            int unused = 2 % 2;
            int size = count;
            int base = start;
            char keyChar = key;
            DecodeCursor cursor = new DecodeCursor();
            // One long per output char, filled in position order by the first pass.
            long[] values = new long[size];
            cursor.index = 0;
            while (true) {
                Throwable failure;
                // The first pass runs while cursor.index is below size; the default branch then
                // starts the second pass.
                switch (cursor.index < size ? 58 : 0) {
                    case 58:
                        {
                            int position = cursor.index;
                            // This read is outside any try, so a start + count beyond
                            // threadChars.length throws ArrayIndexOutOfBoundsException directly
                            // out of decodeChars.
                            char encoded = threadChars[base + cursor.index];
                            long stage;
                            try {
                                // First stage: the char as an int goes to a static method
                                // returning a long, cached under -1686882066.
                                Object[] args = {(int) encoded};
                                Object cached = ReflectionCache.methodCache.get(-1686882066);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class ownerClass = (Class) ReflectionCache.loadClass((char) (47458
                                            + ImageFormat.getBitsPerPixel(0)),
                                            1149 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                            19 + TextUtils.indexOf("", ""));
                                    byte minusOne = (byte) -1;
                                    Object[] nameOut;
                                    // All decodeKey calls in this class pass size 0, so each
                                    // produces a one-character name.
                                    decodeKey((byte) 45, minusOne, (byte) (minusOne + 1), nameOut = new Object[1]);
                                    Method method = ownerClass.getMethod((String) nameOut[0], int.class);
                                    ReflectionCache.methodCache.put(-1686882066, method);
                                    target = method;
                                }
                                stage = (Long) ((Method) target).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            long indexValue = cursor.index;
                            long seed = charKey;
                            long decoded;
                            try {
                                // Second stage: the arguments (stage, position, charKey, key)
                                // match the (long, long, long, int) lookup, and the returned long
                                // is the value stored for this position.
                                Object[] args = new Object[4];
                                args[3] = (int) keyChar;
                                args[2] = seed;
                                args[1] = indexValue;
                                args[0] = stage;
                                Object cached = ReflectionCache.methodCache.get(-489853958);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    char classKey = (char) (58376 + (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1));
                                    int classIndex = 1021 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    Class ownerClass = (Class) ReflectionCache.loadClass(classKey, classIndex,
                                            17 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                                    byte minusOne = (byte) -1;
                                    Object[] nameOut;
                                    decodeKey((byte) 43, minusOne, (byte) (minusOne + 1), nameOut = new Object[1]);
                                    Method method = ownerClass.getMethod((String) nameOut[0], long.class, long.class,
                                            long.class, int.class);
                                    ReflectionCache.methodCache.put(-489853958, method);
                                    target = method;
                                }
                                decoded = (Long) ((Method) target).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            values[position] = decoded;
                            // The only step in the first pass that can move cursor.index is this
                            // reflective call, which gets the cursor as both arguments, so the
                            // loop depends on it to advance.
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Object cached = ReflectionCache.methodCache.get(-1271829362);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char classKey = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                                    int classIndex = 1286 + (ViewConfiguration.getWindowTouchSlop() >> 8);
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class ownerClass = (Class) ReflectionCache.loadClass(classKey, classIndex,
                                            27 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                    // keyMask & 0xbd is 110 & 189 = 44, the base argument passed
                                    // to decodeKey.
                                    byte mask = (byte) (keyMask & 0xbd);
                                    byte minusOne = (byte) -1;
                                    Object[] nameOut;
                                    decodeKey(mask, minusOne, (byte) (minusOne + 1), nameOut = new Object[1]);
                                    Method method = ownerClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1271829362, method);
                                    target = method;
                                }
                                ((Method) target).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            // The parity test only updates counters; both branches continue with
                            // the next position.
                            int next = threadCountA + 69;
                            threadCountB = next % 128;
                            if (next % 2 == 0) {
                                int filler = 3 - 5;
                                continue;
                            }
                            int filler = 2 % 2;
                            continue;
                        }
                    default:
                        {
                            // Second pass: cursor.index is reset to 0 before the chars are filled
                            // in.
                            char[] decodedChars = new char[values.length];
                            cursor.index = 0;
                            int spare = 2 % 2;
                            while (true) {
                                switch (cursor.index < size ? 1 : 0) {
                                    case 0:
                                        result[0] = new String(decodedChars);
                                        return;
                                    default:
                                        {
                                            int next = threadCountA + 57;
                                            threadCountB = next % 128;
                                            if (next % 2 == 0) {
                                                // The cast (char)(int) keeps the low 16 bits of each
                                                // long: 0x10041 becomes 0x0041.
                                                decodedChars[cursor.index] = (char) (int) values[cursor.index];
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = cursor;
                                                    args[0] = cursor;
                                                    Object cached = ReflectionCache.methodCache.get(-1271829362);
                                                    Object target;
                                                    if (cached != null) {
                                                        target = cached;
                                                    } else {
                                                        Class ownerClass = (Class) ReflectionCache.loadClass(
                                                                (char) (ViewConfiguration.getMaximumDrawingCacheSize()
                                                                        >> 24), 1286 - View.MeasureSpec.getMode(0),
                                                                26 - TextUtils.lastIndexOf("", '0', 0, 0));
                                                        byte mask = (byte) (keyMask & 0xbd);
                                                        byte minusOne = (byte) -1;
                                                        Object[] nameOut;
                                                        decodeKey(mask, minusOne, (byte) (minusOne + 1),
                                                                nameOut = new Object[1]);
                                                        Method method = ownerClass.getMethod((String) nameOut[0],
                                                                Object.class, Object.class);
                                                        ReflectionCache.methodCache.put(-1271829362, method);
                                                        target = method;
                                                    }
                                                    ((Method) target).invoke(null, args);
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break;
                                                }
                                                try {
                                                    int length = ((Object[]) null).length;
                                                    continue;
                                                } catch (Throwable e) {
                                                    throw e;
                                                }
                                            }
                                            // Stores the narrowed char, then advances cursor
                                            // through the same reflective call as the first pass.
                                            decodedChars[cursor.index] = (char) (int) values[cursor.index];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = cursor;
                                                args[0] = cursor;
                                                Object cached = ReflectionCache.methodCache.get(-1271829362);
                                                Object target;
                                                if (cached != null) {
                                                    target = cached;
                                                } else {
                                                    char classKey = (char) View.getDefaultSize(0, 0);
                                                    long packedPositionForChild = ExpandableListView
                                                            .getPackedPositionForChild(0, 0);
                                                    Class ownerClass = (Class) ReflectionCache.loadClass(classKey,
                                                            1285 - (packedPositionForChild < 0L ? -1
                                                                    : packedPositionForChild == 0L ? 0 : 1),
                                                            27 - TextUtils.indexOf("", "", 0, 0));
                                                    byte mask = (byte) (keyMask & 0xbd);
                                                    byte minusOne = (byte) -1;
                                                    Object[] nameOut;
                                                    decodeKey(mask, minusOne, (byte) (minusOne + 1),
                                                            nameOut = new Object[1]);
                                                    Method method = ownerClass.getMethod((String) nameOut[0],
                                                            Object.class, Object.class);
                                                    ReflectionCache.methodCache.put(-1271829362, method);
                                                    target = method;
                                                }
                                                ((Method) target).invoke(null, args);
                                                continue;
                                            } catch (Throwable e) {
                                                failure = e;
                                                break;
                                            }
                                        }
                                }
                                break;
                            }
                            break;
                        }
                }
                // Each reflective failure breaks out of its switch to here.
                // InvocationTargetException is unwrapped to its cause before the rethrow.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        }

        // Decodes data with the keyed table stream into out[0].
        private static void decryptKeyed(int shift, String table, char seed, String data, String key, Object[] out)
                throws Throwable {
            // Turns key, data and table into char arrays. A null key, data or table stays null and
            // fails later when the code takes its length.
            Object keyValue = key;
            Object dataValue = data;
            Object tableValue = table;
            Object[] result = out;
            int unused = 2 % 2;
            int opaque = threadCountB + 13;
            threadCountA = opaque % 128;
            if (opaque % 2 != 0) {}
            if (keyValue != null) {
                int branch = threadCountA + 45;
                threadCountB = branch % 128;
                if (branch % 2 == 0) {
                    keyValue = ((String) keyValue).toCharArray();
                    try {
                        ((Object) null).hashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    keyValue = ((String) keyValue).toCharArray();
                }
            }
            // keyChars is null only if key was null.
            char[] keyChars = (char[]) keyValue;
            switch (dataValue != null ? 0 : 1) {
                case 0:
                    dataValue = ((String) dataValue).toCharArray();
                    break;
                default:
                    break;
            }
            char[] dataChars = (char[]) dataValue;
            switch (tableValue != null ? 48 : 31) {
                case 31:
                    break;
                default:
                    {
                        int branch = threadCountA + 39;
                        threadCountB = branch % 128;
                        switch (branch % 2 == 0 ? 1 : 0) {
                            case 1:
                                tableValue = ((String) tableValue).toCharArray();
                                try {
                                    int length = ((Object[]) null).length;
                                    break;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            default:
                                tableValue = ((String) tableValue).toCharArray();
                                break;
                        }
                        break;
                    }
            }
            char[] tableChars = (char[]) tableValue;
            int shiftCopy = shift;
            char[] tableRef = tableChars;
            char seedChar = seed;
            char[] dataRef = dataChars;
            char[] keyRef = keyChars;
            // StreamState carries the output index and the value that the reflective state update
            // leaves behind, which becomes the next key char.
            StreamState state = new StreamState();
            // The work arrays are changed on every step, so the code uses copies of the arrays
            // made from the arguments.
            char[] keyWork = new char[keyRef.length];
            char[] tableWork = new char[tableRef.length];
            System.arraycopy(keyRef, 0, keyWork, 0, keyWork.length);
            System.arraycopy(tableRef, 0, tableWork, 0, tableWork.length);
            // These two writes come before the loop: key must have at least one char and table at
            // least three, or ArrayIndexOutOfBoundsException is thrown before any output.
            keyWork[0] ^= seedChar;
            tableWork[2] += (char) shiftCopy;
            int size = dataRef.length;
            char[] output = new char[size];
            state.index = 0;
            int spare = 2 % 2;
            // Produces one output char per data char; empty data leaves the loop untouched and
            // gives an empty string.
            while (state.index < size) {
                int loopBranch = threadCountA + 59;
                threadCountB = loopBranch % 128;
                if (loopBranch % 2 == 0) {}
                Throwable failure;
                step: {
                    int tableIndex;
                    int keyIndex;
                    try {
                        Object[] args = {state};
                        Object cached = ReflectionCache.methodCache.get(-2147178761);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class ownerClass = (Class) ReflectionCache.loadClass((char) Color.red(0),
                                    1378 + Color.red(0), 19 - View.combineMeasuredStates(0, 0));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] nameOut;
                            decodeKey(zero, minusOne, (byte) (minusOne + 1), nameOut = new Object[1]);
                            Method method = ownerClass.getMethod((String) nameOut[0], Object.class);
                            ReflectionCache.methodCache.put(-2147178761, method);
                            target = method;
                        }
                        // The table index comes from a one-argument static method that receives
                        // the state, cached under -2147178761.
                        tableIndex = (Integer) ((Method) target).invoke(null, args);
                        Object[] secondArgs = {state};
                        Object secondCached = ReflectionCache.methodCache.get(-1346553599);
                        Object secondTarget;
                        if (secondCached != null) {
                            secondTarget = secondCached;
                        } else {
                            char classKey = (char) Color.blue(0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class ownerClass = (Class) ReflectionCache.loadClass(classKey,
                                    1530 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    18 - (ViewConfiguration.getTapTimeout() >> 16));
                            // keyMask & 3 is 110 & 3 = 2, so offsetByte is -1 and the size passed
                            // to decodeKey is 0.
                            byte mask = (byte) (keyMask & 3);
                            byte offsetByte = (byte) (mask - 3);
                            Object[] nameOut;
                            decodeKey(mask, offsetByte, (byte) (offsetByte + 1), nameOut = new Object[1]);
                            Method method = ownerClass.getMethod((String) nameOut[0], Object.class);
                            ReflectionCache.methodCache.put(-1346553599, method);
                            secondTarget = method;
                        }
                        // The key index comes from a second state-based method, cached under
                        // -1346553599. It must be within both keyWork and tableWork, because both
                        // are indexed with it below.
                        keyIndex = (Integer) ((Method) secondTarget).invoke(null, secondArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    int keyPos = keyIndex;
                    // The key char used here cycles through the first four key positions: output
                    // index 5 uses keyWork[1]. The key must therefore have at least four chars
                    // once data is longer than one.
                    int scaled = keyWork[state.index % 4] * 32718;
                    char tableChar = tableWork[tableIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = scaled;
                        args[0] = state;
                        Object cached = ReflectionCache.methodCache.get(-1500492389);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char classKey = (char) TextUtils.indexOf("", "", 0);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class ownerClass = (Class) ReflectionCache.loadClass(classKey,
                                    2022 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                    19 - TextUtils.lastIndexOf("", '0'));
                            byte one = (byte) 1;
                            byte negOne = (byte) -one;
                            Object[] nameOut;
                            decodeKey(one, negOne, (byte) (negOne + 1), nameOut = new Object[1]);
                            Method method = ownerClass.getMethod((String) nameOut[0], Object.class, int.class,
                                    int.class);
                            ReflectionCache.methodCache.put(-1500492389, method);
                            target = method;
                        }
                        ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    int scaled2 = keyWork[keyPos] * 32718;
                    char tableChar2 = tableWork[tableIndex];
                    char mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) tableChar2;
                        args[0] = scaled2;
                        Object cached = ReflectionCache.methodCache.get(-1551595854);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char classKey = (char) View.resolveSizeAndState(0, 0, 0);
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Method method = ((Class) ReflectionCache.loadClass(classKey,
                                    2194 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                    20 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(-1551595854, method);
                            target = method;
                        }
                        // Combines the scaled key char at keyPos with the table char into one
                        // char, cached under -1551595854.
                        mixed = (Character) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    // The table and the key both change as the loop runs, so each output char
                    // depends on every earlier step and the same inputs always give the same
                    // output.
                    tableWork[keyPos] = mixed;
                    keyWork[keyPos] = state.value;
                    // Only the low 16 bits of the whole XOR survive the final cast to char, so
                    // only the low 16 bits of each constant term change the output.
                    output[state.index] = (char) (int) (dataRef[state.index] ^ keyWork[keyPos]
                            ^ (xorKey ^ 0xefeec6d207d0fdeL)
                            ^ (int) (xorIntKey ^ 0xefeec6d207d0fdeL) ^ (char) (int) (xorCharKey ^ 0xefeec6d207d0fdeL));
                    // The counter steps after the increment do not affect the output.
                    state.index++;
                    int after = threadCountA + 47;
                    threadCountB = after % 128;
                    if (after % 2 == 0) {}
                    int spare2 = 2 % 2;
                    continue;
                }
                // Any failed reflective step ends decoding and rethrows the callee's own exception
                // when one is wrapped.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            result[0] = new String(output);
        }

        // Decodes a reflective method name into out[0].
        private static void decodeKey(byte base, int index, byte size, Object[] out) {
            // Produces 1 - 3 * size bytes. The first byte is 116 - base, and each later byte
            // subtracts keyBytes at an index that starts at index + 4 and then counts up. With
            // size 0, as every caller passes, last drops to 0 and the loop returns after one byte
            // without reading keyBytes.
            Object[] result = out;
            byte[] source = keyBytes;
            index += 4;
            int current = 116 - base;
            int last = 1 - 3 * size;
            int position = -1;
            // A negative size lengthens the output: size -1 gives a four-byte buffer and last
            // becomes 3.
            byte[] buffer = new byte[last];
            last--;
            int left = 0;
            int right = 0;
            int ready;
            // With no table the first byte is 116 - base minus last, because the subtract step
            // runs first.
            if (source == null) {
                left = current;
                right = last;
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready != 0) {
                    position++;
                    index++;
                    buffer[position] = (byte) current;
                    if (position == last) {
                        result[0] = new String(buffer, 0);
                        return;
                    }
                    left = current;
                    right = source[index];
                    ready = 0;
                    continue;
                }
                current = left + -right;
                ready = 1;
            }
        }
    };
    /**
     * Char table that decryptString slices from, after mapping each char through a reflective
     * step. It is set by initChars in the static initializer.
     */
    private static char[] chars;
    /**
     * These four counters are only changed by modulo steps in this class and never reach a
     * returned value.
     */
    private static int opaqueIndex;
    private static int opaqueSeed;
    private static int countA;
    private static int countB;
    /**
     * Byte table that decodeMethodName subtracts from; it is set by initBytes.
     */
    private static byte[] nameBytes;
    private static int nameKey;

    static {
        // The tables are set before the logger is fetched, so decoding helpers can run as soon as
        // the class is initialized.
        LooperExecutor.initBytes();
        countA = 0;
        countB = 1;
        opaqueIndex = 0;
        opaqueSeed = 1;
        LooperExecutor.initChars();
        logger = DeviceProbe.getLogger(LooperExecutor.class);
        // With opaqueIndex just set to 0, next is 109, so opaqueSeed becomes 109 and the odd value
        // selects the plain default branch.
        int next = opaqueIndex + 109;
        opaqueSeed = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    int zero = 27 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }

    /**
     * Private, so create is the only way to build one. The thread is named before it starts, and
     * zero initial permits make tryAcquire fail until the worker releases a permit.
     */
    private LooperExecutor(final String n) {
        worker.setName(n);
        semaphore = new Semaphore(0);
    }

    /**
     * Returns only after startAndAwait has seen a non-null handler, so posting to the result right
     * away reaches the worker's Looper.
     */
    public static final Scheduler create(final String n) {
        int unused = 2 % 2;
        Scheduler scheduler = new LooperExecutor(n).startAndAwait();
        int next = opaqueSeed + 81;
        opaqueIndex = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    int length = ((Object[]) null).length;
                    return scheduler;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return scheduler;
        }
    }

    /**
     * The QuitTask is appended to the worker's message queue, so messages already queued ahead of
     * it are handled before the looper quits. It needs handler to be set, which create guarantees
     * before returning.
     */
    @Override
    protected final void quitLooper() {
        int unused = 2 % 2;
        // QuitTask is built with the byte constructor, which ignores its argument and binds the
        // new task to this executor.
        handler.post(new QuitTask((byte) 0));
        int next = opaqueIndex + 69;
        opaqueSeed = next % 128;
        if (next % 2 == 0) {}
    }

    /**
     * Starts the worker thread and waits in a polling loop, without blocking, until the worker has
     * stored its Handler, then returns this executor as the Scheduler.
     */
    private Scheduler startAndAwait() {
        int unused = 2 % 2;
        worker.start();
        int spare = 2 % 2;
        while (true) {
            // A non-null handler ends the wait; the check comes before any tryAcquire, so a
            // handler stored early returns at once.
            switch (handler == null ? 27 : 15) {
                case 15:
                    return this;
                default:
                    {
                        int next = opaqueIndex + 101;
                        opaqueSeed = next % 128;
                        if (next % 2 == 0) {
                            boolean acquired = semaphore.tryAcquire();
                            int failed;
                            try {
                                int length = ((Object[]) null).length;
                                failed = !acquired ? 1 : 0;
                            } catch (Throwable e) {
                                throw e;
                            }
                            switch (failed) {
                                case 1:
                                    break;
                                default:
                                    continue;
                            }
                        } else {
                            // tryAcquire does not block. A taken permit loops back to recheck
                            // handler, and a missing permit falls through to log a warning before
                            // the loop repeats, so a warning may be logged many times while the
                            // worker is still starting.
                            switch (!semaphore.tryAcquire() ? 6 : 54) {
                                case 6:
                                    break;
                                default:
                                    continue;
                            }
                        }
                        int after = opaqueIndex + 101;
                        opaqueSeed = after % 128;
                        if (after % 2 == 0) {}
                        Log4KeysLogger log = LooperExecutor.logger;
                        Object[] message;
                        // The warning text is produced by decryptString and then interned before
                        // it is logged.
                        decryptString(false, new int[]{},
                                "",
                                message = new Object[1]);
                        log.warn(((String) message[0]).intern());
                        int last = opaqueIndex + 109;
                        opaqueSeed = last % 128;
                        if (last % 2 == 0) {}
                        int spare2 = 2 % 2;
                        continue;
                    }
            }
        }
    }

    /**
     * Returns BaseExecutor's answer unchanged; the counter updates around the call do not affect
     * it.
     */
    @Override
    public final boolean isStarted() {
        int unused = 2 % 2;
        int next = opaqueSeed + 21;
        opaqueIndex = next % 128;
        if (next % 2 != 0) {}
        boolean started = super.isStarted();
        int after = opaqueSeed + 81;
        opaqueIndex = after % 128;
        if (after % 2 != 0) {}
        return started;
    }

    /**
     * Reports BaseExecutor's idle state; both parity branches read the same super.isIdle value.
     */
    @Override
    public final boolean isIdle() {
        int unused = 2 % 2;
        int next = opaqueIndex + 71;
        opaqueSeed = next % 128;
        boolean idle;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                idle = super.isIdle();
                break;
            default:
                idle = super.isIdle();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int after = opaqueIndex + 95;
        opaqueSeed = after % 128;
        switch (after % 2 == 0 ? 1 : 0) {
            case 0:
                return idle;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return idle;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Defers to BaseExecutor.post, which delivers the runnable to the worker thread through the
     * inherited handler; the counters do not change the result.
     */
    @Override
    public final boolean post(Runnable runnable) {
        int unused = 2 % 2;
        int next = opaqueSeed + 85;
        opaqueIndex = next % 128;
        if (next % 2 != 0) {}
        boolean posted = super.post(runnable);
        int after = opaqueSeed + 1;
        opaqueIndex = after % 128;
        if (after % 2 != 0) {}
        return posted;
    }

    /**
     * Returns BaseExecutor.stop's result; the parity switch only decides which of two identical
     * calls runs.
     */
    @Override
    public final boolean stop() {
        int unused = 2 % 2;
        int next = opaqueIndex + 69;
        opaqueSeed = next % 128;
        boolean stopped;
        switch (next % 2 == 0 ? 28 : 55) {
            case 55:
                stopped = super.stop();
                break;
            default:
                stopped = super.stop();
                try {
                    int zero = 30 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int after = opaqueSeed + 79;
        opaqueIndex = after % 128;
        if (after % 2 != 0) {}
        return stopped;
    }

    /**
     * Goes through dispatch with the pair (this, runnable). The two int keys are products that
     * overflow, and the identity hash is the third key. The Boolean cast requires dispatch to pick
     * a branch that returns a Boolean, which is callSuperOffer or the superEnqueue default.
     */
    @Override
    public final boolean enqueue(Runnable runnable) {
        return (Boolean) LooperExecutor.dispatch(new Object[]{this, runnable}, 29646097 * 348561926,
                -29646097 * 348561926, System.identityHashCode(this));
    }

    /**
     * Defers to BaseExecutor.postAtFront, which puts the runnable ahead of already queued work.
     */
    @Override
    public final boolean postAtFront(Runnable runnable) {
        int unused = 2 % 2;
        int next = opaqueSeed + 109;
        opaqueIndex = next % 128;
        boolean posted;
        switch (next % 2 != 0 ? 4 : 76) {
            case 4:
                posted = super.postAtFront(runnable);
                try {
                    int zero = 16 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                posted = super.postAtFront(runnable);
                break;
        }
        int after = opaqueIndex + 93;
        opaqueSeed = after % 128;
        if (after % 2 == 0) {}
        return posted;
    }

    /**
     * Defers to BaseExecutor.postDelayed with the delay unchanged; the counters do not change the
     * result.
     */
    @Override
    public final boolean postDelayed(Runnable runnable, long delay) {
        int unused = 2 % 2;
        int next = opaqueIndex + 61;
        opaqueSeed = next % 128;
        boolean posted;
        switch (next % 2 == 0 ? 58 : 41) {
            case 58:
                posted = super.postDelayed(runnable, delay);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                posted = super.postDelayed(runnable, delay);
                break;
        }
        return posted;
    }

    /**
     * Returns BaseExecutor.cancel's result for the runnable; both parity paths compute it the same
     * way.
     */
    @Override
    public final boolean cancel(Runnable runnable) {
        int unused = 2 % 2;
        int next = opaqueSeed + 73;
        opaqueIndex = next % 128;
        boolean cancelled;
        switch (next % 2 != 0 ? 64 : 51) {
            case 64:
                cancelled = super.cancel(runnable);
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                cancelled = super.cancel(runnable);
                break;
        }
        int after = opaqueSeed + 43;
        opaqueIndex = after % 128;
        switch (after % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    int zero = 97 / 0;
                    return cancelled;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return cancelled;
        }
    }

    /**
     * Passes the absolute time to BaseExecutor.postAtTime unchanged and returns its answer.
     */
    @Override
    public final boolean postAtTime(Runnable runnable, long time) {
        int unused = 2 % 2;
        int next = opaqueSeed + 7;
        opaqueIndex = next % 128;
        if (next % 2 != 0) {}
        boolean posted = super.postAtTime(runnable, time);
        int after = opaqueSeed + 81;
        opaqueIndex = after % 128;
        if (after % 2 != 0) {}
        return posted;
    }

    /**
     * Also routes through dispatch with (this, runnable); its keys differ from enqueue's, and the
     * result must again be a Boolean.
     */
    @Override
    public final boolean offer(Runnable runnable) {
        return (Boolean) LooperExecutor.dispatch(new Object[]{this, runnable}, 274275433 * -841741110,
                -274275433 * -2036882152, System.identityHashCode(this));
    }

    /**
     * The worker thread uses this to reach the private semaphore. The cast to Semaphore requires
     * dispatch to pick case 1, getPermits, the only branch that returns one, so this depends on
     * the key expression giving 1 whatever the time-based third key is.
     */
    static Semaphore getPermitsHolder(LooperExecutor executor) {
        return (Semaphore) LooperExecutor.dispatch(new Object[]{executor}, 1692676747 * 384912098,
                -1692676747 * -543939137, (int) System.currentTimeMillis());
    }

    /**
     * Gives QuitTask access to the private static logger; the parity steps do not change the
     * returned logger.
     */
    static Log4KeysLogger getLoggerHolder() {
        int unused = 2 % 2;
        int next = opaqueIndex + 35;
        opaqueSeed = next % 128;
        if (next % 2 == 0) {}
        Log4KeysLogger log = LooperExecutor.logger;
        int after = opaqueSeed + 47;
        opaqueIndex = after % 128;
        switch (after % 2 != 0 ? 65 : 86) {
            case 65:
                try {
                    ((Object) null).hashCode();
                    return log;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return log;
        }
    }

    /**
     * Called from the static initializer before any decryptString call reads the table.
     */
    static void initChars() {
        LooperExecutor.chars = new char[]{};
    }

    /**
     * Case 1 of dispatch: args[0] must be a LooperExecutor, and its semaphore is returned as is.
     */
    private static Object getPermits(Object[] args) {
        LooperExecutor executor = (LooperExecutor) args[0];
        int unused = 2 % 2;
        int next = opaqueIndex + 49;
        opaqueSeed = next % 128;
        Semaphore permits;
        switch (next % 2 == 0 ? 55 : 0) {
            case 0:
                permits = executor.semaphore;
                break;
            default:
                permits = executor.semaphore;
                try {
                    int zero = 33 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int after = opaqueSeed + 53;
        opaqueIndex = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 0:
                return permits;
            default:
                try {
                    ((Object) null).hashCode();
                    return permits;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Case 2 of dispatch: needs args of executor then runnable, and returns BaseExecutor.offer's
     * result boxed.
     */
    private static Object callSuperOffer(Object[] args) {
        BaseExecutor executor = (LooperExecutor) args[0];
        Runnable runnable = (Runnable) args[1];
        int unused = 2 % 2;
        int next = opaqueSeed + 45;
        opaqueIndex = next % 128;
        if (next % 2 != 0) {}
        boolean b = ((LooperExecutor) executor).superOffer(runnable);
        int after = opaqueSeed + 29;
        opaqueIndex = after % 128;
        switch (after % 2 != 0 ? 40 : 26) {
            case 26:
                return b;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return b;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Selects the member to run from the mixed key arguments.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        Object result;
        // The three keys are mixed with fixed multipliers and bitwise terms. A value of 1 returns
        // the semaphore, 2 offers through BaseExecutor, and any other value enqueues through
        // BaseExecutor. Every branch except case 1 reads args[1], so those callers must pass two
        // elements.
        switch (503 * first + 503 * second + -502 * (first | second)
                + -502 * (~(~first | ~second) | ~(~first | ~third) | ~(first | second | third))
                + 502 * (~(~first | ~third | second) | ~(first | second | third))) {
            case 1:
                result = getPermits(args);
                break;
            case 2:
                result = callSuperOffer(args);
                break;
            default:
                {
                    Object[] argsRef = args;
                    BaseExecutor executor = (LooperExecutor) argsRef[0];
                    Runnable runnable = (Runnable) argsRef[1];
                    int unused = 2 % 2;
                    int next = opaqueIndex + 51;
                    opaqueSeed = next % 128;
                    if (next % 2 == 0) {}
                    // superEnqueue reaches BaseExecutor.enqueue directly. Calling this.enqueue
                    // here would go back into dispatch with the same keys and recurse.
                    boolean enqueued = ((LooperExecutor) executor).superEnqueue(runnable);
                    int after = opaqueSeed + 95;
                    opaqueIndex = after % 128;
                    if (after % 2 != 0) {}
                    result = enqueued;
                    break;
                }
        }
        return result;
    }

    /**
     * Sets the table and key for decodeMethodName; it runs first in the static initializer.
     */
    static void initBytes() {
        LooperExecutor.nameBytes = new byte[]{};
        LooperExecutor.nameKey = 39;
    }

    // Decodes an obfuscated string into out[0].
    private static void decryptString(boolean reverse, int[] params, String mask, Object[] out) {
        // params holds start, count, subtract and rotate in that order. The steps always run in
        // the same order: map the table, slice count chars from start, chain through the mask,
        // rotate left, reverse if asked, then subtract.
        try {
            Object maskValue = mask;
            Object[] result = out;
            int unused = 2 % 2;
            // The mask is converted to bytes with the named charset, and each byte later chooses
            // how one char is combined.
            switch (maskValue != null ? 1 : 0) {
                case 1:
                    {
                        int next = countB + 97;
                        countA = next % 128;
                        if (next % 2 != 0) {}
                        maskValue = ((String) maskValue).getBytes("");
                        break;
                    }
                default:
                    break;
            }
            byte[] maskBytes = (byte[]) maskValue;
            boolean reverseCopy = reverse;
            int[] paramsRef = params;
            byte[] maskRef = maskBytes;
            LoopIndex cursor = new LoopIndex();
            int start = paramsRef[0];
            int count = paramsRef[1];
            int subtract = paramsRef[2];
            int rotate = paramsRef[3];
            char[] table = LooperExecutor.chars;
            Throwable failure;
            work: {
                // The mapped table is a new array, so LooperExecutor.chars itself is never
                // changed.
                if (table != null) {
                    char[] original = table;
                    int tableLength = original.length;
                    char[] decoded = new char[tableLength];
                    for (int position = 0; position < tableLength; position++) {
                        int slot = position;
                        char encoded = original[position];
                        char charValue;
                        try {
                            Object[] args = {(int) encoded};
                            Object cached = ReflectionCache.methodCache.get(-202039225);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class ownerClass = (Class) ReflectionCache.loadClass((char) (40677
                                        - (ViewConfiguration.getScrollBarSize() >> 8)),
                                        1661 + (byte) KeyEvent.getModifierMetaStateMask(),
                                        19 + TextUtils.lastIndexOf("", '0'));
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] nameOut;
                                // Size 0 makes decodeMethodName return a one-character name; base
                                // is -1 & 0xa, which is 10.
                                decodeMethodName(zero, minusOne, (byte) (minusOne & 0xa), nameOut = new Object[1]);
                                Method method = ownerClass.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methodCache.put(-202039225, method);
                                target = method;
                            }
                            charValue = (Character) ((Method) target).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break work;
                        }
                        decoded[slot] = charValue;
                    }
                    table = decoded;
                }
                char[] selected = table;
                char[] segment = new char[count];
                // Requires start + count to be within the mapped table, or System.arraycopy throws
                // IndexOutOfBoundsException.
                System.arraycopy(selected, start, segment, 0, count);
                // With a mask, each char is combined with the previous output char, starting from
                // '\0', so every output char depends on all earlier ones.
                mix: switch (null != maskRef ? 44 : 61) {
                    case 44:
                        {
                            char[] mixed = new char[count];
                            char previous = '\0';
                            cursor.index = 0;
                            int spare = 2 % 2;
                            while (true) {
                                switch (cursor.index < count ? 1 : 0) {
                                    case 1:
                                        {
                                            int branch = countA + 37;
                                            countB = branch % 128;
                                            store: {
                                                alternate: {
                                                    // The parity of branch decides which mask byte
                                                    // value, 0 or 1, picks the first combining method;
                                                    // every other byte picks the second method, cached
                                                    // under 555335990.
                                                    switch (branch % 2 == 0 ? 74 : 20) {
                                                        case 74:
                                                            if (maskRef[cursor.index] == 0) {
                                                                break;
                                                            }
                                                            break alternate;
                                                        default:
                                                            if (maskRef[cursor.index] == 1) {
                                                                break;
                                                            }
                                                            break alternate;
                                                    }
                                                    int slot = cursor.index;
                                                    char current = segment[cursor.index];
                                                    char prior = previous;
                                                    char combined;
                                                    try {
                                                        Object[] args = new Object[2];
                                                        args[1] = (int) prior;
                                                        args[0] = (int) current;
                                                        Object cached = ReflectionCache.methodCache.get(-422236074);
                                                        Object target;
                                                        if (cached != null) {
                                                            target = cached;
                                                        } else {
                                                            char classKey = (char) (48 - AndroidCharacter.getMirror('0'));
                                                            long zoomControlsTimeout = ViewConfiguration
                                                                    .getZoomControlsTimeout();
                                                            long globalActionKeyTimeout = ViewConfiguration
                                                                    .getGlobalActionKeyTimeout();
                                                            Class ownerClass = (Class) ReflectionCache.loadClass(classKey,
                                                                    1903 - (zoomControlsTimeout < 0L ? -1
                                                                            : zoomControlsTimeout == 0L ? 0 : 1),
                                                                    19 + (globalActionKeyTimeout < 0L ? -1
                                                                            : globalActionKeyTimeout == 0L ? 0 : 1));
                                                            byte zero = (byte) 0;
                                                            byte minusOne = (byte) (zero - 1);
                                                            Object[] nameOut;
                                                            decodeMethodName(zero, minusOne, (byte) (minusOne & 0xd),
                                                                    nameOut = new Object[1]);
                                                            Method method = ownerClass.getMethod((String) nameOut[0],
                                                                    int.class, int.class);
                                                            ReflectionCache.methodCache.put(-422236074, method);
                                                            target = method;
                                                        }
                                                        combined = (Character) ((Method) target).invoke(null, args);
                                                    } catch (Throwable e) {
                                                        failure = e;
                                                        break;
                                                    }
                                                    mixed[slot] = combined;
                                                    break store;
                                                }
                                                int slot = cursor.index;
                                                char current = segment[cursor.index];
                                                char prior = previous;
                                                char combined;
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = (int) prior;
                                                    args[0] = (int) current;
                                                    Object cached = ReflectionCache.methodCache.get(555335990);
                                                    Object target;
                                                    if (cached != null) {
                                                        target = cached;
                                                    } else {
                                                        Class ownerClass = (Class) ReflectionCache.loadClass(
                                                                (char) (16777216 + Color.rgb(0, 0, 0)),
                                                                1187 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                                19 + View.resolveSize(0, 0));
                                                        byte zero = (byte) 0;
                                                        byte minusOne = (byte) (zero - 1);
                                                        Object[] nameOut;
                                                        decodeMethodName(zero, minusOne, (byte) -minusOne,
                                                                nameOut = new Object[1]);
                                                        Method method = ownerClass.getMethod((String) nameOut[0],
                                                                int.class, int.class);
                                                        ReflectionCache.methodCache.put(555335990, method);
                                                        target = method;
                                                    }
                                                    combined = (Character) ((Method) target).invoke(null, args);
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break;
                                                }
                                                mixed[slot] = combined;
                                            }
                                            // The chain uses the combined output char, not the
                                            // input char, as the previous value for the next
                                            // position.
                                            previous = mixed[cursor.index];
                                            // The cursor moves only through this reflective call,
                                            // which gets it as both arguments; a failure here ends
                                            // the loop and reaches the rethrow.
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = cursor;
                                                args[0] = cursor;
                                                Object cached = ReflectionCache.methodCache.get(-699338306);
                                                Object target;
                                                if (cached != null) {
                                                    target = cached;
                                                } else {
                                                    Class ownerClass = (Class) ReflectionCache.loadClass(
                                                            (char) Color.argb(0, 0, 0, 0),
                                                            2119 - TextUtils.getOffsetBefore("", 0),
                                                            19 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                                                    byte zero = (byte) 0;
                                                    byte minusOne = (byte) (zero - 1);
                                                    Object[] nameOut;
                                                    decodeMethodName(zero, minusOne, (byte) (minusOne + 1),
                                                            nameOut = new Object[1]);
                                                    Method method = ownerClass.getMethod((String) nameOut[0],
                                                            Object.class, Object.class);
                                                    ReflectionCache.methodCache.put(-699338306, method);
                                                    target = method;
                                                }
                                                ((Method) target).invoke(null, args);
                                                continue;
                                            } catch (Throwable e) {
                                                failure = e;
                                                break;
                                            }
                                        }
                                    // Once every position is done, the chained chars replace the
                                    // slice.
                                    default:
                                        segment = mixed;
                                        break mix;
                                }
                                // Reached only after a reflective failure broke the inner switch;
                                // it jumps to the unwrap and rethrow below.
                                break work;
                            }
                        }
                    default:
                        break;
                }
                // Rotates left by rotate positions: count 5 and rotate 2 turn "abcde" into
                // "cdeab". rotate must not exceed count.
                if (rotate > 0) {
                    char[] copy = new char[count];
                    System.arraycopy(segment, 0, copy, 0, count);
                    System.arraycopy(copy, 0, segment, count - rotate, rotate);
                    System.arraycopy(copy, rotate, segment, 0, count - rotate);
                }
                // Reverses after rotating, so the example becomes "baedc".
                if (reverseCopy) {
                    int branch = countA + 59;
                    countB = branch % 128;
                    if (branch % 2 == 0) {}
                    char[] reversed = new char[count];
                    cursor.index = 0;
                    int spare = 2 % 2;
                    while (cursor.index < count) {
                        reversed[cursor.index] = segment[count - cursor.index - 1];
                        cursor.index++;
                    }
                    segment = reversed;
                }
                if (subtract > 0) {
                    cursor.index = 0;
                    int spare = 2 % 2;
                    while (cursor.index < count) {
                        // Subtracts the same amount from every char, with char wraparound: 'd'
                        // (100) minus 3 gives 'a' (97), while 1 minus 3 gives 65534.
                        segment[cursor.index] = (char) (segment[cursor.index] - paramsRef[2]);
                        cursor.index++;
                        int branch = countB + 3;
                        countA = branch % 128;
                        if (branch % 2 != 0) {}
                        int spare2 = 2 % 2;
                    }
                }
                result[0] = new String(segment);
                return;
            }
            // Unwraps InvocationTargetException from the failed reflective step before rethrowing.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Decodes a reflective method name into out[0].
    private static void decodeMethodName(byte size, int index, int base, Object[] out) {
        // Builds 1 - 2 * size bytes. The first byte is 110 - base, and each later byte subtracts
        // nameBytes at an index that starts at index + 4 and then counts up. Every caller passes
        // size 0, so one byte is written and the table is not read.
        Object[] result = out;
        int last = 1 - 2 * size;
        int position = -1;
        int current = 110 - base;
        byte[] source = nameBytes;
        index += 4;
        byte[] buffer = new byte[last];
        last--;
        int left = 0;
        int right = 0;
        int ready;
        // With no table, the first subtract step runs with left = index + 4 and right = last
        // instead of writing 110 - base.
        if (source == null) {
            left = index;
            right = last;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                index++;
                position++;
                buffer[position] = (byte) current;
                if (position == last) {
                    result[0] = new String(buffer, 0);
                    return;
                }
                left = current;
                right = source[index];
                ready = 0;
                continue;
            }
            current = left + -right;
            ready = 1;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked, so the Throwable is thrown as is, whether checked or not.
        // Callers write throw before the call so the compiler treats the path as ending, even
        // though nothing is ever returned.
        throw (T) thrown;
    }

    /**
     * Runnable posted by quitLooper. It runs on the worker thread, logs a debug message and quits
     * the owner's Looper, which lets Looper.loop in the worker's run method return.
     */
    final class QuitTask implements Runnable {
        /**
         * Points back at the executor whose Looper is quit; it is set once in the constructor.
         */
        private LooperExecutor owner;
        /**
         * Passed with each char to the reflective step in decodeMessage; it is set in the static
         * block.
         */
        private static int quitKey;
        private static int quitOpaqueIndex;
        private static int quitOpaqueSeed;
        private static int quitCountA = 0;
        private static int quitCountB = 1;

        static {
            quitOpaqueIndex = 0;
            quitOpaqueSeed = 1;
            quitKey = -1860099823;
        }

        private QuitTask() {
            owner = LooperExecutor.this;
        }

        /**
         * The debug message is logged before the quit, so a failure while producing or logging the
         * message skips the quit and the loop keeps running.
         */
        @Override
        public final void run() {
            int unused = 2 % 2;
            int next = quitOpaqueSeed + 57;
            quitOpaqueIndex = next % 128;
            if (next % 2 != 0) {}
            try {
                Log4KeysLogger log = LooperExecutor.getLoggerHolder();
                Object[] message;
                decodeMessage(7 - (ViewConfiguration.getKeyRepeatDelay() >> 16), true, 11 - Color.green(0),
                        "",
                        233 - android.os.Process.getGidForName(""), message = new Object[1]);
                log.debug(((String) message[0]).intern());
                // Looper.quit ends loop() without handling the messages still queued behind this
                // task.
                owner.handler.getLooper().quit();
            } catch (final Exception ignore) {
                return;
            }
            int after = quitOpaqueSeed + 85;
            quitOpaqueIndex = after % 128;
            switch (after % 2 != 0 ? 97 : 13) {
                case 13:
                    return;
                default:
                    try {
                        int zero = 90 / 0;
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        }

        /**
         * The constructor quitLooper calls; the byte argument is ignored and the no-argument
         * constructor binds the task to the enclosing executor.
         */
        QuitTask(byte marker) {
            this();
        }

        // Decodes an obfuscated message into out[0].
        private static void decodeMessage(int rotate, boolean reverse, int size, String data, int offset,
                Object[] out) {
            // For each of size positions, adds offset to the data char and runs the sum through a
            // reflective step with quitKey. The whole array is then rotated left by rotate and
            // reversed if asked. size fixes the output length, so the data must hold at least size
            // chars.
            try {
                Object dataValue = data;
                Object[] result = out;
                int unused = 2 % 2;
                int next = quitCountB + 59;
                quitCountA = next % 128;
                if (next % 2 != 0) {}
                switch (dataValue != null ? 3 : 82) {
                    case 82:
                        break;
                    default:
                        dataValue = ((String) dataValue).toCharArray();
                        break;
                }
                char[] dataChars = (char[]) dataValue;
                int rotateCopy = rotate;
                boolean reverseCopy = reverse;
                int sizeCopy = size;
                char[] dataRef = dataChars;
                int offsetCopy = offset;
                // ShiftCursor carries the running index, the current input char and the rotation
                // amount.
                ShiftCursor cursor = new ShiftCursor();
                int length = sizeCopy;
                char[] output = new char[length];
                cursor.index = 0;
                while (true) {
                    Throwable failure;
                    // Value 32 takes the per-char step while cursor.index is below length; 19
                    // finishes with rotation, reversal and the result.
                    decode: switch (cursor.index < length ? 32 : 19) {
                        case 19:
                            switch (rotateCopy > 0 ? 11 : 96) {
                                case 11:
                                    {
                                        int branch = quitCountB + 121;
                                        quitCountA = branch % 128;
                                        if (branch % 2 != 0) {}
                                        // Rotates left: length 4 and shift 1 turn "abcd" into
                                        // "bcda". The shift must not exceed length.
                                        cursor.shift = rotateCopy;
                                        char[] copy = new char[length];
                                        System.arraycopy(output, 0, copy, 0, length);
                                        System.arraycopy(copy, 0, output, length - cursor.shift, cursor.shift);
                                        System.arraycopy(copy, cursor.shift, output, 0, length - cursor.shift);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            flip: switch (reverseCopy ? 1 : 0) {
                                case 1:
                                    {
                                        char[] reversed = new char[length];
                                        cursor.index = 0;
                                        while (true) {
                                            switch (cursor.index < length ? 16 : 23) {
                                                case 16:
                                                    {
                                                        // Fills the reversed array from the end of output.
                                                        // The cursor moves only through the reflective call
                                                        // below, cached under -1591734987.
                                                        reversed[cursor.index] = output[length - cursor.index - 1];
                                                        try {
                                                            Object[] args = new Object[2];
                                                            args[1] = cursor;
                                                            args[0] = cursor;
                                                            Object cached = ReflectionCache.methodCache.get(-1591734987);
                                                            Object target;
                                                            if (cached != null) {
                                                                target = cached;
                                                            } else {
                                                                float complexToFraction = TypedValue.complexToFraction(0,
                                                                        0.0F, 0.0F);
                                                                Method method = ((Class) ReflectionCache.loadClass(
                                                                        (char) (1202 + (complexToFraction > 0.0F ? 1
                                                                                : complexToFraction == 0.0F ? 0 : -1)),
                                                                        292 + (android.os.Process.myPid() >> 22),
                                                                        47 - (ViewConfiguration.getScrollBarFadeDuration()
                                                                                >> 16)))
                                                                        .getMethod("", Object.class, Object.class);
                                                                ReflectionCache.methodCache.put(-1591734987, method);
                                                                target = method;
                                                            }
                                                            ((Method) target).invoke(null, args);
                                                        } catch (Throwable e) {
                                                            failure = e;
                                                            break decode;
                                                        }
                                                        int spare = 2 % 2;
                                                        continue;
                                                    }
                                                default:
                                                    output = reversed;
                                                    break flip;
                                            }
                                        }
                                    }
                                default:
                                    break;
                            }
                            result[0] = new String(output);
                            return;
                        default:
                            {
                                // The sum of offset and the data char is cast to char, so it wraps
                                // modulo 65536 before the reflective step.
                                cursor.current = dataRef[cursor.index];
                                output[cursor.index] = (char) (offsetCopy + cursor.current);
                                char[] buffer = output;
                                int position = cursor.index;
                                char current = buffer[position];
                                int key = quitKey;
                                char shifted;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = key;
                                    args[0] = (int) current;
                                    Object cached = ReflectionCache.methodCache.get(-1321112134);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Method method = ((Class) ReflectionCache.loadClass(
                                                (char) (ViewConfiguration.getLongPressTimeout() >> 16),
                                                990 - Gravity.getAbsoluteGravity(0, 0),
                                                16 + View.combineMeasuredStates(0, 0)))
                                                .getMethod("", int.class, int.class);
                                        ReflectionCache.methodCache.put(-1321112134, method);
                                        target = method;
                                    }
                                    // The result of the (int, int) static method replaces the char
                                    // in place, cached under -1321112134.
                                    shifted = (Character) ((Method) target).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break;
                                }
                                buffer[position] = shifted;
                                // Advances the cursor with the same cached method as the reversal
                                // loop; without it the loop would not move forward.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object cached = ReflectionCache.methodCache.get(-1591734987);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Method method = ((Class) ReflectionCache.loadClass((char) (1202
                                                + Gravity.getAbsoluteGravity(0, 0)), 292 - View.getDefaultSize(0, 0),
                                                47 - (ViewConfiguration.getJumpTapTimeout() >> 16)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1591734987, method);
                                        target = method;
                                    }
                                    ((Method) target).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break;
                                }
                                int spare = 2 % 2;
                                continue;
                            }
                    }
                    // A failure in any reflective step is rethrown as the invoked method's own
                    // exception when one is wrapped.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            } catch (Throwable undeclared) {
                throw rethrowUnchecked(undeclared);
            }
        }
    }

    /**
     * A static method cannot use super, so this instance helper lets callSuperOffer reach
     * BaseExecutor.offer without going through the overriding offer.
     */
    private boolean superOffer(Runnable runnable) {
        return super.offer(runnable);
    }

    /**
     * Lets dispatch's default branch reach BaseExecutor.enqueue directly, instead of the
     * overriding enqueue that calls dispatch again.
     */
    private boolean superEnqueue(Runnable runnable) {
        return super.enqueue(runnable);
    }
}
