/*
 * Subclass of StatisticsEvent3 fixed to category STATE_C; its static block only sets a counter
 * when the class loads.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.text.TextUtils;

public final class StatisticsStateC extends StatisticsEvent3 {

    public static final class InitMarker {
        private InitMarker() {
        }

        public InitMarker(byte unused) {
            this();
        }
    }

    private static int initCount = 0;
    private static int initState = 1;

    static {
        initialize();
        new InitMarker((byte) 0);
        TextUtils.getOffsetBefore("", 0);
        // initCount is 0, so counter is 25 and initState becomes 25 % 128 = 25; the earlier calls
        // in this block return nothing that is used.
        int counter = initCount + 25;
        initState = counter % 128;
    }

    static void initialize() {
    }


    public StatisticsStateC() {
        super(StatisticsEvent2.Category.STATE_C);
    }

}
