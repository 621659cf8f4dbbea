/*
 * Turns a list of encrypted APDU commands into plain commands by walking it in step with the
 * command states of a SeosOfflineScript. An authentication state consumes its APDU and yields the
 * SecureChannel for the data that follows. Data commands are buffered until a non-chained command
 * closes the run, then decrypted and split again into chained commands. A separate static routine,
 * runEnvironmentChecks, runs a chain of reflectively found checks and file comparisons and reports
 * each outcome as a four-slot array. Shared static tables feed decodeString, decodeName and
 * decodeAltName, which supply the strings and method names those checks use.
 */
package com.assaabloy.seos.access;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.PseudoRandomAuthentication;
import com.assaabloy.seos.access.internal.auth.TagList;
import com.assaabloy.seos.access.internal.auth.SecureChannel;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.strings.decoding.DecodeState;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance owns one script built at construction. The static fields and methods below are
 * shared by every instance and are set once, when the class is initialized.
 */
public class SeosOfflineScriptParser {

    /**
     * Built from the constructor's parameters. decrypt reads its commandStates() list by the same
     * index it uses for the encrypted command list, so the two lists must line up position by
     * position.
     */
    private final SeosOfflineScript script;

    /**
     * Lookup table for decodeString. Each call first maps every entry through a reflectively found
     * method and indexes only that mapped copy, so the stored table itself is never changed.
     */
    private static char[] charTable;
    /**
     * Passed to a reflectively found method; decodeString subtracts that method's int result from
     * every character it produces.
     */
    private static int charKey;
    private static boolean useCharInput;
    /**
     * decodeString tests this flag before useCharInput, so when both are true the byte input path
     * wins and the call returns from it.
     */
    private static boolean useByteInput;
    /**
     * Byte deltas that decodeName adds one by one to a running value when it builds a method name.
     */
    private static byte[] nameData;
    /**
     * Only its low two bits are used, as the base value when the clock method's name is decoded in
     * runEnvironmentChecks.
     */
    private static int nameKey;
    /**
     * Byte deltas that decodeAltName subtracts one by one from a running value.
     */
    private static byte[] altNameData;
    private static int altNameKey;

    static {
        // Both name tables are filled before charTable and the flags are set. Because this is a
        // static initializer, all of it runs before any static method of the class can run.
        initAltNameTable();
        initNameTable();
        charTable = new char[]{};
        charKey = -834329856;
        useCharInput = true;
        useByteInput = true;
    }

    /**
     * The parameters only build the script. decrypt later depends on that script's commandStates()
     * to classify each incoming APDU.
     */
    public SeosOfflineScriptParser(ScriptParameters scriptParameters) {
        script  = new SeosOfflineScript(scriptParameters);
    }

    /**
     * For each index i, the state at i decides what happens to command i. A
     * PseudoRandomAuthentication state sets up the secure channel and adds nothing to the output.
     * A null state marks a data command, which is buffered. Any other non-null state is skipped.
     * An IOException from re-splitting is rethrown unchecked through sneakyThrow.
     */
    public List<ApduCommand> decrypt(List<ApduCommand> encryptedContent) {
        try {
            // Kept across loop iterations, so every data run uses the channel from the most recent
            // authentication. Runs that come before any authentication see null and pass through
            // undecrypted.
            SecureChannel secureChannel = null;

            List<ApduCommand> result = new ArrayList<>();
            // Gathers the payloads of chained data commands. It is reset after each completed run
            // so that the next run does not inherit bytes from the previous one.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int commandCount = 0;

            while (commandCount < encryptedContent.size()) {
                // Worked example: with states [PRA, null, null] and commands [auth, data chained,
                // data final], index 0 sets the channel, index 1 is only buffered, and index 2
                // appends its data and then decrypts both payloads together.
                Command command = script.commandStates().get(commandCount);

                if (command != null) {
                    if (command instanceof PseudoRandomAuthentication) {
                        ((PseudoRandomAuthentication) command).initIfdRandomsFromApduCommand(encryptedContent.get(commandCount));
                        // The authentication command takes the IFD randoms from its own APDU
                        // first. Its parsed response is then cast to SecureChannel; a different
                        // type would fail the cast here.
                        secureChannel = (SecureChannel) command.parseResponse(null);
                    }
                }
                else {
                    // The APDU's data is appended whether or not the command is chained. Only the
                    // last command of a run triggers decryption.
                    ApduCommand apduCommand = encryptedContent.get(commandCount);
                    byte[] byteContent = apduCommand.getData();

                    baos.write(byteContent, 0, byteContent.length);

                    //wait until all APDUs are collected
                    if (!apduCommand.isChained()) {
                        // The run's last APDU is passed along, so its usesSecureMessaging flag
                        // governs the whole concatenated buffer.
                        byte[] result1 = decryptBody(secureChannel, baos, apduCommand);
                        baos.reset();
                        // The decrypted bytes may expand into several chained commands, and all of
                        // them are appended in order.
                        result.addAll(chainCommand(apduCommand, result1));
                    }
                }

                commandCount++;
            }


            return result;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the buffered bytes unchanged unless three conditions all hold: the closing command
     * uses secure messaging, the buffer parses into a TagList holding a CRYPTOGRAM tag, and a
     * channel exists. Only when all three hold is the cryptogram's data decrypted and returned in
     * place of the raw buffer.
     */
    private byte[] decryptBody(SecureChannel secureChannel, ByteArrayOutputStream baos, ApduCommand apduCommand) {
        // This is the fallback result. It is used whenever any of the three conditions below
        // fails, for example when no authentication has happened yet.
        byte[] result  = baos.toByteArray();
        if (apduCommand.usesSecureMessaging()) {
            // The buffer is parsed as tag-length-value data to find the cryptogram. Any bytes
            // outside that tag are not part of the decrypted result.
            TagList decoded = TagList.parse(baos.toByteArray());
            if (decoded.find(TagList.TagName.CRYPTOGRAM) != null) {

                if (secureChannel != null) {
                    result  = secureChannel.decrypt(ArrayUtils.copy(decoded.find(TagList.TagName.CRYPTOGRAM).data));
                }
            }
        }
        return result;
    }

    /**
     * Splits the decrypted bytes into chunks of at most 255 bytes, each carried by a copy of the
     * closing command's header. Worked example: 600 bytes give chunks of 255, 255 and 90; the
     * first two are marked chaining and the last is not. An empty array produces an empty list, so
     * that run adds no commands.
     */
    private static List<ApduCommand> chainCommand(ApduCommand apduCommand, byte[] result1) throws IOException {
        List<ApduCommand> commandList = new ArrayList<>();
        InputStream inputStream = new ByteArrayInputStream(result1);


        while (inputStream.available() > 0) {
            // (1 << 8) - 1 is 255, the cap on each chunk's length. For a ByteArrayInputStream,
            // available() is the exact number of bytes left, so the last chunk is sized to what
            // remains.
            byte[] buff = new byte[Math.min((1 << 8) - 1, inputStream.available())];
            // The read must fill the whole buffer. A short read would leave trailing zero bytes in
            // the command, so it is rejected with an exception instead.
            if (inputStream.read(buff, 0, buff.length) != buff.length) {
                throw new IllegalStateException("");
            }

            boolean chaining;
            // A command is marked as chaining exactly when more bytes remain after its chunk. Only
            // the final chunk ends the chain.
            if (inputStream.available() > 0) {
                chaining = true;
            }
            else {
                chaining = false;
            }
            // The header comes from the original closing command, and the new data is set right
            // after; the first argument passed to the copy is always false here.
            ApduCommand resultCommand = apduCommand.copyWithoutData(false, chaining);
            resultCommand.setData(buff);

            commandList.add(resultCommand);
        }
        return commandList;
    }

    /**
     * Runs the environment checks. The returned array holds the line, a status code,
     * an optional detail string and the value computed by the check method.
     */
    public static Object[] runEnvironmentChecks(int line, int session) {
        try {
            Object[] result;
            try {
                // Two check method names are decoded and tried in order. The first check that
                // returns true ends the loop with a hit result.
                String[] checkNames = new String[2];
                Object[] decoded = new Object[1];
                decodeString(127 - ~(ViewConfiguration.getEdgeSlop() >> 16) - 1, null, null, "", decoded);
                checkNames[0] = (String) decoded[0];
                decoded = new Object[1];
                decodeString(128 - ~-(-TextUtils.indexOf("", '0', 0)) - 1, null, null, "", decoded);
                checkNames[1] = (String) decoded[0];
                int index = 0;
                while (true) {
                    // Reached only when both checks returned false. The status slot then equals
                    // line, which lets the routine go on to the next stage.
                    if (index >= 2) {
                        // none of the checks reported a hit
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = line;
                        ((int[]) result[1])[0] = line;
                        result[2] = null;
                        // The third call argument is derived from these fixed constants and from
                        // line. Each result branch below uses its own pair of constants.
                        int p = 495295817;
                        int q = -408471875;
                        int value = 592 * p + -590 * q + -1182 * ~(~p | q)
                                + -591 * (~(~p | ~q | ~line) | ~(p | q)) + 591 * (line | ~p | ~q);
                        int verdict;
                        try {
                            Object[] callArgs = new Object[3];
                            callArgs[2] = value;
                            // The second argument is 0 on every branch whose status equals line,
                            // and 16 on every branch that reports a different status.
                            callArgs[1] = 0;
                            callArgs[0] = session;
                            // All seven verdict calls share cache key -92680163. Whichever branch
                            // runs first resolves the method and stores it, and every later call
                            // reuses it, so the class lookup arguments at the other sites are then
                            // not evaluated.
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class<?> checkClass = (Class<?>) ReflectionCache.loadClass((char) View.MeasureSpec.makeMeasureSpec(0, 0),
                                        16779059 + Color.rgb(0, 0, 0), 20 + TextUtils.indexOf("", ""));
                                byte base = (byte) 0;
                                byte offset = (byte) (base - 1);
                                Object[] name = new Object[1];
                                decodeName(base, offset, (byte) (offset + 1), name);
                                // The method is looked up by its decoded name with three int
                                // parameters, then cached before it is used.
                                Method found = checkClass.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            // A null receiver means the method is static. Its Integer result is
                            // unboxed into the verdict slot.
                            verdict = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        ((int[]) result[3])[0] = verdict;
                        break;
                    }

                    // Each check is a no-argument method on a class whose name is decoded from
                    // line. The Class object is passed as the receiver, which a static method
                    // ignores. The Boolean result decides whether the loop continues.
                    String checkName = checkNames[index];
                    int n = -TextUtils.getTrimmedLength("");
                    int k = 127;
                    int t1 = 628 * n;
                    int t2 = -(628 * k);
                    int t3 = ~(k & ~0) & (k | 0xffffffff);
                    int t4 = ~(t3 ^ line | t3 & line);
                    int t5 = line & ~-1 | ~0 & ~line | k;
                    int t6 = n ^ line | n & line;
                    Object[] className = new Object[1];
                    decodeString((t1 ^ -t2) + ((t1 & -t2) << 1) + -627 * (k | line | (n & ~-1 | ~0 & ~n))
                            + -627 * (n ^ t4 | n & t4)
                            + 627 * (t5 & ~-1 | ~0 & ~t5 | ~(t6 & ~0) & (t6 | 0xffffffff)), null,
                            null, "", className);
                    // If the decoded class name cannot be loaded, the exception moves control to
                    // the catch branch, which reports code line ^ 2.
                    Class<?> checkHost = Class.forName((String) className[0]);
                    if (!(Boolean) checkHost.getMethod(checkName).invoke(checkHost, (Object[]) null)) {
                        index++;
                        continue;
                    }

                    // a check reported a hit
                    int code = line & ~1 | 1 & ~line;
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = line;
                    ((int[]) result[1])[0] = code;
                    result[2] = null;
                    int p = 806625329;
                    int q = -719801387;
                    int value = 569 * p + 569 * q
                            + -1136 * (~(~p | ~q) | ~(~p | ~line) | ~(~q | ~line))
                            + -568 * (~(~p | line) | ~(~q | line) | ~(~line | p | q))
                            + 568 * (~(~line | p) | ~(~line | q) | ~(~p | ~q | line));
                    int verdict;
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = value;
                        callArgs[1] = 16;
                        callArgs[0] = session;
                        // The key is the same as in the pass branch, so a method resolved there is
                        // reused here.
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class<?> checkClass = (Class<?>) ReflectionCache.loadClass((char) (1
                                    - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                    1843 + View.MeasureSpec.makeMeasureSpec(0, 0),
                                    20 + TextUtils.getCapsMode("", 0, 0));
                            byte base = (byte) 0;
                            byte offset = (byte) (base - 1);
                            Object[] name = new Object[1];
                            decodeName(base, offset, (byte) (offset + 1), name);
                            Method found = checkClass.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, found);
                            method = found;
                        }
                        verdict = (Integer) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    ((int[]) result[3])[0] = verdict;
                    break;
                }
            } catch (Exception e) {
                // the checks could not be run
                int code = line & ~2 | 2 & ~line;
                result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                ((int[]) result[0])[0] = line;
                ((int[]) result[1])[0] = code;
                result[2] = null;
                int p = 376553476;
                int q = -289729534;
                int value = -167 * p + -167 * q + 336 * (~(~p | ~q) | ~(~q | line))
                        + -168 * (~(p | q) | ~(p | line)) + 168 * (~q | ~(~line | p));
                int verdict;
                try {
                    Object[] callArgs = new Object[3];
                    callArgs[2] = value;
                    callArgs[1] = 16;
                    callArgs[0] = session;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class<?> checkClass = (Class<?>) ReflectionCache.loadClass((char) (-1
                                + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                1843 + View.resolveSize(0, 0), 20 - View.MeasureSpec.getSize(0));
                        byte base = (byte) 0;
                        byte offset = (byte) (base - 1);
                        Object[] name = new Object[1];
                        decodeName(base, offset, (byte) (offset + 1), name);
                        Method found = checkClass.getMethod((String) name[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, found);
                        method = found;
                    }
                    verdict = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                ((int[]) result[3])[0] = verdict;
            }

            // Only a status equal to line means the checks passed and the routine should continue.
            // Any other status is returned to the caller at once.
            if (line != ((int[]) result[1])[0]) {
                return result;
            }

            long clockValue;
            try {
                // Cached under its own key, 1080681465. The method takes no arguments and returns
                // a long, which feeds the next stage.
                Object cached = ReflectionCache.methodCache.get(1080681465);
                Object method;
                if (cached != null) {
                    method = cached;
                } else {
                    Class<?> clockClass = (Class<?>) ReflectionCache.loadClass((char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                            2001 + Color.blue(0), 20 + View.getDefaultSize(0, 0));
                    // The base for the name decoding is taken from the low two bits of nameKey,
                    // and the offset is its negation.
                    byte base = (byte) (nameKey & 3);
                    byte offset = (byte) -base;
                    Object[] name = new Object[1];
                    decodeName(base, offset, (byte) (offset + 1), name);
                    Method found = clockClass.getMethod((String) name[0], (Class<?>[]) null);
                    ReflectionCache.methodCache.put(1080681465, found);
                    method = found;
                }
                clockValue = (Long) ((Method) method).invoke(null, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }

            long seed = -280840939;
            long clock = clockValue;
            // Mixes a fixed seed, the clock value and line into one 64-bit value. The high and low
            // 32-bit words are then masked separately.
            long mixed = -518 * seed + -518 * clock + 519 * (clock | (seed ^ -1 | (long) line ^ -1) ^ -1)
                    + -519 * ((seed ^ -1 | (long) line ^ -1 | clock) ^ -1 | (seed | clock | line) ^ -1)
                    + 519 * (seed | (clock | line) ^ -1) + 308556472;
            int high = (int) (mixed >> 32);
            int maskP = 641009265 * 1731613471;
            int maskQ = -641009265 * 1158793685;
            int highMask = 829 * maskP + 829 * maskQ + -828 * (~(~maskP | ~maskQ) | ~(~line | maskP | maskQ))
                    + -828 * (maskP | maskQ | ~line) + 828 * ~(maskP | maskQ);
            // The high word is masked with a value derived from line and from constants.
            int highBits = high & highMask;
            int lowP = -972908645 * 631793255;
            int lowQ = 972908645 * 392030616;
            int lowBits = (int) mixed & 860 * lowP + -858 * lowQ + -859 * (lowP | line)
                    + 859 * (~(~line | lowP) | ~(~lowP | ~lowQ | line))
                    + 859 * (~(~lowQ | ~line) | ~(~lowQ | lowP));
            Object[] status;
            if ((highBits ^ lowBits | highBits & lowBits) == 1) {
                int code = line ^ 0xa;
                status = new Object[4];
                status[0] = new int[1];
                status[1] = new int[1];
                status[3] = new int[1];
                ((int[]) status[0])[0] = line;
                ((int[]) status[1])[0] = code;
                status[2] = null;
                int p = 781156860;
                int q = -694332918;
                int value = 51 * p + -49 * q + -50 * (p | line)
                        + 50 * (~(~p | ~q | line) | ~(~q | ~line | p))
                        + 50 * (~(~q | ~line) | ~(~q | p) | ~(~line | p));
                int verdict;
                try {
                    Object[] callArgs = new Object[3];
                    callArgs[2] = value;
                    callArgs[1] = 16;
                    callArgs[0] = session;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class<?> checkClass = (Class<?>) ReflectionCache.loadClass((char) Color.blue(0), 1843 - Color.alpha(0),
                                20 + Drawable.resolveOpacity(0, 0));
                        byte base = (byte) 0;
                        byte offset = (byte) (base - 1);
                        Object[] name = new Object[1];
                        decodeName(base, offset, (byte) (offset + 1), name);
                        Method found = checkClass.getMethod((String) name[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, found);
                        method = found;
                    }
                    verdict = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                ((int[]) status[3])[0] = verdict;
            } else {
                // The clock stage passed, so the status again equals line and the file comparisons
                // follow.
                status = new Object[4];
                status[0] = new int[1];
                status[1] = new int[1];
                status[3] = new int[1];
                ((int[]) status[0])[0] = line;
                ((int[]) status[1])[0] = line;
                status[2] = null;
                int p = 14756030;
                int q = 72067912;
                int value = -563 * p + 565 * q + -564 * (~p | ~(~q | ~line) | ~(q | line))
                        + 1128 * ~(~p | q | line) + 564 * (~(~p | ~line) | ~(p | q));
                int verdict;
                try {
                    Object[] callArgs = new Object[3];
                    callArgs[2] = value;
                    callArgs[1] = 0;
                    callArgs[0] = session;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class<?> checkClass = (Class<?>) ReflectionCache.loadClass((char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                1842 - TextUtils.indexOf("", '0', 0),
                                68 - AndroidCharacter.getMirror('0'));
                        byte base = (byte) 0;
                        byte offset = (byte) (base - 1);
                        Object[] name = new Object[1];
                        decodeName(base, offset, (byte) (offset + 1), name);
                        Method found = checkClass.getMethod((String) name[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, found);
                        method = found;
                    }
                    verdict = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                ((int[]) status[3])[0] = verdict;
            }
            if (line != ((int[]) status[1])[0]) {
                return status;
            }

            // first line of the first file, kept only when it differs from the expected text
            String firstLine = null;
            try {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                Object[] fileName = new Object[1];
                decodeString(126 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                        null, null, "", fileName);
                File file = new File((String) fileName[0]);
                // An unreadable file is not an error here; it simply leaves firstLine null.
                if (file.canRead()) {
                    Reader reader = new FileReader(file);
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    String readLine;
                    boolean matches;
                    try {
                        readLine = bufferedReader.readLine();
                        int n = TextUtils.getTrimmedLength("");
                        int k = 127;
                        int t1 = -830 * n;
                        int t2 = -(832 * k);
                        int t3 = (t1 & -t2) + (t1 | -t2);
                        int t4 = k & ~-1 | ~0 & ~k;
                        int t5 = line & ~-1 | ~0 & ~line;
                        int t6 = ~(t4 ^ t5 | t4 & t5);
                        int t7 = n ^ k | n & k;
                        int t8 = t7 ^ line | t7 & line;
                        int t9 = t8 & ~-1 | ~0 & ~t8;
                        int t10 = -831 * (t6 ^ t9 | t6 & t9);
                        int t11 = ~k;
                        int t12 = t11 ^ n | t11 & n;
                        int t13 = t12 ^ line | t12 & line;
                        int t14 = ~n;
                        int t15 = line & ~-1 | ~0 & ~line;
                        int t16 = t14 ^ t15 | t14 & t15;
                        int t17 = ~(t16 & ~0) & (t16 | 0xffffffff);
                        int t18 = n ^ line | n & line;
                        int t19 = ~(t18 & ~0) & (t18 | 0xffffffff);
                        int t20 = t17 ^ t19 | t17 & t19;
                        int t21 = k ^ line | k & line;
                        int t22 = ~(t21 & ~0) & (t21 | 0xffffffff);
                        Object[] expected = new Object[1];
                        decodeString((t3 & t10) + (t3 | t10)
                                - ~(-1662 * (~(t13 & ~0) & (t13 | 0xffffffff))) - 1
                                - ~-(-(831 * (t20 ^ t22 | t20 & t22))) - 1, null, null,
                                "", expected);
                        matches = readLine.equals((String) expected[0]);
                    } catch (Throwable t) {
                        // Both readers are closed before the failure is rethrown, so the file
                        // handle is released on this path too.
                        reader.close();
                        bufferedReader.close();
                        throw t;
                    }
                    reader.close();
                    bufferedReader.close();
                    if (!matches) {
                        firstLine = readLine;
                    }
                }
            } catch (Exception e) {
                firstLine = null;
            }

            // True only when a second file can be read and its first line equals a decoded
            // expected string. Any failure counts as false.
            boolean secondMatches;
            try {
                char m = AndroidCharacter.getMirror('0');
                int k = 79;
                int t1 = 677 * m + -675 * k
                        + -676 * (m ^ line | m & line | (k & ~-1 | ~0 & ~k));
                int t2 = k & ~-1 | ~0 & ~k;
                int t3 = ~(t2 ^ m | t2 & m);
                int t4 = ~line;
                int t5 = t4 ^ m | t4 & m;
                int t6 = t5 & ~-1 | ~0 & ~t5;
                int t7 = -(676 * (t3 ^ t6 | t3 & t6));
                int t8 = (t1 & -t7) + (t1 | -t7);
                int t9 = ~(m & ~0) & (m | 0xffffffff);
                int t10 = ~(k & ~0) & (k | 0xffffffff);
                int t11 = ~(t9 ^ t10 | t9 & t10);
                int t12 = ~(k & ~0) & (k | 0xffffffff);
                int t13 = ~(line & ~0) & (line | 0xffffffff);
                int t14 = t12 ^ t13 | t12 & t13;
                int t15 = t14 & ~-1 | ~0 & ~t14;
                int t16 = m | k;
                int t17 = -(676 * (t11 ^ t15 | t11 & t15 | ~(t16 ^ line | t16 & line)));
                Object[] fileName = new Object[1];
                decodeString(((t8 | -t17) << 1) - (t8 ^ -t17), null, null, "", fileName);
                File file = new File((String) fileName[0]);
                if (file.canRead()) {
                    Reader reader = new FileReader(file);
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    boolean equals;
                    try {
                        String readLine = bufferedReader.readLine();
                        int c = Color.argb(0, 0, 0, 0);
                        int j = 127;
                        int u1 = j & ~-1 | ~0 & ~j | (line & ~-1 | ~0 & ~line);
                        int u2 = ~(u1 & ~0) & (u1 | 0xffffffff);
                        int u3 = j & ~-1 | ~0 & ~j;
                        int u4 = u3 ^ c | u3 & c;
                        int u5 = u4 & ~-1 | ~0 & ~u4;
                        int u6 = -244 * c - ~-(-(246 * j)) - 1
                                + -245 * (u2 ^ u5 | u2 & u5);
                        int u7 = ~j;
                        int u8 = u7 ^ line | u7 & line;
                        int u9 = -245 * (~(u8 & ~0) & (u8 | 0xffffffff));
                        int u10 = ~j | line;
                        int u11 = ~(u10 & ~0) & (u10 | 0xffffffff);
                        Object[] expected = new Object[1];
                        decodeString(((u6 | u9) << 1) - (u6 ^ u9)
                                + 245 * (c ^ u11 | c & u11), null, null, "", expected);
                        equals = readLine.equals((String) expected[0]);
                    } finally {
                        reader.close();
                        bufferedReader.close();
                    }
                    secondMatches = equals;
                } else {
                    secondMatches = false;
                }
            } catch (Exception e) {
                secondMatches = false;
            }

            // The third file is read only after the second one matched, so a failure there skips
            // both the third read and the flagged result.
            if (secondMatches) {
                boolean thirdMatches;
                try {
                    int n = -(ViewConfiguration.getScrollDefaultDelay() >> 16);
                    int k = 127;
                    int t1 = -337 * n + 339 * k;
                    int t2 = n & ~-1 | ~0 & ~n;
                    int t3 = ~(line & ~0) & (line | 0xffffffff);
                    int t4 = t2 ^ t3 | t2 & t3;
                    int t5 = ~(t4 & ~0) & (t4 | 0xffffffff);
                    int t6 = k & ~-1 | ~0 & ~k;
                    int t7 = t6 ^ n | t6 & n;
                    int t8 = ~(t7 & ~0) & (t7 | 0xffffffff);
                    int t9 = n ^ line | n & line;
                    int t10 = -338 * (t5 ^ t8 | t5 & t8 | (t9 & ~-1 | ~0 & ~t9));
                    int t11 = ((t1 | t10) << 1) - (t1 ^ t10);
                    int t12 = ~n;
                    int t13 = t12 ^ k | t12 & k;
                    int t14 = 338 * (t13 & ~-1 | ~0 & ~t13);
                    int t15 = ((t11 | t14) << 1) - (t11 ^ t14);
                    int t16 = ~n;
                    int t17 = ~line;
                    int t18 = t16 ^ t17 | t16 & t17;
                    int t19 = n ^ k | n & k;
                    int t20 = 338 * (t18 & ~-1 | ~0 & ~t18 | ~(t19 ^ line | t19 & line));
                    Object[] fileName = new Object[1];
                    decodeString((t15 ^ t20) + ((t15 & t20) << 1), null, null, "", fileName);
                    File file = new File((String) fileName[0]);
                    if (file.canRead()) {
                        Reader reader = new FileReader(file);
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        boolean equals;
                        try {
                            String readLine = bufferedReader.readLine();
                            // With an empty group name this value takes part in the arithmetic
                            // that selects the expected string.
                            int gid = android.os.Process.getGidForName("");
                            int j = 128;
                            int u1 = -381 * gid;
                            int u2 = -(192 * j);
                            int u3 = ~(j | line);
                            int u4 = ~(gid & ~0) & (gid | 0xffffffff);
                            int u5 = ~(u4 ^ j | u4 & j);
                            int u6 = ~line;
                            int u7 = ~(u6 ^ j | u6 & j);
                            Object[] expected = new Object[1];
                            decodeString((u1 ^ -u2) + ((u1 & -u2) << 1) - ~-(-(-191
                                    * (~(gid & ~0) & (gid | 0xffffffff))))
                                    - 1 + 191 * (gid ^ u3 | gid & u3)
                                    + 191 * (u5 ^ u7 | u5 & u7), null, null,
                                    "", expected);
                            equals = readLine.equals((String) expected[0]);
                        } finally {
                            reader.close();
                            bufferedReader.close();
                        }
                        thirdMatches = equals;
                    } else {
                        thirdMatches = false;
                    }
                } catch (Exception e) {
                    thirdMatches = false;
                }

                if (thirdMatches && firstLine != null) {
                    int code = line ^ 0x14;
                    Object[] flagged = new Object[4];
                    flagged[0] = new int[1];
                    flagged[1] = new int[1];
                    flagged[3] = new int[1];
                    ((int[]) flagged[0])[0] = line;
                    ((int[]) flagged[1])[0] = code;
                    flagged[2] = firstLine;
                    int p = 743356333;
                    int q = -656532391;
                    int value = -344 * p + -344 * q
                            + 345 * (~(~p | ~q) | ~(~p | line))
                            + 345 * (~(~p | ~line) | ~(~q | p))
                            + 345 * ~(~p | ~q | line);
                    int verdict;
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = value;
                        callArgs[1] = 16;
                        callArgs[0] = session;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class<?> checkClass = (Class<?>) ReflectionCache.loadClass((char) Color.argb(0, 0, 0, 0),
                                    1843 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                                    20 + TextUtils.getOffsetAfter("", 0));
                            byte base = (byte) 0;
                            byte offset = (byte) (base - 1);
                            Object[] name = new Object[1];
                            decodeName(base, offset, (byte) (offset + 1), name);
                            Method found = checkClass.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, found);
                            method = found;
                        }
                        verdict = (Integer) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    ((int[]) flagged[3])[0] = verdict;
                    // Returned directly, skipping the clean result below.
                    return flagged;
                }
            }

            // Reached when any of the file comparisons fails to produce a flag. The status equals
            // line and slot 2 stays null.
            Object[] clean = new Object[4];
            clean[0] = new int[1];
            clean[1] = new int[1];
            clean[3] = new int[1];
            ((int[]) clean[0])[0] = line;
            ((int[]) clean[1])[0] = line;
            clean[2] = null;
            int p = 696924204;
            int q = -610100262;
            int value = -1939 * p + 971 * q + -970 * (~(~q | p) | ~(~line | q))
                    + 1940 * ~(~p | q) + 970 * (~(~p | ~q) | ~(~line | q));
            int verdict;
            try {
                Object[] callArgs = new Object[3];
                callArgs[2] = value;
                callArgs[1] = 0;
                callArgs[0] = session;
                Object cached = ReflectionCache.methodCache.get(-92680163);
                Object method;
                if (cached != null) {
                    method = cached;
                } else {
                    float maxVolume = AudioTrack.getMaxVolume();
                    Class<?> checkClass = (Class<?>) ReflectionCache.loadClass((char) (-1
                            + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                            1843 + (ViewConfiguration.getEdgeSlop() >> 16),
                            20 - TextUtils.getTrimmedLength(""));
                    byte base = (byte) 0;
                    byte offset = (byte) (base - 1);
                    Object[] name = new Object[1];
                    decodeName(base, offset, (byte) (offset + 1), name);
                    Method found = checkClass.getMethod((String) name[0], int.class, int.class, int.class);
                    ReflectionCache.methodCache.put(-92680163, found);
                    method = found;
                }
                verdict = (Integer) ((Method) method).invoke(null, callArgs);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            ((int[]) clean[3])[0] = verdict;
            return clean;
        } catch (Throwable thrown) {
            // Anything still thrown, checked or not, leaves the method unchecked through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fills the data used by decodeName and sets the key whose low bits select a base.
     */
    static void initNameTable() {
        nameData = new byte[]{};
        nameKey = 109;
    }

    /**
     * Fills the data used by decodeAltName together with its key.
     */
    static void initAltNameTable() {
        altNameData = new byte[]{};
        altNameKey = 52;
    }

    /**
     * Decodes an obfuscated string from the given input and stores it in args[0].
     */
    private static void decodeString(int shift, int[] ints, String charText, String byteText, Object[] args) {
        // Output character i is built from input element length-1-i, so the input is read from its
        // end. For example, with input {b0, b1}, decoded[0] uses b1 and decoded[1] uses b0.
        try {
            byte[] bytes = byteText != null ? byteText.getBytes("") : null;
            char[] chars = charText != null ? charText.toCharArray() : null;
            DecodeState state = new DecodeState();
            // The table is remapped on every call because the mapped copy is kept only in this
            // local variable.
            char[] table = charTable;
            if (table != null) {
                int length = table.length;
                char[] mapped = new char[length];
                for (int index = 0; index < length; index++) {
                    char mappedChar;
                    try {
                        Object[] callArgs = {(int) table[index]};
                        // The mapping method is cached under key 729814081 and takes the table
                        // entry as an int.
                        Object cached = ReflectionCache.methodCache.get(729814081);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char classChar = (char) Color.red(0);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Method found = ((Class<?>) ReflectionCache.loadClass(classChar,
                                    478 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                    52 - TextUtils.indexOf("", '0', 0, 0))).getMethod("", int.class);
                            ReflectionCache.methodCache.put(729814081, found);
                            method = found;
                        }
                        mappedChar = (Character) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    mapped[index] = mappedChar;
                }
                table = mapped;
            }

            int key;
            try {
                // The key is computed once per call from charKey and then subtracted from every
                // output character.
                Object[] callArgs = {charKey};
                Object cached = ReflectionCache.methodCache.get(1603121196);
                Object method;
                if (cached != null) {
                    method = cached;
                } else {
                    char classChar = (char) (52143 + (ViewConfiguration.getEdgeSlop() >> 16));
                    int classIndex = 1736 - KeyEvent.keyCodeFromString("");
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Class<?> keyClass = (Class<?>) ReflectionCache.loadClass(classChar, classIndex,
                            20 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                    byte offset = (byte) -1;
                    byte span = (byte) (offset + 1);
                    Object[] name = new Object[1];
                    decodeAltName(offset, span, (byte) span, name);
                    Method found = keyClass.getMethod((String) name[0], int.class);
                    ReflectionCache.methodCache.put(1603121196, found);
                    method = found;
                }
                key = (Integer) ((Method) method).invoke(null, callArgs);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }

            // Byte input adds shift to each index into the table, while the char and int paths
            // below subtract it.
            if (useByteInput) {
                state.length = bytes.length;
                char[] decoded = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    // Each table entry is looked up by the input byte plus shift, and the key is
                    // subtracted before the result is narrowed to a char.
                    decoded[state.index] = (char) (table[bytes[state.length - 1 - state.index] + shift] - key);
                    // advances the decode position
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = state;
                        // The same DecodeState is passed as both arguments. The loop relies on
                        // this call to advance state.index, since the loop itself never increments
                        // it.
                        callArgs[0] = state;
                        Object cached = ReflectionCache.methodCache.get(-547433537);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Method found = ((Class<?>) ReflectionCache.loadClass((char) View.resolveSizeAndState(0, 0, 0),
                                    89 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                    46 - android.os.Process.getGidForName("")))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.methodCache.put(-547433537, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                }
                args[0] = new String(decoded);
                return;
            }

            // Used only when useByteInput is false. It reads charText with the same reversed
            // traversal.
            if (useCharInput) {
                state.length = chars.length;
                char[] decoded = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    decoded[state.index] = (char) (table[chars[state.length - 1 - state.index] - shift] - key);
                    // advances the decode position
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = state;
                        callArgs[0] = state;
                        Object cached = ReflectionCache.methodCache.get(-547433537);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Method found = ((Class<?>) ReflectionCache.loadClass((char) (ViewConfiguration.getScrollBarFadeDuration()
                                    >> 16), 89 + Color.alpha(0), 48 + TextUtils.indexOf("", '0', 0)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.methodCache.put(-547433537, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                }
                args[0] = new String(decoded);
                return;
            }

            // This path is taken only when both flags are false. It increments the index directly
            // instead of calling out to a reflective method.
            state.length = ints.length;
            char[] decoded = new char[state.length];
            state.index = 0;
            while (state.index < state.length) {
                decoded[state.index] = (char) (table[ints[state.length - 1 - state.index] - shift] - key);
                state.index++;
            }
            args[0] = new String(decoded);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes a reflective method name from nameData and stores it in out[0].
     */
    private static void decodeName(short base, short offset, int count, Object[] out) {
        // Writes length = 2 * count + 1 bytes. The first byte is 101 - base, and each following
        // byte adds data[position] to the previous value.
        byte[] data = nameData;
        int value = 101 - base;
        int length = 2 * count + 1;
        // The position is incremented before each read, so the first delta comes from index offset
        // + 5.
        int position = offset + 4;
        byte[] decoded = new byte[length];
        int written = 0;
        // Without data, the start value becomes position + length instead.
        if (data == null) {
            value = position + length;
        }
        while (true) {
            decoded[written++] = (byte) value;
            position++;
            if (written == length) {
                // This String constructor takes a high-byte argument of 0, so each char is its
                // byte value masked to 0 to 255.
                out[0] = new String(decoded, 0);
                return;
            }
            // When count is 0, the length is 1 and the loop returns before it reaches this line,
            // so no data is read.
            value = value + data[position];
        }
    }

    /**
     * Decodes a reflective method name from altNameData and stores it in out[0].
     */
    private static void decodeAltName(int offset, int span, short base, Object[] out) {
        // Works like decodeName, except that deltas are subtracted, the start value is 76 - 2 *
        // base, and the length is 1 - 2 * span.
        byte[] data = altNameData;
        int position = offset + 4;
        int value = 76 - 2 * base;
        int length = 1 - 2 * span;
        byte[] decoded = new byte[length];
        int written = 0;
        if (data == null) {
            // Without data, the start value is mirrored against the length.
            value = length - value;
        }
        while (true) {
            decoded[written++] = (byte) value;
            position++;
            if (written == length) {
                out[0] = new String(decoded, 0);
                return;
            }
            value = value - data[position];
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as an unchecked type, so checked exceptions pass without
        // a throws clause. The return type lets callers write throw sneakyThrow(e), which tells
        // the compiler the path ends there.
        throw (T) thrown;
    }
}
