/*
 * Builds the map of endpoint properties that describes the application, the device and the
 * endpoint. buildPropertyMap fills one TreeMap in turn from the API configuration, the PUSH_ID
 * entries among the application properties, the device status, the endpoint info and fixed
 * secure-element values. Every helper only adds entries, and the keys they write are all distinct,
 * so the order of the calls only decides which entries exist when one of them throws. Some fixed
 * values, and the value the endpoint id is compared with, come from decryptString at run time. It
 * resolves its helper methods reflectively through ReflectionCache and reads the static tables set
 * up in the static initializer.
 */
package com.assaabloy.mobilekeys.api.internal.setup2;

import android.graphics.Color;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.decoder.runtime.IntCursor;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

public final class EndpointPropertyMapper {

    /**
     * Only the context's endpoint info, device status and configuration are used; its session
     * manager and region are not read here. A null endpointContext throws NullPointerException
     * when its fields are read.
     */
    public static Map<EndpointApiProperty, String> buildEndpointProperties(EndpointContext endpointContext, ApplicationProperty... properties){
        Map<EndpointApiProperty, String> pairs = buildPropertyMap(endpointContext.endpointInfo, endpointContext.deviceInfo, endpointContext.apiConfiguration, properties);
        return pairs;
    }

    /**
     * The TreeMap keeps entries in the keys' natural ordering and accepts null values, such as
     * SSD_DIVERSIFICATION_DATA or any getter that returns null. Only apiConfiguration is
     * dereferenced unchecked; a null deviceStatus or endpointInfo just leaves those entries out.
     */
    public static Map<EndpointApiProperty, String> buildPropertyMap(EndpointInfo endpointInfo, DeviceStatus deviceStatus, ApiConfiguration apiConfiguration, ApplicationProperty[] properties) {
        Map<EndpointApiProperty, String> pairs = new TreeMap<EndpointApiProperty, String>();
        addApplicationProperties(apiConfiguration, pairs);
        // Properties and map travel in an Object array, in that order, which addPushIdProperty
        // casts back.
        addPushIdProperty(new Object[]{properties, pairs}, -1274765411 * 151137356, 1274765411 * 151137356, (int) System.currentTimeMillis());
        addDeviceProperties(deviceStatus, pairs);
        addEndpointInfoProperties(endpointInfo, pairs);
        addSecureElementProperties(pairs);
        return pairs;
    }

    /**
     * SSD_DIVERSIFICATION_DATA is always present with a null value, while both secure-element
     * strings are decoded and interned before they are stored.
     */
    private static void addSecureElementProperties(Map<EndpointApiProperty, String> pairs) {
        EndpointApiProperty typeProperty = EndpointApiProperty.SECURE_ELEMENT_TYPE;
        long threadTime = SystemClock.currentThreadTimeMillis();
        Object[] decodedType = new Object[1];
        // Length is 8 because View.resolveSizeAndState(0, 0, 0) yields 0, and offset is
        // Color.red(0) = 0. The mask is 22077 plus the sign of the thread CPU time, for example
        // 22078 when that time is positive.
        decryptString(8 + View.resolveSizeAndState(0, 0, 0), Color.red(0), (char) (22077 + (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)), decodedType);
        pairs.put(typeProperty, ((String) decodedType[0]).intern());

        pairs.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, null);

        EndpointApiProperty issuerIdProperty = EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID;
        Object[] decodedIssuerId = new Object[1];
        // Length is 11 because Color.argb(0, 0, 0, 0) is 0. Offset is 8 because
        // TextUtils.lastIndexOf on an empty string returns -1. The mask is 0 while the maximum
        // fling velocity stays below 65536.
        decryptString(11 - Color.argb(0, 0, 0, 0), TextUtils.lastIndexOf("", '0') + 9, (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16), decodedIssuerId);
        pairs.put(issuerIdProperty, ((String) decodedIssuerId[0]).intern());
    }

    /**
     * The three configuration values are stored exactly as returned, nulls included.
     */
    private static void addApplicationProperties(ApiConfiguration apiConfiguration, Map<EndpointApiProperty, String> map) {
        map.put(EndpointApiProperty.APPLICATION_VERSION, apiConfiguration.applicationDescription());
        map.put(EndpointApiProperty.APPLICATION_ID, apiConfiguration.applicationId());
        map.put(EndpointApiProperty.APP_ID_FOR_NOTIFICATION, apiConfiguration.appIdForNotification());
    }

    /**
     * Wraps its arguments in the array layout that addPushIdProperty expects, properties first and
     * map second.
     */
    private static void addPushProperties(ApplicationProperty[] properties, Map<EndpointApiProperty, String> map) { addPushIdProperty(new Object[]{properties, map}, -1274765411 * 151137356, 1274765411 * 151137356, (int) System.currentTimeMillis()); }

    private static void addDeviceProperties(DeviceStatus deviceStatus, Map<EndpointApiProperty, String> map) {
        // A null deviceStatus adds nothing. Boolean capabilities are stored as the strings "true"
        // or "false".
        if (!(deviceStatus == null)) {
            map.put(EndpointApiProperty.OS_VERSION, deviceStatus.getAppId());
            map.put(EndpointApiProperty.PUSH_PROVIDER, deviceStatus.getModel());
            map.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(deviceStatus.isEnabled()));
            map.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(deviceStatus.isActive()));
            // NFC_CAPABILITY is always "false", whatever the device status reports.
            map.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(false));
            map.put(EndpointApiProperty.OPEN_MOBILE_API, deviceStatus.getKeyId());
            map.put(EndpointApiProperty.DEVICE_MANUFACTURER, deviceStatus.getHost());
            map.put(EndpointApiProperty.DEVICE_MODEL, deviceStatus.getIdentifier());
            map.put(EndpointApiProperty.SIM_OPERATOR, deviceStatus.getGroup());
            map.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(deviceStatus.isRooted()));
            map.put(EndpointApiProperty.MOBILE_SDK_VERSION, deviceStatus.getDeviceId());
            map.put(EndpointApiProperty.ACCESS_TOKEN, deviceStatus.getPlatform());
        }
    }

    private static void addEndpointInfoProperties(EndpointInfo endpointInfo, Map<EndpointApiProperty, String> map) {
        // A null endpointInfo adds nothing. The hash and encryption algorithm objects are
        // dereferenced without a check, and their numeric ids are stored as decimal strings.
        if (!(endpointInfo == null)) {
            map.put(EndpointApiProperty.HASH_ALG, String.valueOf(endpointInfo.getHashAlgorithm().algorithmId()));
            map.put(EndpointApiProperty.ENC_ALG, String.valueOf(endpointInfo.getEncryptionAlgorithm().algorithmId()));
            map.put(EndpointApiProperty.FILE_SYSTEM_SIZE, endpointInfo.getAllocatedFileSystemSize());
            map.put(EndpointApiProperty.SEOS_VERSION, endpointInfo.getEndpointAppVersion());
            map.put(EndpointApiProperty.TOOLS_VERSION, endpointInfo.getToolsVersion());
            map.put(EndpointApiProperty.FILE_SYSTEM_VERSION, endpointInfo.getFileSystemVersion());
            // The switch reaches case 1 only for an endpoint that is not personalized. A
            // personalized endpoint therefore gets no SNMP_USERNAME key.
            switch (!endpointInfo.isPersonalized() ? (char) 1 : (char) 0) {
                case 1:
                    map.put(EndpointApiProperty.SNMP_USERNAME, endpointInfo.getUsername());
            }
            if (!(endpointInfo.getSeosId() == null)) {
                String seosId = endpointInfo.getSeosId();
                long cpuTime = Process.getElapsedCpuTime();
                Object[] decoded = new Object[1];
                // Length is 1 because getCapsMode with no requested modes returns 0. Offset is 19
                // while the fading edge length stays below 65536. The mask is -1 plus the sign of
                // the elapsed CPU time, so 0 when that time is positive.
                decryptString(1 + TextUtils.getCapsMode("", 0, 0), 19 + (ViewConfiguration.getFadingEdgeLength() >> 16), (char) (-1 + (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)), decoded);

                // ENDPOINT_ID is written only when the id differs from the decoded one-character
                // string; a null or matching id leaves the key absent.
                if (!seosId.equals(((String) decoded[0]).intern())) {
                    map.put(EndpointApiProperty.ENDPOINT_ID, endpointInfo.getSeosId());
                }
            }
        }
    }

    // The selector arguments only feed the dispatch switch, which always takes the default branch.
    @SuppressWarnings("unchecked")
    public static Object addPushIdProperty(Object[] args, int selectorBase, int selectorMask, int timestamp) {
        switch (960 * selectorBase + -1917 * selectorMask + 959 * (~(~selectorMask | ~timestamp) | ~(selectorBase | timestamp)) + -959 * ~selectorMask + 959 * (~(~selectorMask | timestamp) | ~(~timestamp | selectorBase))) {
            default:
                Object[] values = args;
                // args[0] must be an ApplicationProperty array or null and args[1] a Map, or these
                // casts throw ClassCastException.
                ApplicationProperty[] properties = (ApplicationProperty[]) values[0];
                Map map = (Map) values[1];
                // A null array skips the loop, so no PUSH_ID is added.
                switch ((null != properties ? '.' : '^')) {
                    case '.':
                        for (ApplicationProperty applicationProperty : properties) {
                            // Elements are checked in array order, so with several PUSH_ID entries
                            // the last value wins. A null element throws NullPointerException at
                            // key().
                            switch ((applicationProperty.key() == ApplicationProperty.Key.PUSH_ID ? 'N' : '<')) {
                                case 'N':
                                    map.put(EndpointApiProperty.PUSH_ID, applicationProperty.value());
                            }
                        }
                }
                // The result is always null; buildPropertyMap ignores it.
                return null;
        }
    }

    /**
     * Byte deltas that decodeString adds to each byte after the first.
     */
    private static byte[] decodeTable;
    /**
     * Characters that decryptString reads at offset plus position.
     */
    private static char[] decodeChars;
    private static int decodeOffset;
    /**
     * Passed as the seed argument of every per-character decode call.
     */
    private static long decodeKey;

    static {
        // The static initializer runs before any static method of the class, so buildPropertyMap
        // always sees both tables set.
        initDecodeTable();
        initDecodeKeys();
    }

    static void initDecodeTable() {
        decodeTable = new byte[]{};
        decodeOffset = 16;
    }

    static void initDecodeKeys() {
        decodeChars = new char[]{};
        decodeKey = 5180963304457138452L;
    }

    // Decodes a string from the char table using helper methods that are looked up reflectively and cached.
    private static void decryptString(int length, int offset, char mask, Object[] result) {
        try {
            // cursor.index is the shared position for both loops and is handed to a helper method
            // that is expected to move it.
            IntCursor cursor = new IntCursor();
            long[] buffer = new long[length];
            cursor.index = 0;
            while (cursor.index < length) {
                int tempIndex = cursor.index;
                int keyIndex = offset + cursor.index;
                // Reads decodeChars[offset + index], so offset plus length must not exceed the
                // table size, or ArrayIndexOutOfBoundsException is thrown.
                int keyChar = decodeChars[keyIndex];
                long key;
                try {
                    // The Method is cached under a fixed int key. The first call finds the class,
                    // decodes the method name and stores the Method, and later calls skip that
                    // lookup.
                    Method method = (Method) ReflectionCache.ANDR_METHOD_CACHE.get(-1686882066);
                    if (method == null) {
                        char classSeed = (char) (TextUtils.indexOf("", '0', 0) + 47458);
                        long realtime = SystemClock.elapsedRealtime();
                        float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                        Class helper = (Class) ReflectionCache.findClass(classSeed, 1148 + (realtime < 0L ? -1 : realtime == 0L ? 0 : 1), 19 + (fraction > 0.0f ? 1 : fraction == 0.0f ? 0 : -1));
                        Object[] name = new Object[1];
                        decodeString((byte) 0, (byte) 0, (byte) 2, name);
                        method = helper.getMethod((String) name[0], int.class);
                        ReflectionCache.ANDR_METHOD_CACHE.put(-1686882066, method);
                    }
                    key = ((Long) method.invoke(null, keyChar)).longValue();
                } catch (Throwable thrown) {
                    // Method.invoke wraps anything the target throws in InvocationTargetException;
                    // getCause unwraps it so callers see the original exception.
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
                long count = cursor.index;
                long seed = decodeKey;
                long decoded;
                try {
                    Method method2 = (Method) ReflectionCache.ANDR_METHOD_CACHE.get(-489853958);
                    if (method2 == null) {
                        char classSeed = (char) (KeyEvent.normalizeMetaState(0) + 58377);
                        int classIndex = 1021 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class helper = (Class) ReflectionCache.findClass(classSeed, classIndex, 17 + (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1));
                        Object[] name = new Object[1];
                        decodeString((byte) 0, (byte) 0, (byte) 0, name);
                        method2 = helper.getMethod((String) name[0], Long.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE);
                        ReflectionCache.ANDR_METHOD_CACHE.put(-489853958, method2);
                    }
                    // Mixes the looked-up key, the position, decodeKey and the mask into one value
                    // per character.
                    decoded = ((Long) method2.invoke(null, key, count, seed, Integer.valueOf(mask))).longValue();
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
                buffer[tempIndex] = decoded;
                try {
                    // This key is shared with the second loop, so whichever loop resolves the
                    // Method first, the other reuses it.
                    Method method3 = (Method) ReflectionCache.ANDR_METHOD_CACHE.get(-1271829362);
                    if (method3 == null) {
                        Class helper = (Class) ReflectionCache.findClass((char) (KeyEvent.getMaxKeyCode() >> 16), (int) (1286 - TextUtils.getCapsMode("", 0, 0)), (int) (27 - TextUtils.getOffsetBefore("", 0)));
                        Object[] name = new Object[1];
                        decodeString((byte) 0, (byte) 0, (byte) 1, name);
                        method3 = helper.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.ANDR_METHOD_CACHE.put(-1271829362, method3);
                    }
                    // Nothing else in the loop changes cursor.index, so the loop ends only if this
                    // call advances it.
                    method3.invoke(null, cursor, cursor);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
            }

            char[] charBuf = new char[buffer.length];
            cursor.index = 0;
            while (cursor.index < length) {
                // The cast keeps only the low 16 bits of each decoded long.
                charBuf[cursor.index] = (char) buffer[cursor.index];
                try {
                    Method method4 = (Method) ReflectionCache.ANDR_METHOD_CACHE.get(-1271829362);
                    if (method4 == null) {
                        Class helper = (Class) ReflectionCache.findClass((char) Gravity.getAbsoluteGravity(0, 0), (int) (1286 + (Process.myTid() >> 22)), (int) (27 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
                        Object[] name = new Object[1];
                        decodeString((byte) 0, (byte) 0, (byte) 1, name);
                        method4 = helper.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.ANDR_METHOD_CACHE.put(-1271829362, method4);
                    }
                    method4.invoke(null, cursor, cursor);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw cause != null ? cause : thrown;
                }
            }
            result[0] = new String(charBuf);
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions escape without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Decodes a method name from the byte table.
    private static void decodeString(short indexSeed, byte lengthSeed, short charSeed, Object[] target) {
        byte[] table = decodeTable;
        // count is 1 - lengthSeed * 4, so the lengthSeed 0 that every caller passes gives a single
        // byte. current starts at 73 - charSeed.
        int current = 73 - charSeed;
        int count = 1 - lengthSeed * 4;
        int index = 3 - indexSeed * 2;
        byte[] buffer = new byte[count];
        int tunnelledChar = 0;
        int tunnelledString = 0;
        int tunnelledPosition = 0;
        boolean aborted;
        // Only with a null table does the first pass add count to current before writing.
        // Otherwise the first byte is written unchanged.
        if (table == null) {
                tunnelledChar = current;
                tunnelledString = count;
                aborted = false;
            } else
                aborted = true;
        for (;;) {
            if (!aborted) {
                current = tunnelledChar +
                        tunnelledString;
                aborted = true;
            } else {
                index++;
                // index starts at 3 - indexSeed * 2 and is incremented first. Each later byte is
                // the previous byte plus table[index].
                buffer[tunnelledPosition++] = (byte) current;
                if (tunnelledPosition == count) {
                    // With count 1 this returns after the first byte, before the table is read.
                    // The hibyte 0 constructor maps each byte to a char from 0 to 255.
                    target[0] = new String(buffer, 0);
                    return;
                }
                tunnelledChar = current;
                tunnelledString = table[index];
                aborted = false;
            }
        }
    }

    /**
     * The cast to T is erased, so the throw compiles without a declaration. Callers write "throw
     * rethrow(x)" so the compiler sees a throw, and the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
