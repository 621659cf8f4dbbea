package com.assaabloy.mobilekeys.api.internal.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The stack trace of a throwable as text, as the error statistics report it. */
public final class StackTraceFormatter {
    private StackTraceFormatter() {
    }

    public static String toStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
