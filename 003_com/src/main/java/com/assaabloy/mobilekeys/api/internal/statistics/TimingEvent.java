/*
 * BasicEvent fixed to the TIMING category, with no extra data. Its static initializer runs a fixed
 * sequence when the class loads and leaves flowState set.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.os.SystemClock;
import android.view.ViewConfiguration;

public final class TimingEvent extends BasicEvent {
	private static int flowSeed = 0;
	private static int flowState;

	static {
		flowState = 1;
		initStatics();
		new Sentinel((byte) 0);
		SystemClock.uptimeMillis();
		ViewConfiguration.getScrollBarSize();
		// flowSeed 0 plus 33 gives 33, so flowState ends at 33.
		int flow = flowSeed + 33;
		flowState = flow % 128;
		if (flow % 2 == 0) {}
	}
	
	public static final class Sentinel {
		private Sentinel() {}

		public Sentinel(byte marker) {
			this();
		}
	}
	
	public TimingEvent() {
		super(StatisticsEvent2.Category.TIMING);
	}

	static void initStatics() {}
}
