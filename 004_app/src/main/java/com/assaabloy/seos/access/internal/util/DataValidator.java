/*
 * Guard checks that return silently when the input is valid and otherwise throw
 * IllegalArgumentException, with the checked item's name in the message. Most are static;
 * inCollection and elementsInCollection are instance methods, and elementsInCollection delegates
 * to inCollection for each element. Several overloads call notNull or notEmpty first, so a null
 * fails with the "is required" or "is empty" message rather than the range message.
 */
package com.assaabloy.seos.access.internal.util;

import java.util.Collection;
import java.util.Map;

public final class DataValidator {

    private DataValidator() {
    }

    public static void notNull(final Object object, final String attribute) {
        if (object == null) {
            throw new IllegalArgumentException(attribute + " is required");
        }
    }

    public static void isNull(final Object object, final String attribute) {
        if (object != null) {
            throw new IllegalArgumentException(attribute + " must not be set");
        }
    }

    /**
     * Null and zero-length strings both fail with the same message; a whitespace-only string
     * passes.
     */
    public static void notEmpty(final String string, final String attribute) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException(attribute + " is empty");
        }
    }

    public static void validateLength(final String string, final int minLength, final int maxLength,
            final String attribute) {
        // Null or empty input fails here with "is empty" even when minLength is 0.
        notEmpty(string, attribute);
        // Both bounds are inclusive: with 2 to 4, "abc" passes and "abcde" fails.
        if (string.length() > maxLength || string.length() < minLength) {
            throw new IllegalArgumentException(attribute + " must be between " + minLength + " and " + maxLength
                    + " characters");
        }
    }

    public static void length(final byte[] bytes, final int length, final String attribute) {
        notNull(bytes, attribute);
        if (bytes.length != length) {
            throw new IllegalArgumentException(attribute + " must be " + length + " bytes");
        }
    }

    /**
     * Inclusive range: with 2 to 4, a 4-byte array passes and a 5-byte array fails.
     */
    public static void length(final byte[] bytes, final int minLength, final int maxLength,
            final String attribute) {
        notNull(bytes, attribute);
        if (bytes.length > maxLength || bytes.length < minLength) {
            throw new IllegalArgumentException(attribute + " must be between " + minLength
                    + " and " + maxLength + " bytes");
        }
    }

    public static void notEmpty(final byte[] bytes, final String attribute) {
        notNull(bytes, attribute);
        if (bytes.length == 0) {
            throw new IllegalArgumentException(attribute + " is empty");
        }
    }

    public static void endsWith(final byte[] data, final byte[] end, final String attribute) {
        // Compares from the last byte backwards, so for data 01 02 03 and end 02 03, it checks 03
        // against 03, then 02 against 02. An empty end passes. The caller must supply data at
        // least as long as end, or the indexing fails.
        for (int i = 1; i <= end.length; i++) {
            if (data[data.length - i] != end[end.length - i]) {
                throw new IllegalArgumentException(attribute + " data invalid");
            }
        }
    }

    public static void startsWith(final byte[] data, final byte[] start, final String attribute) {
        // An empty start always passes; data shorter than start fails on indexing rather than on
        // the comparison.
        for (int i = 0; i < start.length; i++) {
            if (data[i] != start[i]) {
                throw new IllegalArgumentException(attribute + " data invalid");
            }
        }
    }

    public <T> void inCollection(final T object, final Collection<T> validValues, final String attribute) {
        // Membership follows the collection's own contains rules, and the message lists all valid
        // values.
        if (!validValues.contains(object)) {
            throw new IllegalArgumentException(attribute + " is invalid. Valid values are "
                    + validValues.toString());
        }
    }

    public <T> void elementsInCollection(final Collection<T> source, final Collection<T> validValues,
            final String attribute) {
        // Stops at the first invalid element; an empty source passes.
        for (T object : source) {
            inCollection(object, validValues, attribute);
        }
    }

    public static void ofEqualSize(final Collection<?> first, final Collection<?> second,
            final String firstAttribute, final String secondAttribute) {
        // The check is skipped when either collection is null.
        if (first != null && second != null && first.size() != second.size()) {
            throw new IllegalArgumentException(firstAttribute + " must be of equal size as "
                    + secondAttribute + " (" + second.size() + "), got value: " + first.size());
        }
    }

    public static void between(final int number, final int min, final int max, final String attribute) {
        if (number < min || number > max) {
            throw new IllegalArgumentException(attribute + " must be between " + min + " and " + max
                    + ", got value: " + number);
        }
    }

    /**
     * Zero passes; only values below zero are rejected.
     */
    public static void notNegative(final long number, final String attribute) {
        if (number < 0) {
            throw new IllegalArgumentException(attribute + " must be a positive number");
        }
    }

    public static void containsAll(final Collection<?> source, final Collection<?> requiredValues,
            final String attribute) {
        // Stops at the first missing value, which is named in the message.
        for (Object requiredValue : requiredValues) {
            contains(source, requiredValue, attribute);
        }
    }

    public static void contains(final Collection<?> source, final Object requiredValue, final String attribute) {
        if (!source.contains(requiredValue)) {
            throw new IllegalArgumentException(attribute + " is missing required value " + requiredValue);
        }
    }

    public static <T>void containsKey(final Map<T, ?> source, final T requiredKey, final String sourceName,
                                      final String attributeName) {
        // The message uses sourceName and attributeName, not the key itself.
        if (!source.containsKey(requiredKey)) {
            throw new IllegalArgumentException(sourceName + " is missing required value " + attributeName);
        }
    }
}
