/*
 * Static argument checks that throw IllegalArgumentException naming the argument, plus a toString
 * that passes null through.
 */
package com.assaabloy.mobilekeys.api.util;

import java.util.List;

public class InputValidator {

    private InputValidator() {
        // utility class
    }

    public static void validateNotNull(Object o, String name) {
        if (o == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static <T> void validateNotEmpty(List<T> list, String name) {
        // A null list throws NullPointerException here rather than the named message.
        if (list.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    public static String nullSafeToString(Object obj) {
        return obj != null ? obj.toString() : null;
    }
}
