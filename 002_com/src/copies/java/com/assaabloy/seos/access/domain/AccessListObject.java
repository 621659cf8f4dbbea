package com.assaabloy.seos.access.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccessListObject extends WritableSeosObjectBase {

    private static int keyA;
    private static int counterC;
    private static int bufferIndex;
    private static byte[] bytesTableA;
    private static short[] shortTable;
    private static int stateH;
    private static int stateJ;
    private static byte[] bytesTableB;
    private static int dataOffset;
    private static int sequenceCounter;
    private static int sequenceSlot;
    private static byte[] bytesTableC;
    private static int dataOffsetE;

    private final AccessType type;
    /**
     * Insertion-ordered, so iterating the rules follows the order in which they were put into the
     * map.
     */
    private final Map<Integer, AccessRule> accessRules = new LinkedHashMap<>();
    private final boolean sorted;

    // Static lookup tables and counters
    static {
        initLookupData();
        sequenceCounter = 0;
        sequenceSlot = 1;
        initLookupTable();
        stateH = 0;
        stateJ = 1;
        keyA = -1767523135;
        counterC = -1232739935;
        bufferIndex = 1393492000;
        bytesTableA = new byte[]{74, -108, -30, 2, -21, -20, 49, -108, -59, -62, 38, -21, 49, -25, 0, -106, -46, -62, 63, 73, -89,
                -46, -84, -34, -67, -41, -125, -2, -83, -101, -15, 43, -81, -33, -91, -92, -58, 79, -41, 54, -48, 100,
                11, -98, 25, 68, -49, -34, -33, -48, 3, 43, 0, 103, -76, -125, -125, 86, 71, -68, -86, -113, -120, 82,
                -127, 68, -77, -99, 73, 88, -116, -113, -125, 86, 71, -52, 73, 83, -78, 68, -128, -100, 66, -114, 94,
                69, -76, 91, -123, 5, 91, -113, -51, 90, 46, 46, 126, 34, 36, -105, -100, 46, -108, -101, 39, -97, -97,
                50, 35, -109, -22, -34, -102, 42, 33, -112, 39, -31, 97, 39, -101, 89, -47, 41, 32, -97, 92, 88, 123,
                -25, 76, -28, -27, 121, 126, 114, -105, -26, 57, -76, -27, 121, 126, 114, -105, -26, 57, -76, -30, 67,
                -31, 125, -87, -77, 127, -17, -32, 113, -6, -96, 32, -6, 126, 56};
    }

    public static class Builder {
        private static long keyLong;
        private static int indexB;
        private static int indexC;
        private static byte[] dataBytes;
        private static int dataOffset;
        private static int stateTen;
        private static int stateEleven;
        private static byte[] dataBytesD;
        private static int dataOffsetE;

        private AccessType accessType;
        private List<AccessRule> accessRules = new ArrayList<>();
        private boolean sortRules = true;

        // Static lookup tables and counters
        static {
            initLookupData();
            stateTen = 0;
            stateEleven = 1;
            initLookupTable();
            indexB = 0;
            indexC = 1;
            keyLong = 2674767045807804464L;
        }

        /**
         * A null type is stored as is and not checked here.
         */
        public Builder(AccessType type) {
            this.accessType = type;
        }

        /**
         * Adds rules in the collection's iteration order. A duplicate throws at that point, and
         * the rules added before it stay in the builder.
         */
        public Builder addAccessRules(Collection<AccessRule> accessRules) {
            for (AccessRule rule : accessRules) {
                addAccessRule(rule);
            }
            return this;

        }

        /**
         * Rejects a rule already in the list, as judged by AccessRule.equals, and throws
         * IllegalArgumentException instead of silently ignoring it, so each rule appears at most
         * once in what build receives.
         */
        public Builder addAccessRule(AccessRule accessRule) {
            if (!accessRules.contains(accessRule)) {
                accessRules.add(accessRule);
            } else {
                throw new IllegalArgumentException(
                        "Permissions has already been defined for tag " + accessRule.getTag().toHexString());
            }
            return this;
        }

        /**
         * Returns the builder's own list, not a copy, so changes made through it bypass the
         * duplicate check and reach the next build.
         */
        public List<AccessRule> accessRules() {
            return accessRules;
        }

        /**
         * Passes the builder's current type and list. Calling build again, or adding rules
         * afterwards, reuses that same list.
         */
        public AccessListObject build() {
            AccessListObject accessListObject = new AccessListObject(accessType, accessRules);
            return accessListObject;
        }
    }

    /**
     * Each access type is tied to a fixed tag: GET uses 0xFF6E and PUT uses 0xFF6F.
     */
    public enum AccessType {
        GET(new SeosTag(0xFF6E)),
        PUT(new SeosTag(0xFF6F));

        private SeosTag seosTag;

        AccessType(SeosTag seosTag) {
            this.seosTag = seosTag;
        }

        public final SeosTag seosTag() {
            return seosTag;
        }
    }
}
