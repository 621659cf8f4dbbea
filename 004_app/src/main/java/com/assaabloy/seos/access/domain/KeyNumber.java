package com.assaabloy.seos.access.domain;

/**
 * A keyset number (0 - 31). Its key reference byte is the number with bit 7 set for a global key;
 * its keyset object is stored under tag FF00 + number.
 */
public final class KeyNumber {

    private static final int MAX_KEY_NUMBER = 0x1F;
    private static final int KEYSET_TAG_BASE = 0xFF00;
    private static final int GLOBAL_FLAG = 0x80;
    private static final KeyNumber[] NUMBERS = new KeyNumber[MAX_KEY_NUMBER + 1];

    static {
        for (int i = 0; i <= MAX_KEY_NUMBER; i++) {
            NUMBERS[i] = new KeyNumber(i);
        }
    }

    public static final KeyNumber KEY_0 = NUMBERS[0];
    public static final KeyNumber KEY_1 = NUMBERS[1];
    public static final KeyNumber KEY_2 = NUMBERS[2];
    public static final KeyNumber KEY_3 = NUMBERS[3];

    private final int number;

    private KeyNumber(int number) {
        this.number = number;
    }

    public static KeyNumber fromNumber(int number) {
        if (number < 0 || number > MAX_KEY_NUMBER) {
            throw new IllegalArgumentException("Invalid key number " + number);
        }
        return NUMBERS[number];
    }

    /** The key number held in the low five bits of a key reference byte. */
    public static KeyNumber fromKeyRef(byte keyReference) {
        return fromNumber(keyReference & MAX_KEY_NUMBER);
    }

    public static boolean isKeysetTag(SeosTag tag) {
        return tag != null && tag.tag() >= KEYSET_TAG_BASE && tag.tag() <= KEYSET_TAG_BASE + MAX_KEY_NUMBER;
    }

    public static KeyNumber fromSeosTag(SeosTag tag) {
        if (!isKeysetTag(tag)) {
            throw new IllegalArgumentException("Not a keyset tag: " + tag);
        }
        return fromNumber(tag.tag() - KEYSET_TAG_BASE);
    }

    public int number() {
        return number;
    }

    public byte keyReference(boolean global) {
        return (byte) (global ? number | GLOBAL_FLAG : number);
    }

    public SeosTag seosTag() {
        return new SeosTag(KEYSET_TAG_BASE + number);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof KeyNumber && ((KeyNumber) o).number == number);
    }

    @Override
    public int hashCode() {
        return number;
    }

    @Override
    public String toString() {
        return "KEY_" + number;
    }
}
