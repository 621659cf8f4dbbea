package com.codec.bytes.runtime;

import app.reflect.BaseChannel;
import app.reflect.CipherKey;
import app.reflect.Handler2;
import app.reflect.ReflectiveProbe;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import javacard.framework.JCSystem;

/**
 * Runtime behind the clone's RandomBytes (system calls), SecurityCommand (command I/O) and Handler2
 * (applet registration), over the project's Java Card runtime (javacard.framework.JCSystem).
 */
public final class CardRuntime {
    private static final Map<CipherKey, Handler2> applets = new LinkedHashMap<>();
    private static CipherKey selected;
    private static byte[] incoming = new byte[0];
    private static int incomingRead;
    private static final ByteArrayOutputStream outgoing = new ByteArrayOutputStream();

    private CardRuntime() {
    }

    public static void setFlag(byte event) {
        JCSystem.eraseTransientArray(event);
    }

    public static boolean[] newFlags() {
        return JCSystem.makeTransientBooleanArray((short) 8, JCSystem.CLEAR_ON_RESET);
    }

    public static byte[] newBytes(short size, byte event) {
        return JCSystem.makeTransientByteArray(size, event);
    }

    public static short[] newShorts() {
        return JCSystem.makeTransientShortArray((short) 8, JCSystem.CLEAR_ON_RESET);
    }

    /** The identifier of the selected applet, or null. */
    public static CipherKey newCipherKey() {
        return selected;
    }

    /** The registered identifier equal to the given bytes, or null. */
    public static CipherKey buildCipherKey(byte[] buffer, short offset, byte length) {
        CipherKey key = new CipherKey(buffer, offset, length);
        return applets.containsKey(key) ? key : null;
    }

    public static void init() {
        JCSystem.beginTransaction();
    }

    public static void reset() {
        JCSystem.abortTransaction();
    }

    public static void check() {
        JCSystem.commitTransaction();
    }

    public static byte nextTag() {
        return JCSystem.getTransactionDepth();
    }

    public static short firstSetting() {
        return JCSystem.getAvailableMemory(JCSystem.MEMORY_TYPE_PERSISTENT);
    }

    public static short secondSetting() {
        return JCSystem.getAvailableMemory(JCSystem.MEMORY_TYPE_TRANSIENT_RESET);
    }

    public static short thirdSetting() {
        return JCSystem.getAvailableMemory(JCSystem.MEMORY_TYPE_TRANSIENT_DESELECT);
    }

    /** The shareable object of the applet registered under key, or null. */
    public static BaseChannel channelOf(CipherKey key) {
        Handler2 applet = applets.get(key);
        return applet == null ? null : applet.process(selected);
    }

    /** Transport protocol byte: contactless type A (T=CL). */
    public static byte nextByte() {
        return (byte) 0x80;
    }

    /** Starts a command: the bytes that SecurityCommand.fetch/receive will read. */
    public static void command(byte[] apdu) {
        incoming = apdu.clone();
        incomingRead = Math.min(5, apdu.length);
        outgoing.reset();
    }

    /** The response bytes sent so far. */
    public static byte[] response() {
        return outgoing.toByteArray();
    }

    /** Copies pending command data into data after the header; the count copied. */
    public static short receive(byte[] data) {
        int n = Math.min(incoming.length - incomingRead, data.length - 5);
        System.arraycopy(incoming, incomingRead, data, 5, n);
        incomingRead += n;
        return (short) n;
    }

    public static void send(byte[] data, short length) {
        outgoing.write(data, 0, length);
    }

    public static boolean isActive(Handler2 applet) {
        return selected != null && applets.get(selected) == applet;
    }

    /** Registers applet under the identifier bytes[offset, offset + length). */
    public static void deliver(Handler2 applet, byte[] bytes, short offset, byte length) {
        applets.put(new CipherKey(bytes, offset, length), applet);
    }

    /** Selects the applet registered under key; status 0x6A82 if there is none. */
    public static void select(CipherKey key) {
        if (!applets.containsKey(key)) {
            ReflectiveProbe.raise((short) 0x6A82);
        }
        selected = key;
    }
}
