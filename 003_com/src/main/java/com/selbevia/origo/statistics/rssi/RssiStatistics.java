/*
 * Computes statistics over a reader's scan history: the average and largest change between
 * consecutive values, and a standard deviation of those changes. It also pulls a text name out of
 * a reader's optional scan response data and a hex OID out of authentication info. The public
 * methods and the typed private wrappers pack their arguments into an Object[] and call dispatch
 * with an int key pair and the current time. Dispatch picks an implementation from the key pair,
 * and callers cast and unbox the Object it returns. The class keeps no fields, so calls need no
 * order.
 */
package com.selbevia.origo.statistics.rssi;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.Oid;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class RssiStatistics {

    public static long getAverageDelta(Reader reader) {
        // Each key is an int product that wraps on overflow, and dispatch adds the two to choose a
        // branch. The boxed Long result is unboxed here, so a branch that returns another type
        // fails with ClassCastException.
        return ((Long) dispatch(new Object[] { reader }, 1865477615 * 1175542058, -1865477615 * -447097618, (int) (System.currentTimeMillis() / 1L))).longValue();
    }

    public static long getMaxDelta(Reader reader) {
        return ((Long) dispatch(new Object[] { reader }, 189852429 * 690576467, -189852429 * -325709446, (int) (System.currentTimeMillis() / 1L))).longValue();
    }

    public static long getDeltaStdDeviation(Reader reader) {
        return ((Long) dispatch(new Object[] { reader }, 1747835337 * 13504595, -1747835337 * 275295613, (int) (System.currentTimeMillis() / 1L))).longValue();
    }

    public static String getAdvertisedName(Reader reader) {
        // The cast to String accepts a null result; no unboxing happens here.
        return (String) dispatch(new Object[] { reader }, -1914137771 * -1021758729, 1914137771 * -1021758729, (int) (System.currentTimeMillis() / 1L));
    }

    public static String getLastOidHex(AuthenticationInfo info) {
        return (String) dispatch(new Object[] { info }, -263470029 * 865546647, 263470029 * 1202747839, (int) (System.currentTimeMillis() / 1L));
    }

    private static String getAuthenticationId(AuthenticationInfo info) {
        return (String) dispatch(new Object[] { info }, -1398092343 * 1591787629, 1398092343 * -1014580962, (int) (System.currentTimeMillis() / 1L));
    }

    private static Map.Entry<Long, Long> computeDeltaSummary(Collection<Long> measurements) {
        // The returned entry holds the average delta as key and the largest absolute delta as
        // value.
        return (Map.Entry) dispatch(new Object[] { measurements }, 1384120429 * -1901958011, -1384120429 * 582378272, (int) (System.currentTimeMillis() / 1L));
    }

    private static long computeStdDeviation(Collection<Long> measurements, long avg) {
        return ((Long) dispatch(new Object[] { measurements, Long.valueOf(avg) }, 1913166199 * -63493122, -1913166199 * -2065495184, (int) (System.currentTimeMillis() / 1L))).longValue();
    }

    private static String getScanResponseText(Reader reader) {
        return (String) dispatch(new Object[] { reader }, 45622149 * -579743738, -45622149 * 3586079, (int) (System.currentTimeMillis() / 1L));
    }

    private static Object readAdvertisedName(Object[] objects) {
        Reader reader = (Reader) objects[0];
        // Reuses the key pair of getScanResponseText, so both calls reach the same branch of
        // dispatch.
        return (String) dispatch(new Object[] { reader }, 45622149 * -579743738, -45622149 * 3586079, (int) (System.currentTimeMillis() / 1L));
    }

    // Returns (average delta, largest absolute delta) between consecutive non-initial values.
    private static Object computeDeltaSummaryImpl(Object[] objects) {
        Collection measurements = (Collection) objects[0];

        // With fewer than two values there are no deltas, so (0, 0) is returned and the division
        // below never sees zero.
        if (measurements.size() < 2) {
            return new AbstractMap.SimpleImmutableEntry<Long, Long>(Long.valueOf(0L), Long.valueOf(0L));
        }

        long previousValue = 0L;
        long maxDelta = 0L;
        long deltaSum = 0L;
        Iterator iterator = measurements.iterator();

        while (iterator.hasNext()) {
            Number element = (Long) iterator.next();

            // A value of 0 counts as "no previous value", so the first element, and any element
            // right after a 0, only seeds previousValue. Example: [10, 13, 9] seeds 10, then
            // deltas 3 and -4 give max 4, sum -1 and average -1/2 = 0.
            if (previousValue == 0L) {
                previousValue = element.longValue();
                continue;
            }

            long diff = element.longValue() - previousValue;
            long absDiff = Math.abs(diff);
            if (absDiff > maxDelta) {
                maxDelta = absDiff;
            }
            // The signed diff is summed, so rises and falls cancel in the average, while maxDelta
            // uses the absolute value.
            deltaSum += diff;
            previousValue = element.longValue();
        }

        // Divides by size - 1 and not by the number of deltas counted; long division truncates
        // toward zero.
        long average = deltaSum / (measurements.size() - 1);
        return new AbstractMap.SimpleImmutableEntry<Long, Long>(Long.valueOf(average), Long.valueOf(maxDelta));
    }

    private static Object computeStdDeviationImpl(Object[] objects) {
        Collection measurements = (Collection) objects[0];
        long avg = ((Number) objects[1]).longValue();

        if (measurements.size() < 2) {
            return 0L;
        }

        long deviationSum = 0L;
        long previousValue = 0L;

        Iterator iterator = measurements.iterator();

        while (iterator.hasNext()) {
            // Elements must be Long; a null element fails on longValue() and any other type fails
            // the cast.
            Number element = (Long) iterator.next();

            if (previousValue == 0L) {
                previousValue = element.longValue();
                continue;
            }

            // Each term is the squared distance of one delta from avg, truncated to long after
            // Math.pow. With [10, 13, 9] and avg 0 the terms are 9 and 16.
            deviationSum += (long) Math.pow(element.longValue() - previousValue - avg, 2.0);
            previousValue = element.longValue();
        }

        int size = measurements.size();
        // Divides as double by size - 1, then truncates the root: 25 / 2 = 12.5, whose root of
        // about 3.54 becomes 3.
        long stdDeviation = (long) Math.sqrt((double) deviationSum / (size - 1));
        return stdDeviation;
    }

    // Finds the first element whose header's high nibble is 2 and reads up to (low nibble) following
    // bytes as text; other elements are skipped with the data their low nibble counts.
    private static Object parseScanResponseName(Object[] objects) {
        Reader reader = (Reader) objects[0];

        byte[] optionalScanResponseData = reader.getOptionalScanResponseData();
        if (optionalScanResponseData == null) {
            // Readers without scan response data yield an empty name, not null.
            return "";
        }

        ByteBuffer buffer = ByteBuffer.wrap(optionalScanResponseData);
        while (buffer.hasRemaining()) {
            byte header = buffer.get();
            // The byte widens to a sign-extended int, so a negative header gives a high value that
            // never equals 2 and is skipped.
            if ((byte) ((header & ~0xf) >>> 4) != 2) {
                // The skip is capped at the bytes left, so a low nibble larger than the remaining
                // data ends the loop instead of throwing.
                buffer.position(buffer.position() + Math.min(buffer.remaining(), header & 0xf));
                continue;
            }

            ByteBuffer nameBuffer = buffer.slice();
            // Example: data {0x13, 'a', 'b', 'c', 0x22, 'h', 'i'} skips three bytes after 0x13,
            // then 0x22 gives length 2 and returns "hi".
            int length = Math.min(nameBuffer.limit(), (byte) (header & 0xf));
            nameBuffer.limit(length);
            buffer.position(buffer.position() + length);

            byte[] nameBytes = new byte[nameBuffer.remaining()];
            nameBuffer.get(nameBytes);
            // Decodes with the platform default charset.
            return new String(nameBytes);
        }

        return "";
    }

    private static Object readAverageDelta(Object[] objects) {
        Reader reader = (Reader) objects[0];
        Collection history = reader.scanHistory();
        // Uses the same key pair as computeDeltaSummary and keeps the entry's key, the average
        // delta.
        long averageDelta = ((Long) ((Map.Entry) dispatch(new Object[] { history }, 1384120429 * -1901958011, -1384120429 * 582378272, (int) (System.currentTimeMillis() / 1L))).getKey()).longValue();
        return averageDelta;
    }

    private static Object readMaxDelta(Object[] objects) {
        Reader reader = (Reader) objects[0];
        Collection history = reader.scanHistory();
        // Same summary as readAverageDelta, but keeps the entry's value, the largest absolute
        // delta.
        long maxDelta = ((Long) ((Map.Entry) dispatch(new Object[] { history }, 1384120429 * -1901958011, -1384120429 * 582378272, (int) (System.currentTimeMillis() / 1L))).getValue()).longValue();
        return maxDelta;
    }

    private static Object readDeltaStdDeviation(Object[] objects) {
        Reader reader = (Reader) objects[0];
        Collection history = reader.scanHistory();

        // The average comes from a separate dispatch with getAverageDelta's key pair, which reads
        // scanHistory again through the reader.
        long averageDelta = ((Long) dispatch(new Object[] { reader }, 1865477615 * 1175542058, -1865477615 * -447097618, (int) (System.currentTimeMillis() / 1L))).longValue();
        // Passes the history and the average boxed as Long, matching what computeStdDeviationImpl
        // reads from its array.
        long stdDeviation = ((Long) dispatch(new Object[] { history, Long.valueOf(averageDelta) }, 1913166199 * -63493122, -1913166199 * -2065495184, (int) (System.currentTimeMillis() / 1L))).longValue();

        return stdDeviation;
    }

    private static Object readAuthenticationId(Object[] objects) {
        AuthenticationInfo info = (AuthenticationInfo) objects[0];

        Oid oid = info.lastAuthenticatedOid();
        if (oid != null) {
            // Only a non-null last authenticated OID gives text; otherwise the result is an empty
            // string.
            return oid.dataAsHex();
        }

        return "";
    }

    private static Object readLastOidHex(Object[] objects) {
        AuthenticationInfo info = (AuthenticationInfo) objects[0];
        // Uses the key pair of getAuthenticationId, so both methods reach the same branch and
        // return the same string.
        return (String) dispatch(new Object[] { info }, -1398092343 * 1591787629, 1398092343 * -1014580962, (int) (System.currentTimeMillis() / 1L));
    }

    // The implementation is selected by the sum of the first two keys; the third does not change the result.
    public static Object dispatch(Object[] arrobject, int n, int n2, int n3) {
        // The sum is int arithmetic and wraps on overflow.
        switch (n + n2) {
            case 1: {
                return RssiStatistics.computeDeltaSummaryImpl(arrobject);
            }
            case 2: {
                return RssiStatistics.computeStdDeviationImpl(arrobject);
            }
            case 3: {
                return RssiStatistics.parseScanResponseName(arrobject);
            }
            case 4: {
                return RssiStatistics.readAverageDelta(arrobject);
            }
            case 5: {
                return RssiStatistics.readMaxDelta(arrobject);
            }
            case 6: {
                return RssiStatistics.readDeltaStdDeviation(arrobject);
            }
            case 7: {
                return RssiStatistics.readAuthenticationId(arrobject);
            }
            case 8: {
                return RssiStatistics.readLastOidHex(arrobject);
            }
        }
        // Any sum outside 1 to 8 reaches this line, so an unmatched key pair yields the
        // advertised-name result and not an error.
        return RssiStatistics.readAdvertisedName(arrobject);
    }
}
