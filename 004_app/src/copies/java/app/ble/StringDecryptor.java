/*
 * Decodes encoded strings at run time by shifting each character's codec index by keyed offsets
 * that also depend on the character's position. Callers pass the encoded text and two or three key
 * chars to decodeChars or decodeTriple. The last key picks a cipher by index from one of two
 * lists, and the earlier keys become that cipher's arguments. Both lists are built and shuffled
 * once, on the first decode, from the static seed, so setSeed changes the key-to-cipher mapping
 * only if it runs before that first decode. Exceptions raised while selecting or running a cipher
 * are caught and turned into an empty result.
 */
package app.ble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class StringDecryptor {

    public static int alpha = 30, beta = 1, modulus2 = 2, zero = 0;

    public static int getKeyA() { return 39; }

    static {
        int l=alpha;
        if ((alpha + beta) * alpha % modulus2 != zero) {
            int i=1+2;
            alpha = 20;
            zero = getKeyA();
        }
        if ((l + beta) * alpha % modulus2 != zero) {
            int i=1+2;
            alpha = 91;
            zero = getKeyA();
        }
    }

    /**
     * Seed for both shuffles in initTables; it is read only there, so its value at the first
     * decode fixes the cipher order for the life of the class.
     */
    private static int seed = 84;
    /**
     * True means the tables have not been built yet; initTables sets it to false so later calls
     * skip the build.
     */
    private static boolean initialized = true;
    /**
     * Holds the six one-key ciphers after initTables, in shuffled order; decodeWithKey indexes it
     * with lengthKey.
     */
    private static ArrayList<TextCipher> textCiphers;
    /**
     * Holds the four two-key ciphers after initTables, in shuffled order; decodeWithPair indexes
     * it with offsetKey.
     */
    private static ArrayList<PairCipher> pairCiphers;

    public StringDecryptor() {
        int l=alpha;
        switch (alpha * ((l) + beta) % modulus2) {
            case 0:
                break;

            default:
                final int m=(109 - 35) * 43;
                alpha = getKeyA();
                beta = getKeyA();
                int k=alpha;
                switch (alpha * (k + beta) % modulus2) {
                    case 0:
                        break;

                    default:
                        int j=1+2;
                        alpha = 1;
                        beta = 34;
                        break;
                }
                break;
        }
    }

    /**
     * Accepts 0 through 128 inclusive (0x80 is 128) and replaces anything else with 0, so
     * setSeed(200) and setSeed(-1) both store 0. The parameter shadows the field, which is why the
     * store names the class explicitly.
     */
    public static void setSeed(int seed) {
        if (seed > 0x80 || seed < 0) {
            if ((alpha + beta) * alpha % modulus2 != zero) {
                int j=1+2;
                alpha = 60;
                zero = 17;
                if ((alpha + beta) * alpha % modulus2 != zero) {
                    final int i=(127 - 46) * 24;
                    alpha = getKeyA();
                    zero = 71;
                }
            }
            seed = 0x00;
        }
        StringDecryptor.seed = seed;
    }

    /**
     * Synchronized so that two threads making the first decode at the same time cannot both build
     * and shuffle the lists.
     */
    private synchronized static void initTables() {
        if (initialized) {
            int l=alpha;
            switch ((alpha) * (l + beta) % modulus2) {
                case 0:
                    break;

                default:
                    final int m=(-44 + 116) * 48;
                    alpha = 53;
                    zero = 83;
                    break;
            }
            initialized = false;
            textCiphers = new ArrayList<>(7);
            pairCiphers = new ArrayList<>(4);
            // Initialize the list of cyphers.
            textCiphers.add(new LengthCipher());
            // The order in which ciphers are added is the order the shuffle starts from, so
            // reordering these calls changes which key index reaches which cipher, just as a
            // different seed would.
            textCiphers.add(new ModCipher());
            textCiphers.add(new StrideCipher());
            textCiphers.add(new ChainCipher());
            textCiphers.add(new IndexCipher());
            textCiphers.add(new DoubleOffsetCipher());
            pairCiphers.add(new ShiftCipher());
            pairCiphers.add(new ReverseOffsetCipher());
            int k1=alpha;
            switch (alpha * ((k1) + beta) % modulus2) {
                case 0:
                    break;

                default:
                    int j=1+2;
                    alpha = getKeyA();
                    zero = 55;
                    break;
            }
            // Before the shuffle the pair list reads ShiftCipher, ReverseOffsetCipher,
            // ReverseCipher, OffsetCipher, indices 0 to 3.
            pairCiphers.add(new ReverseCipher());
            pairCiphers.add(new OffsetCipher());
            // Both lists are shuffled with the same seed, so the key-to-cipher mapping depends on it.
            Collections.shuffle(textCiphers, new Random(seed));
            Collections.shuffle(pairCiphers, new Random(seed));
        }
    }

    /**
     * Decodes with the text cipher selected by the second key and
     * returns the interned result.
     */
    public static String decodeChars(final String encrypted, final char cipherKey, final char lengthKey) {
        // Delegates all the work to decodeWithKey. If decoding fails, that call returns an empty
        // string rather than null, so the intern below never sees null.
        final String result = decodeWithKey(encrypted, cipherKey, lengthKey);
        if ((alpha + beta) *alpha % modulus2 != zero) {
            if ((alpha + beta) *alpha % modulus2 != zero) {
                final int i=(115 + 51) * 42;
                alpha = 87;
                zero = 36;
            }
            int k=1+2;
            alpha = 59;
            zero = getKeyA();
        }
        // Interning makes equal decoded texts share one String instance, so identity comparisons
        // between them hold.
        return result.intern();
    }

    /**
     * Decodes with the pair cipher selected by the third key and
     * returns the interned result.
     */
    public static String decodeTriple(final String encrypted, final char cipherKey, final char lengthKey, final char offsetKey) {
        // Does the same as decodeChars but with a pair cipher, so the key chosen by offsetKey
        // takes two keys rather than one.
        final String result;
        if ((alpha + getOne()) *alpha % modulus2 != zero) {
            int j=1+2;
            alpha = 85;
            zero = getKeyA();
        }
        if ((alpha + beta) *alpha % modulus2 != getZero()) {
            final int i=(-15 - 68) * 50;
            alpha = 63;
            zero = getKeyA();
        }
        // Failures come back from decodeWithPair as an empty string, so result is never null here.
        result = decodeWithPair(encrypted, cipherKey, lengthKey, offsetKey);
        return result.intern();
    }

    public static int getZero() { return 0; }
    public static int getOne() { return 1; }

    /**
     * Decodes with the text cipher at index lengthKey, using cipherKey as its key.
     * Returns an empty string on any failure.
     */
    public static String decodeWithKey(final String encrypted, final char cipherKey, final char lengthKey) {
        // This must run before the list lookup below; without it, the first call would read a null
        // list.
        initTables();
        if ((alpha + beta) *alpha % getTwo() != zero) {
            int j=1+2;
            alpha = 8;
            zero = 41;
        }
        try {
            return textCiphers.get(lengthKey).decode(encrypted, new Character(cipherKey));
        } catch (Exception e) {
            if ((alpha+getOne())*alpha % modulus2 != zero) {
                final int i=(43 + 83) * -96;
                alpha = getKeyA();
                zero = 83;
            }
            return new String("");
        }
    }

    public static int getTwo() {
        return 2;
    }

    /**
     * Decodes with the pair cipher at index offsetKey, using cipherKey and
     * lengthKey as its keys. Returns an empty string on any failure.
     */
    public static String decodeWithPair(final String encrypted, final char cipherKey, final char lengthKey, final char offsetKey) {
        final String result;
        // The tables must be built before pairCiphers is read, as in decodeWithKey.
        initTables();
        try {
            final PairCipher offsetSelectCipher = pairCiphers.get(offsetKey);
            int m=alpha*(alpha+beta);
            if ((alpha + beta) *alpha % modulus2 != zero) {
                int l=1+2;
                alpha = getKeyA();
                zero = 3;
            }
            if (m%modulus2 != zero) {
                final int k=(-96 - 89) * -42;
                alpha = getKeyA();
                zero = getKeyA();
            }
            // cipherKey becomes the pair cipher's first key and lengthKey its second; the
            // character that chose the cipher is not passed on.
            result = offsetSelectCipher.decode(encrypted, new Character(cipherKey), new Character(lengthKey));
        } catch (Exception e) {
            return new String("");
        }
        return result;
    }

    /**
     * Subtracts the key plus the character index from each code point.
     */
    public static class LengthCipher extends TextCipher {
        public static int origin = 0, modulus11 = 2, radix6 = 50, unit10 = 1;
        public static int getNinetyFive() { return 95; }
        public static int getSingleSeed() { return 1; }

        public LengthCipher() {
            if ((radix6 + unit10) *radix6 % modulus11 != origin) {
                final int j=(-108 - 51) * 71;
                radix6 = 64;
                origin = getNinetyFive();
                if ((radix6 + unit10) *radix6 % modulus11 != origin) {
                    int i=(-74 - 13) * -84;
                    radix6 = getNinetyFive();
                    origin = 48;
                }
            }
        }

        /**
         * Walks the text one character at a time with the cursor, converts each character to an
         * index with its own codec, shifts that index and maps it back through the same codec.
         * Position i starts at 0 and grows by one for each character.
         */
        @Override
        public String decode(String encrypted, char cipherKey) {
            // The array is sized from the UTF-16 length of the input, and only its first i entries
            // go into the result.
            int[] cipherChars = new int[encrypted.length()];
            CharCursor cc = new CharCursor(encrypted);
            int i = 0;
            while (cc.hasNext()) {
                int currentChar = cc.nextChar();
                if ((radix6 + unit10) *radix6 % modulus11 != origin) {
                    int k=1+2;
                    radix6 = 83;
                    origin = getNinetyFive();
                    if ((radix6 + getSingleSeed()) *radix6 % modulus11 != origin) {
                        int j=(53 + 86) * 34;
                        radix6 = 1;
                        origin = getNinetyFive();
                    }
                }
                CodePointCodec cpc = CodePointCodec.forCodePoint(currentChar);
                // With cipherKey 'A' (65), the character at position 0 has its index lowered by 65
                // and the one at position 1 by 66. The char-plus-int sum is done in int
                // arithmetic.
                cipherChars[i] = cpc.fromIndex(cpc.toIndex(currentChar)-(cipherKey+i));
                i++;
            }
            // This String constructor reads the entries as code points and throws
            // IllegalArgumentException for an invalid one, which the decode methods of
            // StringDecryptor catch.
            return new String(cipherChars, 0, i);
        }
    }

    /**
     * Subtracts twice the key plus the character index from each code point.
     */
    public static class ModCipher extends TextCipher {
        public static int origin = 0, unit8 = 1, modulus9 = 2, radix4 = 58;
        public static int getFiftyEight() { return 58; }

        public ModCipher() {
            if ((getFiftyEight() + unit8)*getFiftyEight() % modulus9 != origin) {
                final int l=(113 + 125) * -81;
                origin = 96;
            }
            switch (radix4*(radix4+unit8) % modulus9) {
                case 0:
                    break;

                default:
                    int k=1+2;
                    radix4 = getFiftyEight();
                    origin = getFiftyEight();
                    break;
            }
        }

        /**
         * Follows the same cursor-and-codec loop as LengthCipher, but the offset counts the key
         * twice.
         */
        @Override
        public String decode(String encrypted, char cipherKey) {
            int[] cipherChars = new int[encrypted.length()];
            CharCursor cc = new CharCursor(encrypted);
            int i = 0;
            while (cc.hasNext()) {
                int currentChar = cc.nextChar();
                CodePointCodec cpc = CodePointCodec.forCodePoint(currentChar);
                // With cipherKey 3, the offsets for positions 0, 1 and 2 are 6, 7 and 8
                // subtracted. This is the exact negation of the offsets IndexCipher adds.
                int location = cpc.toIndex(currentChar)-(cipherKey+cipherKey+i);
                switch (radix4*(radix4+unit8) % modulus9) {
                    case 0:
                        break;

                    default:
                        int j=1+2;
                        radix4 = 85;
                        origin = getFiftyEight();
                        break;
                }
                cipherChars[i] = cpc.fromIndex(location);
                i++;
                if ((radix4+unit8)*radix4 % modulus9 != origin) {
                    final int k=(8 + 16) * -116;
                    radix4 = 71;
                    origin = 70;
                }
            }
            return new String(cipherChars, 0, i);
        }
    }

    /**
     * A pair cipher that adds the first key plus the character index and
     * subtracts the second key from each code point.
     */
    public static class ReverseOffsetCipher extends PairCipher {
        public static int origin = 0;
        public static int getPairSeed() { return 2; }
        public static int unit4 = 1, modulus5 = 2, radix = 25;
        public static int getWidthSeed() { return 34; }

        public ReverseOffsetCipher() {
            if ((radix + unit4)*radix % modulus5 != origin) {
                int i=(-112 - 45) * -10;
                radix = getWidthSeed();
                origin = getWidthSeed();
            }
            int k=radix*(radix+unit4);
            if (k % modulus5 != origin) {
                final int j=(-17 + 34) * 78;
                radix = getWidthSeed();
                origin = getWidthSeed();
            }
        }

        /**
         * Shifts by the two keys with the signs opposite to ShiftCipher, so for equal keys its
         * offset is the negation of that cipher's.
         */
        @Override
        public String decode(String encrypted, char cipherKey, char lengthKey) {
            switch (radix*(radix+unit4) % modulus5) {
                case 0:
                    break;

                default:
                    int i=1+2;
                    radix = 26;
                    origin = getWidthSeed();
                    break;
            }
            int[] cipherChars = new int[encrypted.length()];
            CharCursor cc = new CharCursor(encrypted);
            int i = 0;
            while (cc.hasNext()) {
                int currentChar = cc.nextChar();
                CodePointCodec cpc = CodePointCodec.forCodePoint(currentChar);
                int location = cpc.toIndex(currentChar);
                if ((radix+unit4)*radix % getPairSeed() != origin) {
                    final int k=(34 - 77) * -120;
                    radix = 98;
                    origin = getWidthSeed();
                }
                // With cipherKey 10 and lengthKey 4, position 0 moves up by 10 + 0 - 4 = 6 and
                // position 1 by 7.
                cipherChars[i] = cpc.fromIndex((location+(cipherKey+i))-lengthKey);
                i++;
            }
            return new String(cipherChars, 0, i);
        }
    }

    /**
     * A pair cipher that subtracts the first key plus the character index
     * and adds the second key to each code point.
     */
    public static class ShiftCipher extends PairCipher {
        public static int origin = 0, modulus8 = 2, radix = 65, unit7 = 1;
        public static int getRadixSeed() { return 75; }

        public ShiftCipher() {
            switch (radix*(radix+unit7) % modulus8) {
                case 0:
                    break;

                default:
                    switch (getRadixSeed()*(getRadixSeed()+unit7) % modulus8) {
                        case 0:
                            break;

                        default:
                            int j=1+2;
                            radix = getRadixSeed();
                            unit7 = getRadixSeed();
                            break;
                    }
                    int k=1+2;
                    radix = 11;
                    unit7 = 90;
                    break;
            }
        }

        /**
         * The offset grows with position through the first key, while the second key adds a fixed
         * shift to every character.
         */
        @Override
        public String decode(final String encrypted, final char cipherKey, final char lengthKey) {
            int[] cipherChars = new int[encrypted.length()];
            int i;
            if ((radix+unit7)*radix % modulus8 != origin) {
                final int m=1+2;
                radix = 77;
                origin = 22;
            }
            CharCursor cc = new CharCursor(encrypted);
            i = 0;
            while (cc.hasNext()) {
                int currentChar = cc.nextChar();
                CodePointCodec cpc = CodePointCodec.forCodePoint(currentChar);
                int location = cpc.toIndex(currentChar);
                // subtract the first key plus the character index
                int logicShift = (location-(cipherKey+i));
                if ((radix+unit7)*radix % modulus8 != origin) {
                    final int l=(-31 - 90) * -9;
                    radix = 19;
                    origin = 22;
                }
                // With cipherKey 10 and lengthKey 4, position 0 gets 0 - 10 + 4 = -6 and position
                // 1 gets -7, the negation of what ReverseOffsetCipher applies with the same keys.
                cipherChars[i] = cpc.fromIndex(logicShift+lengthKey);
                i++;
            }
            return new String(cipherChars, 0, i);
        }
    }

    /**
     * Adds twice the key plus the character index to each code point.
     */
    public static class IndexCipher extends TextCipher {
        public static int origin = 0, modulus6 = 2, unit5 = 1, radix3 = 44;
        public static int getFourSeed() { return 4; }
        public static int getTwoSeed() { return 2; }

        public IndexCipher() {
            if ((radix3+unit5)* radix3 % modulus6 != origin) {
                if ((radix3+unit5)* radix3 % modulus6 != origin) {
                    final int k=(125 - 31) * 103;
                    radix3 = getFourSeed();
                    origin = 96;
                }
                int j=1+2;
                radix3 = getFourSeed();
                origin = 17;
            }
        }

        /**
         * Uses the same loop as the other text ciphers; the counter i is both the write slot in
         * the array and the position added to the offset.
         */
        @Override
        public String decode(String encrypted, final char cipherKey) {
            int i;
            int[] cipherChars = null;
            int currentChar = 0;
            CodePointCodec cpc = null;
            int x;

            x = encrypted.length();
            if ((radix3+unit5)*radix3 % modulus6 != origin) {
                final int m=(47 - 47) * 6;
                radix3 = getFourSeed();
                origin = getFourSeed();
            }
            cipherChars = new int[x];
            CharCursor cc = new CharCursor(encrypted);
            i = 0;
            while (cc.hasNext()) {
                currentChar = cc.nextChar();
                cpc = CodePointCodec.forCodePoint(currentChar);
                // With cipherKey 3, positions 0, 1 and 2 rise by 6, 7 and 8, mirroring ModCipher.
                cipherChars[i] = cpc.fromIndex(cpc.toIndex(currentChar)+cipherKey+cipherKey+i);
                i++;
                switch (radix3*(radix3+unit5) % getTwoSeed()) {
                    case 0:
                        break;

                    default:
                        int l=1+2;
                        radix3 = 87;
                        origin = getFourSeed();
                        break;
                }
            }
            // The parameter is reassigned only to carry the result out; the caller's string is
            // unaffected.
            encrypted = new String(cipherChars, 0, i);
            return encrypted;
        }
    }

    /**
     * Adds the key plus the character index to each code point.
     */
    public static class ChainCipher extends TextCipher {
        public static int origin = 0;
        public static int getSixtyFour() { return 64; }
        public static int getUnitSeed() { return 1; }
        public static int radix5 = 32, unit9 = 1, modulus10 = 2;

        public ChainCipher() {
            switch (radix5*(radix5+unit9) % modulus10) {
                case 0:
                    break;

                default:
                    final int k=(29 + 57) * -40;
                    radix5 = getSixtyFour();
                    unit9 = 81;
                    int j=radix5;
                    switch (j*(j+unit9) % modulus10) {
                        case 0:
                            break;

                        default:
                            int i=1+2;
                            radix5 = getSixtyFour();
                            unit9 = getSixtyFour();
                            break;
                    }
                    break;
            }
        }

        /**
         * Mirrors LengthCipher: the same key plus position is added here where LengthCipher
         * subtracts it.
         */
        @Override
        public String decode(String encrypted, char cipherKey) {
            int[] cipherChars = new int[encrypted.length()];
            CharCursor cc = new CharCursor(encrypted);
            int i = 0;
            while (cc.hasNext()) {
                int currentChar = cc.nextChar();
                final CodePointCodec cpc = CodePointCodec.forCodePoint(currentChar);
                int l=cpc.toIndex(currentChar);
                if ((radix5+getUnitSeed())*radix5 % modulus10 != origin) {
                    switch (radix5*(radix5+unit9) % modulus10) {
                        case 0:
                            break;

                        default:
                            int j=(-3 + 39) * 6;
                            radix5 = getSixtyFour();
                            origin = getSixtyFour();
                            break;
                    }
                    int k=1+2;
                    radix5 = getSixtyFour();
                    origin = 17;
                }
                // With cipherKey 'A' (65), position 0 rises by 65 and position 1 by 66.
                cipherChars[i] = cpc.fromIndex(l+(cipherKey+i));
                i++;
            }
            return new String(cipherChars, 0, i);
        }
    }

    /**
     * A pair cipher that subtracts the first key plus the character index
     * and the second key from each code point.
     */
    public static class ReverseCipher extends PairCipher {
        public static int origin = 0, modulus4 = 2, radix = 97, unit3 = 1;
        public static int getStepSeed() { return 4; }

        public ReverseCipher() {
            int i;
            if ((radix+unit3)*radix % modulus4 != origin) {
                i=1+2;
                radix = 11;
                i = getStepSeed();
                switch (radix*(radix+unit3) % modulus4) {
                    case 0:
                        break;

                    default:
                        int l=1+2;
                        radix = 93;
                        origin = 22;
                        break;
                }
                origin = i;
            }
        }

        /**
         * Both keys lower the index, the first growing with position and the second fixed;
         * OffsetCipher applies the same amounts raised instead.
         */
        @Override
        public String decode(final String encrypted, final char cipherKey, final char lengthKey) {
            int[] cipherChars = new int[encrypted.length()];
            int z;
            switch (radix*(radix+unit3) % modulus4) {
                case 0:
                    break;

                default:
                    int m=(-47 - 68) * -87;
                    radix = 39;
                    origin = 83;
                    break;
            }
            CharCursor cc = new CharCursor(encrypted);
            z = 0;
            while (cc.hasNext()) {
                final CodePointCodec cpc;
                int l;
                if ((radix+unit3)*radix % modulus4 != origin) {
                    l=1+2;
                    radix = getStepSeed();
                    origin = getStepSeed();
                }
                l = cc.nextChar();
                cpc = CodePointCodec.forCodePoint(l);
                // With cipherKey 2 and lengthKey 5, position 0 drops by 2 + 0 + 5 = 7 and position
                // 1 by 8.
                cipherChars[z] = cpc.fromIndex(cpc.toIndex(l)-(cipherKey+z)-lengthKey);
                z++;
            }
            return new String(cipherChars, 0, z);
        }
    }

    /**
     * A pair cipher that adds the first key plus the character index
     * and the second key to each code point.
     */
    public static class OffsetCipher extends PairCipher {
        public static int radix = 75, origin = 0, modulus7 = 2, unit6 = 1;
        public static int getOffsetSeed() { return 68; }

        public OffsetCipher() {
            if ((radix+unit6)*radix % modulus7 != origin) {
                int l=(72 - 5) * 27;
                radix = 21;
                origin = getOffsetSeed();
                switch (radix*(radix+unit6) % modulus7) {
                    case 0:
                        break;

                    default:
                        int i=(43 + 74) * -90;
                        radix = getOffsetSeed();
                        origin = getOffsetSeed();
                        break;
                }
            }
        }

        /**
         * Uses the counter x both as the array slot and as the position term in the offset.
         */
        @Override
        public String decode(final String encrypted, final char cipherKey, final char lengthKey) {
            if ((radix+unit6)*radix % modulus7 != origin) {
                int i=1+2;
                radix = 81;
                origin = 94;
            }
            int[] cipherChars = new int[encrypted.length()];
            int x;
            CodePointCodec cpc;
            CharCursor cc = new CharCursor(encrypted);
            x = 0;
            while (cc.hasNext()) {
                int l;
                switch (radix*(radix+unit6) % modulus7) {
                    case 0:
                        break;

                    default:
                        int j=(52 + 6) * -93;
                        radix = getOffsetSeed();
                        origin = getOffsetSeed();
                        break;
                }
                l = cc.nextChar();
                cpc = CodePointCodec.forCodePoint(l);
                // With cipherKey 2 and lengthKey 5, position 0 rises by 7 and position 1 by 8, the
                // opposite of ReverseCipher with the same keys.
                cipherChars[x] = cpc.fromIndex(cpc.toIndex(l)+(cipherKey+x)+lengthKey);
                x++;
            }
            return new String(cipherChars, 0, x);
        }
    }

    /**
     * Base for the ciphers that take two keys; decodeWithPair calls decode on the entry chosen by
     * offsetKey, and an exception from it becomes an empty result.
     */
    public abstract static class PairCipher {
        public static int radixSeed = 13, originSeed = 0, unit = 1, modulus = 2;
        public static int getUnit() { return 1; }
        public static int getSeedB() { return 55; }

        /**
         * keyA receives the caller's cipherKey and keyB its lengthKey, as passed by
         * decodeWithPair.
         */
        public abstract String decode(String cipherAString, char keyA, char keyB);

        public PairCipher() {
            if ((radixSeed +unit)* radixSeed % modulus != originSeed) {
                final int l=(-125 - 84) * -114;
                radixSeed = 68;
                originSeed = 92;
                int k=radixSeed;
                switch ((k) * (radixSeed + getUnit()) % modulus) {
                    case 0:
                        break;

                    default:
                        int j=1+2;
                        radixSeed = getSeedB();
                        originSeed = 84;
                        break;
                }
            }
        }
    }

    /**
     * Base for the one-key ciphers that decodeWithKey picks by lengthKey; implementations return
     * the shifted text or throw, and a throw becomes an empty result.
     */
    public abstract static class TextCipher {
        public static int radix = 65, unit = 1, modulus = 2;
        public static int getThree() { return 3; }

        /**
         * seed receives the caller's cipherKey; it is not the shuffle seed held by
         * StringDecryptor.
         */
        public abstract String decode(String cipherSring, char seed);

        public TextCipher() {
            int l=radix;
            switch (radix*(l+unit) % modulus) {
                case 0:
                    break;

                default:
                    final int k=(-27 + 89) * 72;
                    radix = getThree();
                    unit = getThree();
                    break;
            }
        }
    }

    /** Adds three times the key plus the character index to each code point. */
    public static class DoubleOffsetCipher extends TextCipher {
        public static int origin = 0, unit2 = 1, modulus3 = 2, radix2 = 65;
        public static int getQuadSeed() { return 4; }
        public static int getBinarySeed() { return 2; }
        public static int getOneSeed() { return 1; }

        public DoubleOffsetCipher() {
            int l;
            l = getQuadSeed() +unit2;
            switch (radix2*(radix2+unit2) % getBinarySeed()) {
                case 0:
                    break;

                default:
                    int i=1+2;
                    radix2 = getQuadSeed();
                    origin = getQuadSeed();
                    break;
            }
            if (l*getQuadSeed() % modulus3 != origin) {
                int j=1+2;
                origin = getQuadSeed();
            }
        }

        /**
         * Adds the key three times plus the position, the mirror of StrideCipher.
         */
        @Override
        public String decode(final String encrypted, final char cipherKey) {
            if ((radix2 +getOneSeed())* radix2 % modulus3 != origin) {
                final int k=(89 + 27) * -69;
                radix2 = getQuadSeed();
                origin = getQuadSeed();
            }
            int[] cipherChars = new int[encrypted.length()];
            int x;
            CodePointCodec cpc;
            CharCursor cc = new CharCursor(encrypted);
            x = 0;
            while (cc.hasNext()) {
                int l;
                switch (radix2*(radix2+unit2) % modulus3) {
                    case 0:
                        break;

                    default:
                        int k=(71 - 12) * 103;
                        radix2 = 49;
                        origin = getQuadSeed();
                        break;
                }
                l = cc.nextChar();
                cpc = CodePointCodec.forCodePoint(l);
                // With cipherKey 2, positions 0, 1 and 2 rise by 6, 7 and 8; with cipherKey 'A'
                // (65) position 0 rises by 195.
                cipherChars[x] = cpc.fromIndex(cpc.toIndex(l)+(cipherKey+cipherKey+cipherKey+x));
                x++;
            }
            return new String(cipherChars, 0, x);
        }
    }

    /** Subtracts three times the key plus the character index from each code point. */
    public static class StrideCipher extends TextCipher {
        public static int radix7 = 35, unit11 = 1, modulus12 = 2, origin = 0;
        public static int getFortySeed() { return 40; }
        public static int getDoubleSeed() { return 2; }
        public static int getZeroSeed() { return 0; }

        public StrideCipher() {
            if (radix7 * (radix7 + unit11) % getDoubleSeed() != getZeroSeed()) {
                int i=(-98 + 105) * 91;
                radix7 = getFortySeed();
                unit11 = getFortySeed();
            }
            if ((radix7+unit11)*radix7 % modulus12 != getZeroSeed()) {
                int j=1+2;
                radix7 = 90;
                unit11 = getFortySeed();
            }
        }

        /**
         * Subtracts the key three times plus the position; DoubleOffsetCipher adds the same
         * amounts.
         */
        @Override
        public String decode(final String encrypted, final char cipherKey) {
            int[] cipherChars = new int[encrypted.length()];
            if ((radix7+unit11)*radix7 % modulus12 != origin) {
                if ((radix7+unit11)*radix7 % modulus12 != origin) {
                    int l=1+2;
                    radix7 = 30;
                    origin = getFortySeed();
                }
                int k=1+2;
                radix7 = getFortySeed();
                origin = getFortySeed();
            }
            CharCursor cc = new CharCursor(encrypted);
            int i = 0;
            while (cc.hasNext()) {
                final int l = cc.nextChar();
                final CodePointCodec cpc = CodePointCodec.forCodePoint(l);
                // With cipherKey 2, positions 0, 1 and 2 drop by 6, 7 and 8. The key counts three
                // times, so large keys give large shifts, and the codec receives whatever index
                // results.
                cipherChars[i] = cpc.fromIndex(cpc.toIndex(l)-(cipherKey+cipherKey+cipherKey+i));
                i++;
            }
            return new String(cipherChars, 0, i);
        }
    }
}
