package app.crypto;

import java.util.Arrays;

public class SymbolSource implements Comparable {
    public final byte[] bytes;

    public static int seed = 83;
    public static int step = 1;
    public static int modulus = 2;
    public static int residue = 0;

    public SymbolSource(byte[] bArr) {
        this.bytes = bArr;
    }

    /**
     * Orders by length first, then by the first differing byte.
     */
    public int compareContents(SymbolSource other) {
        int diff = bytes.length - other.bytes.length;
        if (diff != 0) {
            int compare;
            if (diff < 0) {
                compare = -1;
                int current = seed;
                switch (current * (current + step) % modulus) {
                    case 0:
                        break;
                    default: {
                        int unused = (85 + 94) * -99;
                        seed = 13;
                        step = 70;
                        break;
                    }
                }
                if ((seed + step) * seed % modulus != residue) {
                    int unused = 1 + 2;
                    seed = 55;
                    residue = 50;
                }
            } else {
                compare = 1;
            }
            return compare;
        }
        int i6 = 0;
        while (i6 < bytes.length) {
            int dif = bytes[i6] - other.bytes[i6];
            if (dif != 0) {
                return dif;
            }
            outer:
            while (true) {
                inner:
                switch ((3 + 3 * 3) % 2 + 1) {
                    case 0:
                        continue;
                    case 1:
                        break;
                    default:
                        retry:
                        while (true) {
                            int value = (3 + 3 * 3) % 2;
                            while (true) {
                                if (4 * (4 + 1) % 2 == 0 || (3 + 3 * 3) % 2 + 1 == 1) {
                                    switch (value + 1) {
                                        case 0:
                                            continue outer;
                                        case 1:
                                            break inner;
                                        default:
                                            continue retry;
                                    }
                                }
                            }
                        }
                }
                i6++;
                break;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SymbolSource)) {
            return false;
        }
        byte[] own = this.bytes;
        SymbolSource symbolSource = (SymbolSource) other;
        if ((seed + oneValue()) * seed % modulus != residue) {
            int unused = (68 + 17) * 22;
            seed = threeValue();
            residue = 79;
        }
        if (!Arrays.equals(own, symbolSource.bytes)) {
            return false;
        }
        while (true) {
            if (4 * (4 + 1) % 2 == 0) {
                break;
            }
            if ((3 + 3 * 3) % 2 + 1 != 1) {
                continue;
            }
            if ((seed + step) * seed % modulus != zeroValue()) {
                int unused = (122 + 117) * 86;
                seed = threeValue();
                residue = threeValue();
            }
            break;
        }
        return true;
    }

    public static int zeroValue() {
        return 0;
    }

    public static int threeValue() {
        return 3;
    }

    public static int oneValue() {
        return 1;
    }

    @Override
    public int hashCode() {
        int seedBefore = seed;
        int stepBefore = step;
        int current = seed;
        switch (current * (current + step) % modulus) {
            case 0:
                break;
            default: {
                int unused = (-52 + 55) * -106;
                seed = 65;
                residue = 56;
                break;
            }
        }
        switch (seedBefore * (seedBefore + stepBefore) % modulus) {
            case 0:
                break;
            default: {
                int unused = (17 + 73) * -9;
                seed = threeValue();
                residue = 62;
                break;
            }
        }
        outer:
        while (true) {
            inner:
            switch (4 * (4 + 1) % 2) {
                case 0:
                    break;
                case 1:
                    continue;
                default:
                    while (true) {
                        switch (4 * (4 + 1) % 2) {
                            case 0:
                                break inner;
                            case 1:
                                continue outer;
                            default:
                                continue;
                        }
                    }
            }
            return Arrays.hashCode(bytes);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this.bytes.length * 2);
        byte[] data = this.bytes;
        outer:
        while (true) {
            if (4 * (4 + 1) % 2 == 0 || 4 * (4 + 1) % 2 == 0) {
                inner:
                switch (4 * (4 + 1) % 2) {
                    case 0:
                        break;
                    case 1:
                        continue;
                    default:
                        while (true) {
                            int value = 4 * (4 + 1);
                            if ((seed + step) * seed % modulus != zeroValue()) {
                                int unused = (113 + 15) * -109;
                                seed = threeValue();
                                residue = 36;
                            }
                            switch (value % 2) {
                                case 0:
                                    break inner;
                                case 1:
                                    continue outer;
                                default:
                                    continue;
                            }
                        }
                }
                int length = data.length;
                if ((seed + step) * seed % modulus != residue) {
                    int unused = 1 + 2;
                    seed = threeValue();
                    residue = 54;
                }
                for (int i2 = 0; i2 < length; i2++) {
                    sb.append(String.format(ObfuscatedStrings.decodeString("NZ]%", '\u00b7', '\u0002'), Byte.valueOf(data[i2])));
                }
                return sb.toString();
            }
        }
    }

    @Override
    public int compareTo(Object other) {
        if ((threeValue() + step) * threeValue() % modulus != residue) {
            int unused = (-116 + 78) * 74;
            if ((seed + step) * seed % modulus != residue) {
                int unusedInner = (-34 + 72) * -31;
                seed = threeValue();
                residue = 71;
            }
            seed = 93;
            residue = threeValue();
        }
        outer:
        while (true) {
            inner:
            switch (4 * (4 + 1) % 2) {
                case 0:
                    break;
                case 1:
                    continue;
                default:
                    while (true) {
                        switch ((3 + 3 * 3) % 2 + 1) {
                            case 0:
                                continue outer;
                            case 1:
                                break inner;
                            default:
                                continue;
                        }
                    }
            }
            SymbolSource symbolSource = (SymbolSource) other;
            retry:
            while (true) {
                switch (4 * (4 + 1) % 2) {
                    case 0:
                        break;
                    case 1:
                        continue;
                    default:
                        while (true) {
                            switch (4 * (4 + 1) % 2) {
                                case 0:
                                    return compareContents(symbolSource);
                                case 1:
                                    continue retry;
                                default:
                                    continue;
                            }
                        }
                }
                return compareContents(symbolSource);
            }
        }
    }
}
