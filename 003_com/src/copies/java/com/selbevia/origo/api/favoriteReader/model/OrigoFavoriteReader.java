/*
 * Holds a favourite reader's name, address, psn and last-seen time, with the JSON keys given by
 * @SerializedName. Two readers are equal when their addresses match ignoring case. hashCode hashes
 * the address with case folded the same way, so equal readers hash alike. Name, psn and lastSeen
 * play no part in either method. Both methods also read and overwrite the static counters
 * stateValue and guardFlag as they run.
 */
package com.selbevia.origo.api.favoriteReader.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class OrigoFavoriteReader {
    @SerializedName("name")
    public final String readerName;
    @SerializedName("address")
    public final String readerAddress;
    @SerializedName("psn")
    public final String readerPSN;
    /**
     * This is the only non-final field, so it can change on an existing instance without changing
     * its equality or hash.
     */
    @SerializedName("lastSeen")
    public long readerLastSeen;

    /**
     * readerAddress must not be null, because equals and addressHash call methods on it directly.
     */
    public OrigoFavoriteReader(@Nullable String readerName, @NonNull String readerAddress, @Nullable String readerPSN, long readerLastSeen) {
        this.readerName = readerName;
        this.readerAddress = readerAddress;
        this.readerPSN = readerPSN;
        this.readerLastSeen = readerLastSeen;
    }

    @Override
    public boolean equals(Object obj) {
        int remainder = 2 % 2;
        int state = guardFlag;
        int mixed = ((state | 0x61) << 1) - (~(state & 0x61) & (state | 0x61));
        stateValue = mixed % 128;
        // The block is left by break when this and obj differ. Reaching its end means obj is the
        // same instance, which returns true without comparing fields.
        notSame: {
            switch (mixed % 2 != 0 ? 1 : 0) {
                case 1:
                    {
                        int selector;
                        try {
                            int length = ((Object[]) null).length;
                            selector = this == obj ? 15 : 28;
                        } catch (Throwable e) {
                            throw e;
                        }
                        switch (selector) {
                            case 28:
                                break notSame;
                            default:
                                break;
                        }
                        break;
                    }
                default:
                    switch (this == obj ? 1 : 0) {
                        case 1:
                            break;
                        default:
                            break notSame;
                    }
                    break;
            }
            int current = guardFlag;
            int doubledOr = (current ^ 0x2f | current & 0x2f) << 1;
            int xored = current ^ 0x2f;
            int sum = (doubledOr ^ -xored) + ((doubledOr & -xored) << 1);
            stateValue = sum % 128;
            if (sum % 2 != 0) {}
            return true;
        }
        // instanceof is false for null, so a null obj or one of another type returns false with no
        // separate null check.
        switch (!(obj instanceof OrigoFavoriteReader) ? 0 : 1) {
            case 0:
                {
                    int sum = guardFlag - ~109 - 1;
                    stateValue = sum % 128;
                    if (sum % 2 != 0) {}
                    int current = stateValue;
                    int k = -23;
                    int kNeg = -k;
                    int combined = (current ^ kNeg | current & kNeg) << 1;
                    int kAlt = -k;
                    int outer = -(~(current & kAlt) & (current | kAlt));
                    int res = (combined & outer) + (combined | outer);
                    guardFlag = res % 128;
                    if (res % 2 == 0) {}
                    return false;
                }
            default:
                {
                    OrigoFavoriteReader other = (OrigoFavoriteReader) obj;
                    // Only this.readerAddress needs to be non-null here, because equalsIgnoreCase
                    // returns false for a null argument. For example, "AA:bb" and "aa:BB" compare
                    // equal.
                    boolean equalAddress = readerAddress.equalsIgnoreCase(other.readerAddress);
                    int current = guardFlag;
                    int code = -(~(0x55 & ~0) & (0x55 | 0xffffffff));
                    int newState = (current ^ code) + ((current & code) << 1) - ~-1 - 1;
                    stateValue = newState % 128;
                    switch (newState % 2 != 0 ? 0 : 1) {
                        case 0:
                            try {
                                int quotient = 29 / 0;
                                return equalAddress;
                            } catch (Throwable e) {
                                throw e;
                            }
                        default:
                            return equalAddress;
                    }
                }
        }
    }

    /**
     * Objects.hash with a single argument returns 31 plus that argument's hash. An address "a"
     * therefore hashes to 31 + 97 = 128, and so does "A".
     */
    @Override
    public int hashCode() {
        int remainder = 2 % 2;
        int current = stateValue;
        int mixed = ~(current & 0x79) & (current | 0x79);
        int xored = current ^ ~121;
        int carry = (current & 0x79) << 1;
        int outer = ((mixed | carry) << 1) - (mixed ^ carry);
        guardFlag = outer % 128;
        if (outer % 2 == 0) {}
        // Hashes only the address, as equals compares it. The hash folds case the same way equals
        // does, so two readers that are equal hash alike.
        int result = Objects.hash(addressHash(readerAddress));
        int t = stateValue;
        int combined = (t ^ 1 | t & 1) << 1;
        int tXor = t ^ 1;
        int evil = (combined & -tXor) + (combined | -tXor);
        guardFlag = evil % 128;
        switch (evil % 2 == 0 ? 46 : 81) {
            case 46:
                try {
                    ((Object) null).hashCode();
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return result;
        }
    }

    /**
     * Computes a String.hashCode-style polynomial, h = 31 * h + c, over each char after folding it
     * to upper and then lower case. This is the same per-char fold that equalsIgnoreCase uses, so
     * addresses differing only in case get the same value. For example, "ab" and "AB" both give 31
     * * 97 + 98 = 3105. Overflow simply wraps, as in String.hashCode.
     */
    private static int addressHash(String address) {
        int h = 0;
        // An empty address skips the loop and returns 0.
        for (int i = 0; i < address.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(address.charAt(i)));
        }
        return h;
    }

    // Rolling counters, updated as a side effect of equals and hashCode
    private static int stateValue = 0;
    /**
     * Both counters are static, so the equals and hashCode calls of every instance read and
     * overwrite the same pair.
     */
    private static int guardFlag = 1;
}
