/*
 * Subclass of StatisticsEvent3 fixed to category STATE_D; its static block only updates a counter
 * when the class loads.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.text.TextUtils;

public final class StatisticsStateD extends StatisticsEvent3 {

    public static final class InitGuard {
        private InitGuard() {
        }

        public InitGuard(byte unused) {
            this();
        }
    }

    private static int initState = 0;
    private static int initCount = 1;

    public StatisticsStateD() {
        super(StatisticsEvent2.Category.STATE_D);
    }

    static {
        initialize();
        new InitGuard((byte) 0);
        TextUtils.indexOf("", "");
        // initCount is 1, so counter is 52 and initState becomes 52 % 128 = 52; because 52 is
        // even, the branch below is skipped.
        int counter = initCount + 51;
        initState = counter % 128;
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    static void initialize() {
    }

}
