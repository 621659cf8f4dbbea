package com.assaabloy.mobilekeys.api.internal.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Renders a throwable with its stack trace and causes, as error statistics record it. */
public final class ThrowableFormatter {
    private ThrowableFormatter() {
    }

    public static String format(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
