/*
 * Computes statistics over a reader's scan history of long timestamps, and extracts text from the
 * reader's optional scan response data and the hex form of an authentication's last OID. Each
 * public and private wrapper packs its arguments into an Object array and calls dispatch with two
 * selector ints, and dispatch switches to a worker that casts the array elements back. Some
 * workers call dispatch again to reuse other workers, for example turning a gap range into its key
 * or value. Every worker advances the shared static counters nextIndex and lastIndex, and their
 * parity picks which branch runs.
 */
package com.selbevia.origo.statistics.scanhistory;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.Oid;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Has only static members, so callers use it without creating an instance.
 */
public final class ScanHistoryStats {

    public static long getLatestTimestamp(Reader reader) {
        // The factor argument is the current time truncated to int; the selector comment above
        // says it does not change the case, so the same reader always reaches the same worker.
        return (Long) dispatch(new Object[]{reader}, -2016091947 * 2052395416, 2016091947 * 1139957918, (int) System.currentTimeMillis());
    }

    public static long getEarliestTimestamp(Reader reader) {
        return (Long) dispatch(new Object[]{reader}, -1711731509 * -1892511520, 1711731509 * -813524995, (int) System.currentTimeMillis());
    }

    public static long getScanSpan(Reader reader) {
        return (Long) dispatch(new Object[]{reader}, -1926795267 * 776108584, 1926795267 * 776108584, (int) System.currentTimeMillis());
    }

    public static String getReaderId(Reader reader) {
        return (String) dispatch(new Object[]{reader}, 857408537 * 1476766013, -857408537 * -1123090402, (int) System.currentTimeMillis());
    }

    public static String getAuthenticationHex(AuthenticationInfo authenticationInfo) {
        return (String) dispatch(new Object[]{authenticationInfo}, -559963413 * 1484809930, 559963413 * 740394369, (int) System.currentTimeMillis());
    }

    /**
     * Its selector arguments are reused by getAuthenticationData, which returns this String
     * unchanged.
     */
    private static String getLastAuthenticationData(AuthenticationInfo authenticationInfo) {
        return (String) dispatch(new Object[]{authenticationInfo}, 1778226823 * 1965981133, -1778226823 * -1393954374, (int) System.currentTimeMillis());
    }

    /**
     * getFirstEntryKey and getLastEntryValue pass these same selector arguments and read the key
     * or the value of the returned entry.
     */
    private static Map.Entry<Long, Long> getScanGapRange(Collection<Long> entries) {
        return (Map.Entry<Long, Long>) dispatch(new Object[]{entries}, 2062606501 * 1163366633, -2062606501 * 1672959873, (int) System.currentTimeMillis());
    }

    /**
     * getScanGapTotal reuses these selector arguments, passing the scan history and a long
     * obtained through the getLatestTimestamp selector as avg.
     */
    private static long standardDeviation(Collection<Long> entries, long avg) {
        return (long) dispatch(new Object[]{entries, avg}, -30876855 * 217536062, 30876855 * -128239014, (int) System.currentTimeMillis());
    }

    private static String getReaderName(Reader reader) {
        return (String) dispatch(new Object[]{reader}, -1825481439 * 1420021866, 1825481439 * -1693096156, (int) System.currentTimeMillis());
    }

    // Step counters; the parity of each step picks a branch, and the branches that
    // dereference null or divide by zero throw on purpose.
    private static int nextIndex = 0;
    /**
     * Every update takes a non-negative sum modulo 128, so both counters stay within 0 to 127.
     */
    private static int lastIndex = 1;

    /**
     * Reads vals[0] as a Reader, gets its scan history, gets a long through the getLatestTimestamp
     * selector, then passes both to the standardDeviation selector; both parity branches compute
     * the result the same way.
     */
    private static Object getScanGapTotal(Object[] vals) {
        Reader reader = (Reader) vals[0];

        int step = nextIndex + 9;
        lastIndex = step % 128;
        if (step % 2 == 0) {
            Collection<Long> entries = reader.scanHistory();
            long now = (long) dispatch(new Object[]{reader}, -2016091947 * 2052395416, 2016091947 * 1139957918, (int) System.currentTimeMillis());

            long result = (long) dispatch(new Object[]{entries, now}, -30876855 * 217536062, 30876855 * -128239014, (int) System.currentTimeMillis());

            Object[] none = null;
            int length = none.length;
            return result;
        }
        else
        {
            Collection<Long> entries = reader.scanHistory();
            long now = (long) dispatch(new Object[]{reader}, -2016091947 * 2052395416, 2016091947 * 1139957918, (int) System.currentTimeMillis());

            long result = (long) dispatch(new Object[]{entries, now}, -30876855 * 217536062, 30876855 * -128239014, (int) System.currentTimeMillis());
            return result;
        }
    }


    /**
     * Gets the gap range entry for the reader's scan history through the getScanGapRange selector
     * and returns its value, boxed as a Long.
     */
    private static Object getLastEntryValue(Object[] vals) {
        Reader reader = (Reader) vals[0];

        int step = lastIndex + 103;
        nextIndex = step % 128;
        if (step % 2 == 0) {
            Collection<Long> entries = reader.scanHistory();
            long result = ((Map.Entry<Long, Long>) dispatch(new Object[]{entries}, 2062606501 * 1163366633, -2062606501 * 1672959873, (int) System.currentTimeMillis())).getValue();
            return result;
        }
        else
        {
            Collection<Long> entries = reader.scanHistory();
            long result = ((Map.Entry<Long, Long>) dispatch(new Object[]{entries}, 2062606501 * 1163366633, -2062606501 * 1672959873, (int) System.currentTimeMillis())).getValue();

            int trap = 92 / 0;
            return result;
        }
    }

    /**
     * Same steps as getLastEntryValue but returns the key of the gap range entry.
     */
    private static Object getFirstEntryKey(Object[] vals) {
        Reader reader = (Reader) vals[0];

        int step = nextIndex + 119;
        lastIndex = step % 128;
        if (step % 2 == 0) {

            Collection<Long> entries = reader.scanHistory();
            long result = ((Map.Entry<Long, Long>) dispatch(new Object[]{entries}, 2062606501 * 1163366633, -2062606501 * 1672959873, (int) System.currentTimeMillis())).getKey();

            Object none = null;
            none.hashCode();
            return result;

        } else {

            Collection<Long> entries = reader.scanHistory();
            long result = ((Map.Entry<Long, Long>) dispatch(new Object[]{entries}, 2062606501 * 1163366633, -2062606501 * 1672959873, (int) System.currentTimeMillis())).getKey();
            int nextStep = lastIndex + 113;
            nextIndex = nextStep % 128;
            if (nextStep % 2 != 0) {
                Object[] none = null;
                int length = none.length;
            }
            return result;
        }
    }

    /**
     * Forwards the AuthenticationInfo to the getLastAuthenticationData selector and returns its
     * String.
     */
    private static Object getAuthenticationData(Object[] vals) {
        AuthenticationInfo authenticationInfo = (AuthenticationInfo) vals[0];

        int step = nextIndex + 97;
        lastIndex = step % 128;
        String res = (String) dispatch(new Object[]{authenticationInfo}, 1778226823 * 1965981133, -1778226823 * -1393954374, (int) System.currentTimeMillis());
        int nextStep = lastIndex + 9;
        nextIndex = nextStep % 128;
        if (nextStep % 2 != 0) {
            Object none = null;
            none.hashCode();
        }
        return res;
    }

    /**
     * Returns the hex text of the last authenticated OID, or the empty string when
     * lastAuthenticatedOid gives null.
     */
    private static Object getLastOidHex(Object[] vals) {
        AuthenticationInfo authenticationInfo = (AuthenticationInfo) vals[0];

        int step = lastIndex + 103;
        nextIndex = step % 128;
        Oid oid = authenticationInfo.lastAuthenticatedOid();
        if (oid != null) {
            int hexStep = lastIndex + 15;
            nextIndex = hexStep % 128;
            String hex = oid.dataAsHex();
            if (hexStep % 2 != 0) {
                Object[] none = null;
                int length = none.length;
            }
            int nextStep = nextIndex + 123;
            lastIndex = nextStep % 128;
            return hex;
        }
        int emptyStep = nextIndex + 1;
        lastIndex = emptyStep % 128;
        if (emptyStep % 2 == 0) {
            Object none = null;
            none.hashCode();
        }
        return "";
    }

    /**
     * Treats the optional scan response data as a run of elements, each one header byte followed
     * by as many data bytes as its low nibble says (0 to 15); null data or no text element gives
     * the empty string.
     */
    private static Object readOptionalScanText(Object[] vals) {
        Reader reader = (Reader) vals[0];

        int step = nextIndex + 83;
        lastIndex = step % 128;
        byte[] data = reader.getOptionalScanResponseData();
        if (data != null) {
            ByteBuffer buf = ByteBuffer.wrap(data);
            int scanStep = nextIndex + 95;
            lastIndex = scanStep % 128;
            // Walks the elements and returns the first text element found; other elements are
            // skipped with the data their low nibble counts.
            while (buf.hasRemaining()) {
                int readStep = lastIndex + 9;
                nextIndex = readStep % 128;
                // Example: header 0x25 means a text element of the next 5 bytes; header 0x13 means
                // skip the next 3 bytes and read the following header.
                byte tag = buf.get();
                // high nibble 2 marks a text element whose length is in the low nibble
                if (((byte) ((tag & 0xF0) >>> 4)) == 2) {
                    ByteBuffer ub = buf.slice();
                    byte remainingLength = (byte) (tag & 0xF);
                    int limit = ub.limit();
                    // Clamps the length to the bytes left, so a final element of header 0x27 with
                    // only 3 bytes remaining yields a 3-byte string instead of a
                    // BufferUnderflowException.
                    remainingLength = (byte) Math.min(limit, remainingLength);
                    ub.limit(remainingLength);
                    buf.position(buf.position() + remainingLength);
                    byte[] ascii = new byte[ub.remaining()];
                    ub.get(ascii);
                    // Decodes with the platform default charset.
                    String text = new String(ascii);
                    int doneStep = lastIndex + 13;
                    nextIndex = doneStep % 128;
                    return text;
                }
                // Clamping the skip to the remaining bytes keeps the position within the limit,
                // which ByteBuffer.position would otherwise reject with IllegalArgumentException.
                buf.position(buf.position() + Math.min(buf.remaining(), tag & 0xF));
                int skipStep = lastIndex + 57;
                nextIndex = skipStep % 128;
            }
            int endStep = lastIndex + 87;
            nextIndex = endStep % 128;
            if (endStep % 2 != 0) {
                Object none = null;
                none.hashCode();
            }
            return "";
        }
        int emptyStep = lastIndex + 3;
        nextIndex = emptyStep % 128;
        if (emptyStep % 2 != 0) {
            Object[] none = null;
            int length = none.length;
        }
        return "";
    }

    /**
     * Returns an entry of the average gap and the largest absolute gap between consecutive
     * timestamps in iteration order, or (0, 0) when there are too few entries.
     */
    private static Object computeIntervalStats(Object[] vals) {
        Collection<Long> entries = (Collection<Long>) vals[0];

        int step = lastIndex + 37;
        nextIndex = step % 128;
        // The minimum size depends on the step parity: fewer than 4 entries when the step is odd,
        // fewer than 2 when it is even.
        if (step % 2 != 0 ? entries.size() < 4 : entries.size() < 2) {
            AbstractMap.SimpleImmutableEntry result = new AbstractMap.SimpleImmutableEntry<Long, Long>(Long.valueOf(0L), Long.valueOf(0L));
            int zeroStep = lastIndex + 77;
            nextIndex = zeroStep % 128;
            if (zeroStep % 2 != 0) {
                Object none = null;
                none.hashCode();
            }
            return result;
        }
        long last = 0L;
        long maxDelta = 0L;
        long total = 0L;
        Iterator<Long> iterator = entries.iterator();
        int loopStep = lastIndex + 99;
        nextIndex = loopStep % 128;
        while (iterator.hasNext()) {
            int itemStep = nextIndex + 17;
            lastIndex = itemStep % 128;
            Long ts = iterator.next();
            // A zero last value marks the start, so an entry equal to 0 is also taken as a new
            // start and adds no gap, while count below still includes it.
            if (last == 0L) {
                int firstStep = lastIndex + 73;
                nextIndex = firstStep % 128;
                last = ts;
                if (firstStep % 2 != 0) {
                    Object[] none = null;
                    int length = none.length;
                }
                int nextStep = nextIndex + 57;
                lastIndex = nextStep % 128;
                continue;
            }
            // Gaps stay signed for the total, which telescopes to last minus first; only the
            // maximum uses absolute values.
            long delta = ts - last;
            long dt = Math.abs(delta);
            if (dt > maxDelta) {
                int maxStep = lastIndex + 107;
                nextIndex = maxStep % 128;
                maxDelta = dt;
                if (maxStep % 2 != 0) {
                    int trap = 70 / 0;
                }
            }
            total += delta;
            last = ts;
            int nextStep = lastIndex + 49;
            nextIndex = nextStep % 128;
        }
        int count = entries.size();
        // The size check above guarantees count - 1 is at least 1; integer division truncates.
        // Example: 100, 130, 190 give gaps 30 and 60, total 90, average 45, max 60.
        long avg = total / (count - 1);
        AbstractMap.SimpleImmutableEntry result = new AbstractMap.SimpleImmutableEntry<Long, Long>(Long.valueOf(avg), Long.valueOf(maxDelta));
        int doneStep = lastIndex + 91;
        nextIndex = doneStep % 128;
        if (doneStep % 2 != 0) {
            Object none = null;
            none.hashCode();
        }
        return result;
    }

// The selector expression reduces to y + z; factor does not change it.
public static Object dispatch(Object[] x, int y, int z, int factor) {
    // Routes each call by the selector value to a worker; the workers' results are returned boxed,
    // and callers cast them to the expected type.
    Object obj;
    switch (624 * y + -622 * z + 623 * ~(~z | y | factor) + -623 * (~factor | ~(~y | z))
            + 623 * (~(~z | y) | ~(~z | factor) | ~(y | factor))) {
        // Values 1 to 8 select a worker; any other value falls to the default and runs
        // getScanGapTotal.
        case 3:
            obj = getAuthenticationData(x);
            break;
        case 5:
            obj = getLastOidHex(x);
            break;
        case 2:
            obj = getFirstEntryKey(x);
            break;
        case 4: {
            // Computes the standard deviation of consecutive gaps around the given average,
            // reading the collection from x[0] and the average from x[1].
            Collection<Long> entries = (Collection<Long>) x[0];
            long avg = ((Number) x[1]).longValue();
            int step = nextIndex + 9;
            lastIndex = step % 128;
            // With fewer than 2 timestamps there is no gap, so the result is 0 and the loop never
            // runs.
            if (entries.size() < 2) {
                int emptyStep = lastIndex + 97;
                nextIndex = emptyStep % 128;
                int doneStep = nextIndex + 95;
                lastIndex = doneStep % 128;
                obj = 0L;
                return obj;
            }
            long sumSquares = 0L;
            long last = 0L;
            Iterator<Long> iterator = entries.iterator();
            int loopStep = lastIndex + 65;
            nextIndex = loopStep % 128;
            while (iterator.hasNext()) {
                int itemStep = nextIndex + 29;
                lastIndex = itemStep % 128;
                Long ts = iterator.next();
                if (last == 0L) {
                    int firstStep = nextIndex + 89;
                    lastIndex = firstStep % 128;
                    last = ts;
                    int nextStep = lastIndex + 31;
                    nextIndex = nextStep % 128;
                    continue;
                }
                // Each squared deviation is computed in double and truncated to long before it is
                // added.
                sumSquares += (long) Math.pow(ts - last - avg, 2.0);
                last = ts;
                int nextStep = lastIndex + 55;
                nextIndex = nextStep % 128;
            }
            int count = entries.size();
            // Example: 100, 130, 190 with average 45 give deviations -15 and 15, sum of squares
            // 450, 450 / 2 = 225, square root 15.
            long deviation = (long) Math.sqrt((double) sumSquares / (count - 1));
            int doneStep = lastIndex + 31;
            nextIndex = doneStep % 128;
            obj = deviation;
            return obj;
        }
        case 7: {
            // Reads x[0] as a Reader and hands it to the getReaderName wrapper, which dispatches
            // again.
            Reader reader = (Reader) x[0];
            int step = nextIndex + 95;
            lastIndex = step % 128;
            obj = getReaderName(reader);
            break;
        }
        case 1:
            obj = getLastEntryValue(x);
            break;
        case 6:
            obj = readOptionalScanText(x);
            break;
        case 8:
            obj = computeIntervalStats(x);
            break;
        default:
            obj = getScanGapTotal(x);
            break;
    }
    return obj;
}


}
