/*
 * Shifts each UTF-16 code unit of a string by an amount built from one or two key characters and
 * the unit's position. Every result stays inside the range class that CodePointMapper.selectMapper
 * chose for the input, so each Add shifter undoes the matching Subtract shifter given the same
 * keys. Callers use the static shiftSingle and shiftPair methods, which pick a shifter by index
 * from static lists built once and shuffled with the stored seed. The seed changes list order only
 * if it is set before the first shift call. Any failure returns an empty string.
 */
package text.compaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Entry point to the text transformation algorithm
 */
public class TextLookup {

    /**
     * Built and shuffled by initialize. An index argument selects a shifter by its position in
     * these lists, not by its class.
     */
    static private ArrayList<SingleShifter> singleShifters;
    static private ArrayList<PairShifter> pairShifters;
    /**
     * Seeds java.util.Random for the shuffle; setSeed keeps it in 0..128.
     */
    static private int seed = 0x54;
    /**
     * initialize clears this before filling the lists, so later calls skip the rebuild.
     */
    static private boolean initialized = true; // true until the shifter lists have been built

    public static void setSeed(int seed) {
        // Out-of-range values are stored as 0: 200 becomes 0, while 128 is kept. Because the lists
        // are shuffled only once, a seed set after the first shift call leaves their order
        // unchanged.
        if ((seed > 128) || (seed < 0)) {
            seed = 0; // not valid
        }
        TextLookup.seed = seed;
    }

    /**
     * Synchronized so the flag test and list building happen once, even when first calls arrive
     * together. Both shift methods call this before reading the lists.
     */
    private static synchronized void initialize() {
        if (initialized) {
            initialized = false;
            singleShifters = new ArrayList(7);
            pairShifters = new ArrayList(4);

            // register all shifters
            singleShifters.add(new SubtractKeyIndex());
            singleShifters.add(new SubtractDoubleKeyIndex());
            singleShifters.add(new SubtractTripleKeyIndex());
            singleShifters.add(new AddKeyIndex());
            singleShifters.add(new AddDoubleKeyIndex());
            singleShifters.add(new AddTripleKeyIndex());

            pairShifters.add(new SubtractIndexPlusKey());
            pairShifters.add(new AddIndexMinusKey());
            pairShifters.add(new SubtractIndexMinusKey());
            pairShifters.add(new AddIndexPlusKey());

            // scramble them
            Collections.shuffle(singleShifters, new Random(seed));
            Collections.shuffle(pairShifters, new Random(seed));
        }
    }

    public static String shiftSingleInterned(String sequence, char silent1, char indexShifter) {
        // Gives the same text as shiftSingle, but returns the pooled instance from String.intern,
        // so equal results are the same object.
        return shiftSingle(sequence, silent1, indexShifter).intern();
    }

    public static String shiftPairInterned(String sequence, char firstChar, char silent1, char indexShifter) {
        return shiftPair(sequence, firstChar, silent1, indexShifter).intern();
    }

    public static String shiftSingle(String sequence, char silent1, char indexShifter) {
        initialize();
        try {
            // The char indexShifter is used as a list index, so only 0..5 select a shifter. A
            // larger index throws here and, like any other exception (a null sequence included),
            // yields an empty string.
            return singleShifters.get(indexShifter).transformSingle(sequence, new Character(silent1));
        }
        catch (Exception exc) {
            return new String("");
        }
    }

    public static String shiftPair(String sequence, char firstChar, char silent1, char indexShifter) {
        initialize();
        try {
            // Only indexes 0..3 select a pair shifter. Any exception, including an out-of-range
            // index, yields an empty string.
            return pairShifters.get(indexShifter).transformPair(sequence, new Character(firstChar), new Character(silent1));
        }
        catch (Exception exc) {
            return new String("");
        }
    }

    /**
     * The different String transformers are actually shifts over code point
     * values.
     *
     */
    public static class SubtractIndexPlusKey extends PairShifter {

        @Override
        public String transformPair(String sequence, final char firstChar, final char silent1) {
            // Each input unit yields exactly one output value, so rx ends equal to the input
            // length and the array is always filled.
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                // compact moves the unit to a zero-based value in its range, the shift is applied,
                // and expand wraps it back modulo the range size. Example with firstChar 'A' (65)
                // and silent1 2, unit 'c' (99) at rx 0: 98 - 65 + 2 = 35, and expand gives 36,
                // which is '$'. AddIndexMinusKey with the same keys maps '$' back to 'c'.
                result[rx] = mapper.expand(mapper.compact(cu) - (firstChar + rx) + silent1);
                rx++;
            }
            // Each int is read as a code point. All results are at most 0xFFFF, so each becomes
            // one char.
            return new String(result, 0, rx);
        }
    }

    public static class AddIndexPlusKey extends PairShifter {

        @Override
        public String transformPair(String sequence, final char firstChar, final char silent1) {
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                // Adds firstChar + rx + silent1, the exact amount SubtractIndexMinusKey removes,
                // so the two undo each other for the same keys.
                result[rx] = mapper.expand(mapper.compact(cu) + (firstChar + rx) + silent1);
                rx++;
            }
            return new String(result, 0, rx);
        }
    }

    public static class SubtractIndexMinusKey extends PairShifter {

        @Override
        public String transformPair(String sequence, final char firstChar, final char silent1) {
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                result[rx] = mapper.expand(mapper.compact(cu) - (firstChar + rx) - silent1);
                rx++;
            }
            return new String(result, 0, rx);
        }
    }

    public static class AddIndexMinusKey extends PairShifter {

        @Override
        public String transformPair(String sequence, final char firstChar, final char silent1) {
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                // Inverse of SubtractIndexPlusKey: the position and firstChar are added back and
                // silent1 is taken away again.
                result[rx] = mapper.expand(mapper.compact(cu) + (firstChar + rx) - silent1);
                rx++;
            }
            return new String(result, 0, rx);
        }
    }

    public static class AddTripleKeyIndex extends SingleShifter {

        @Override
        public String transformSingle(String sequence, final char silent1) {
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                // The shift is 3 * silent1 + rx. With silent1 'a' (97) at rx 0, a single-byte unit
                // moves 291 places, which expand reduces mod 127 to 37. SubtractTripleKeyIndex
                // undoes it.
                result[rx] = mapper.expand(mapper.compact(cu) + (silent1 + silent1 + silent1 + rx));
                rx++;
            }
            return new String(result, 0, rx);
        }
    }

    public static class SubtractTripleKeyIndex extends SingleShifter {

        @Override
        public String transformSingle(String sequence, final char silent1) {
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                result[rx] = mapper.expand(mapper.compact(cu) - (silent1 + silent1 + silent1 + rx));
                rx++;
            }
            return new String(result, 0, rx);
        }
    }

    public static class AddDoubleKeyIndex extends SingleShifter {

        @Override
        public String transformSingle(String sequence, final char silent1) {
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                // The shift is 2 * silent1 + rx. This shifter and SubtractDoubleKeyIndex undo each
                // other for the same key.
                result[rx] = mapper.expand(mapper.compact(cu) + (silent1 + silent1 + rx));
                rx++;
            }
            return new String(result, 0, rx);
        }
    }

    public static class SubtractDoubleKeyIndex extends SingleShifter {

        @Override
        public String transformSingle(String sequence, final char silent1) {
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                result[rx] = mapper.expand(mapper.compact(cu) - (silent1 + silent1 + rx));
                rx++;
            }
            return new String(result, 0, rx);
        }
    }

    public static class AddKeyIndex extends SingleShifter {

        @Override
        public String transformSingle(final String sequence, final char silent1) {
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                // The shift is silent1 + rx and grows by one per position, so repeated characters
                // give different outputs. SubtractKeyIndex reverses it.
                result[rx] = mapper.expand(mapper.compact(cu) + (silent1 + rx));
                rx++;
            }
            return new String(result, 0, rx);
        }
    }

    public static class SubtractKeyIndex extends SingleShifter {

        @Override
        public String transformSingle(String sequence, final char silent1) {
            final int[] result = new int[sequence.length()];

            int rx = 0;
            final CodeUnitReader codePoints = new CodeUnitReader(sequence);
            while (codePoints.hasNext()) {
                final int cu = codePoints.nextChar();
                final CodePointMapper mapper = CodePointMapper.selectMapper(cu);
                // Example with silent1 2 on "cc": at rx 0, 98 - 2 = 96 expands to 97 ('a'); at rx
                // 1, 98 - 3 = 95 expands to 96 ('`').
                result[rx] = mapper.expand(mapper.compact(cu) - (silent1 + rx));
                rx++;
            }

            return new String(result, 0, rx);
        }
    }

    /**
     * Base for shifters that take one key. Each subclass maps every code unit to exactly one
     * output unit.
     */
    public static abstract class SingleShifter {

        public abstract String transformSingle(final String text, final char key);
    }

    /**
     * Base for shifters that take two keys; each subclass adds or subtracts both keys together
     * with the position.
     */
    public static abstract class PairShifter {

        public abstract String transformPair(final String text, final char key1, final char key2);
    }
}
