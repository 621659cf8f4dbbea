/*
 * Builds the sorted map of endpoint properties for a connection from the app configuration,
 * application properties, device info and endpoint info. buildProperties goes through dispatch to
 * invokeBuild, which unpacks the connection context and calls collectProperties. collectProperties
 * fills one TreeMap through a fixed series of put helpers. A few values come from decodeString at
 * runtime, which needs the static xorKey and, through decodeBytes, encodedBytes. The static
 * initializer sets both before any method runs, and reflective methods found while decoding are
 * cached in LookupTables.objectCache.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import com.decoder.state.CharDecodeState;
import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

public final class EndpointPropertyMapper {
    /**
     * Mixed with a fixed constant in decodeString to unmask each decoded value; assigned once by
     * initKey.
     */
    private static long xorKey;

    /**
     * Table of byte increments that decodeBytes adds up into its output.
     */
    private static byte[] encodedBytes;
    private static int encodedLength;

    static {
        // Both assignments must finish before decodeString or decodeBytes run, which the static
        // block guarantees for every later call.
        initEncodedData();
        initKey();
    }

    public static Map<EndpointApiProperty, String> buildProperties(ConnectionContext context,
            ApplicationProperty... properties) {
        // The arguments travel as one Object[] so dispatch has a single signature; the returned
        // Object is the map built by collectProperties, cast back. The third int varies with the
        // clock, but dispatch takes the same path for any value.
        return (Map) dispatch(
                new Object[]{context, properties},
                -1193656119 * 1973223738,
                1193656119 * 1973223738,
                (int) System.currentTimeMillis()
        );
    }

    public static Map<EndpointApiProperty, String> collectProperties(EndpointInfo info,
            DeviceInfo deviceInfo, ApiConfiguration configuration,
            ApplicationProperty[] properties) {
        // TreeMap keeps entries in EndpointApiProperty's ordering whatever the put order; it
        // accepts null values, as SSD_DIVERSIFICATION_DATA shows, but not null keys.
        Map<EndpointApiProperty, String> map = new TreeMap<>();
        // configuration is dereferenced without a check and must be non-null; properties,
        // deviceInfo and info may each be null and then add no entries.
        putApplicationInfo(configuration, map);
        putPushId(properties, map);
        putDeviceInfo(deviceInfo, map);
        putEndpointInfo(info, map);
        putSecureElementDefaults(map);
        return map;
    }

    private static void putSecureElementDefaults(Map<EndpointApiProperty, String> map) {
        Object[] secureElementType = new Object[1];
        // The type string is produced by decodeString and interned so equal results share one
        // instance.
        decodeString("", 3877, secureElementType);
        map.put(EndpointApiProperty.SECURE_ELEMENT_TYPE, ((String) secureElementType[0]).intern());
        // Stores the key with a null value, so the entry is present rather than absent.
        map.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, null);
        Object[] issuerId = new Object[1];
        decodeString("", 3593, issuerId);
        map.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID, ((String) issuerId[0]).intern());
    }

    private static void putApplicationInfo(ApiConfiguration configuration, Map<EndpointApiProperty, String> map) {
        map.put(EndpointApiProperty.APPLICATION_VERSION, configuration.applicationDescription());
        map.put(EndpointApiProperty.APPLICATION_ID, configuration.applicationId());
        map.put(EndpointApiProperty.APP_ID_FOR_NOTIFICATION, configuration.appIdForNotification());
    }

    private static void putPushId(ApplicationProperty[] properties, Map<EndpointApiProperty, String> map) {
        // A null array adds no PUSH_ID; if several elements carry PUSH_ID, the last one in the
        // array wins because put overwrites.
        if (properties != null) {
            for (ApplicationProperty property : properties) {
                if (property.key() == ApplicationProperty.Key.PUSH_ID) {
                    map.put(EndpointApiProperty.PUSH_ID, property.value());
                }
            }
        }
    }

    private static void putDeviceInfo(DeviceInfo deviceInfo, Map<EndpointApiProperty, String> map) {
        if (deviceInfo != null) {
            map.put(EndpointApiProperty.OS_VERSION, deviceInfo.getSerialNumber());
            map.put(EndpointApiProperty.PUSH_PROVIDER, deviceInfo.getCertificate());
            // Booleans are stored as the strings "true" or "false".
            map.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(deviceInfo.isLocked()));
            map.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(deviceInfo.isEnabled()));
            // NFC_CAPABILITY is always "false" whatever the device reports.
            map.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(false));
            map.put(EndpointApiProperty.OPEN_MOBILE_API, deviceInfo.getSubject());
            map.put(EndpointApiProperty.DEVICE_MANUFACTURER, deviceInfo.getToken());
            map.put(EndpointApiProperty.DEVICE_MODEL, deviceInfo.getKeyId());
            map.put(EndpointApiProperty.SIM_OPERATOR, deviceInfo.getIssuer());
            map.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(deviceInfo.isRooted()));
            map.put(EndpointApiProperty.MOBILE_SDK_VERSION, deviceInfo.getAlias());
            map.put(EndpointApiProperty.ACCESS_TOKEN, deviceInfo.getHost());
        }
    }

    private static void putEndpointInfo(EndpointInfo info, Map<EndpointApiProperty, String> map) {
        if (info != null) {
            // Both algorithm objects must be non-null; their ids are written in decimal, so an id
            // of 2 becomes "2".
            map.put(EndpointApiProperty.HASH_ALG, String.valueOf(info.getHashAlgorithm().algorithmId()));
            map.put(EndpointApiProperty.ENC_ALG, String.valueOf(info.getEncryptionAlgorithm().algorithmId()));
            map.put(EndpointApiProperty.FILE_SYSTEM_SIZE, info.getAllocatedFileSystemSize());
            map.put(EndpointApiProperty.SEOS_VERSION, info.getEndpointAppVersion());
            map.put(EndpointApiProperty.TOOLS_VERSION, info.getToolsVersion());
            map.put(EndpointApiProperty.FILE_SYSTEM_VERSION, info.getFileSystemVersion());
            // The username is included only for endpoints that are not personalized.
            if (!info.isPersonalized()) {
                map.put(EndpointApiProperty.SNMP_USERNAME, info.getUsername());
            }
            if (info.getSeosId() != null) {
                String seosId = info.getSeosId();
                Object[] emptySeosId = new Object[1];
                decodeString("", 15287, emptySeosId);
                // ENDPOINT_ID is added only when the seos id is non-null and differs from the
                // string decoded from seed 15287.
                if (!seosId.equals(((String) emptySeosId[0]).intern())) {
                    map.put(EndpointApiProperty.ENDPOINT_ID, info.getSeosId());
                }
            }
        }
    }

    private static Object invokeBuild(Object[] args) {
        ConnectionContext context = (ConnectionContext) args[0];
        ApplicationProperty[] properties = (ApplicationProperty[]) args[1];
        // The context supplies three of the four sources through its fields; only the properties
        // come from the caller.
        return collectProperties(context.endpointInfo, context.sessionStore, context.apiConfiguration, properties);
    }

    public static Object dispatch(Object[] args, int x, int y, int z) {
        int selector = 319 * x + -317 * y + -318 * (~y | ~(~x | z)) + 318 * (~(~y | z) | ~(~z | x | y))
                + 318 * (~(~y | ~z | x) | ~(x | y | z));
        // The switch has only a default branch, so every selector value, whatever x, y and z are,
        // leads to invokeBuild.
        switch (selector) {
            default:
                return invokeBuild(args);
        }
    }

    static void initKey() {
        xorKey = -7241510341312843727L;
    }

    static void initEncodedData() {
        encodedBytes = new byte[] {
        };
        encodedLength = 220;
    }

    /**
     * Decodes in two passes: the first turns each input char into a masked long through a
     * reflectively found method, and the second narrows each long to a char. A null s fails at the
     * array size with a NullPointerException, which is rethrown.
     */
    private static void decodeString(String s, int i, Object[] out) {
        try {
            char[] encodedChars = s != null ? s.toCharArray() : null;
            CharDecodeState state = new CharDecodeState();
            state.seed = i;
            long[] decodedValues = new long[encodedChars.length];
            state.index = 0;
            // state.index is advanced by the reflectively resolved step method
            while (state.index < encodedChars.length) {
                // The position is read before the step call so the value lands in the slot of the
                // char just read.
                int position = state.index;
                char encoded = encodedChars[state.index];
                long offsetValue;
                try {
                    Object[] args = new Object[] {(int) encoded, state, state};
                    // The Method is resolved once and cached under a fixed key, so later calls
                    // skip the reflective lookup.
                    Method method = (Method) LookupTables.objectCache.get(-63465548);
                    if (method == null) {
                        method = ((Class) LookupTables.invokeMixed(805, (char) 0, 42))
                                .getMethod("", int.class, Object.class, Object.class);
                        LookupTables.objectCache.put(-63465548, method);
                    }
                    offsetValue = (Long) method.invoke(null, args);
                } catch (Throwable internalException) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException; this
                    // rethrows the underlying cause, or the throwable itself when it has none.
                    Throwable wrapped = internalException.getCause();
                    if (wrapped != null) throw wrapped;
                    throw internalException;
                }
                // Unmasks the value by XOR with xorKey and a fixed constant.
                decodedValues[position] = offsetValue ^ (xorKey ^ 0x7449db3573d722d2L);
                try {
                    Object[] stepArgs = new Object[] {state, state};
                    Method method = (Method) LookupTables.objectCache.get(-2015424444);
                    if (method == null) {
                        Class stepClass = (Class) LookupTables.invokeMixed(1107, (char) 0, 18);
                        byte zero = 0;
                        Object[] methodName = new Object[1];
                        decodeBytes(zero, zero, zero, methodName);
                        method = stepClass.getMethod((String) methodName[0], Object.class, Object.class);
                        LookupTables.objectCache.put(-2015424444, method);
                    }
                    // This call advances state.index; without it the loop would never end.
                    method.invoke(null, stepArgs);
                } catch (Throwable internalException) {
                    Throwable wrapped = internalException.getCause();
                    if (wrapped != null) throw wrapped;
                    throw internalException;
                }
            }

            char[] resultChars = new char[decodedValues.length];
            state.index = 0;
            while (state.index < encodedChars.length) {
                // Narrowing keeps only the low 16 bits of each long.
                resultChars[state.index] = (char) (int) decodedValues[state.index];
                try {
                    Object[] stepArgs = new Object[] {state, state};
                    Method method = (Method) LookupTables.objectCache.get(-2015424444);
                    if (method == null) {
                        Class stepClass = (Class) LookupTables.invokeMixed(1107, (char) 0, 18);
                        byte zero = 0;
                        Object[] methodName = new Object[1];
                        decodeBytes(zero, zero, zero, methodName);
                        method = stepClass.getMethod((String) methodName[0], Object.class, Object.class);
                        LookupTables.objectCache.put(-2015424444, method);
                    }
                    method.invoke(null, stepArgs);
                } catch (Throwable internalException) {
                    Throwable wrapped = internalException.getCause();
                    if (wrapped != null) throw wrapped;
                    throw internalException;
                }
            }
            // The result goes back through out[0] because the method is void.
            out[0] = new String(resultChars);
        } catch (Throwable thrown) {
            // Lets checked throwables leave the method without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces a string whose first byte is 2 * base + 67 and whose later bytes each add the next
     * table byte, starting at encodedBytes[4 - 3 * offset]. For example, with length -1 the output
     * has 4 bytes, and byte k is the start value plus the first k table bytes.
     */
    private static void decodeBytes(short offset, short base, byte length, Object[] out) {
        int index = 0;
        byte[] target = encodedBytes;
        int seed = 3 - 3 * offset;
        int lastIndex = 1 - 3 * length;
        int key = 2 * base;
        key += 67;
        // The size 1 - 3 * length is 1 for length 0 and negative for any positive length, which
        // throws NegativeArraySizeException.
        byte[] decoded = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        boolean writeNext;
        // With no table, the loop first adds seed to key before writing and can write only one
        // byte before it reads target.
        if (target == null) {
            previous = seed;
            delta = key;
            writeNext = false;
        } else {
            writeNext = true;
        }
        while (true) {
            if (writeNext) {
                seed++;
                // Each running sum is truncated to 8 bits, so sums wrap.
                decoded[index] = (byte) key;
                if (index == lastIndex) {
                    // This String constructor uses a high byte of 0, turning each byte b into the
                    // char (b & 0xff).
                    out[0] = new String(decoded, 0);
                    return;
                }
                index++;
                previous = key;
                delta = target[seed];
                writeNext = false;
                continue;
            }
            key = previous + delta;
            writeNext = true;
        }
    }

    /**
     * The erased generic cast throws any Throwable unchecked; the RuntimeException return type
     * lets callers write throw sneakyThrow(...), and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
