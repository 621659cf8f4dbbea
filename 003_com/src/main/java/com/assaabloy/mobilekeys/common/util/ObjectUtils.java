package com.assaabloy.mobilekeys.common.util;

/** Small helpers on objects and text used in logging and checks. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** The simple name of the object's class, or "null". */
    public static String getSimpleClassName(Object object) {
        return object != null ? object.getClass().getSimpleName() : "null";
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
