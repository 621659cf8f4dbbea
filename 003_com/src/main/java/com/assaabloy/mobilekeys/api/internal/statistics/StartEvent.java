/*
 * BasicEvent fixed to the START category, with no extra data. Its static initializer runs a fixed
 * sequence when the class loads, and the only state it leaves behind is flowState.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.widget.ExpandableListView;

public final class StartEvent extends BasicEvent {
	private static int flowSeed = 0;
	private static int flowState;

	static {
		flowState = 1;
		initStatics();
		new Token((byte) 0);
		ExpandableListView.getPackedPositionForChild(0, 0);
		// flowSeed 0 plus 87 gives 87, which is odd, so case 81 breaks at once and flowState
		// becomes 87.
		int flow = flowSeed + 87;
		flowState = flow % 128;
		switch (flow % 2 == 0 ? 88 : 81) {
			case 81:
				break;
			default:
				try {
					int trap = 95 / 0;
					break;
				} catch (Throwable thrown) {
					throw thrown;
				}
		}
	}

	/**
	 * A private no-arg constructor is reached through the public byte constructor; the static
	 * block creates one instance and keeps no reference.
	 */
	public static final class Token {
		private Token() {}

		public Token(byte marker) {
			this();
		}
	}

	public StartEvent() {
		super(StatisticsEvent2.Category.START);
	}

	static void initStatics() {}
}
