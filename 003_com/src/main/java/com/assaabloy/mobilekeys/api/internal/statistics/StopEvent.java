/*
 * BasicEvent fixed to the STOP category, with no extra data.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

public final class StopEvent extends BasicEvent {

	public StopEvent() {
		super(StatisticsEvent2.Category.STOP);
	}
}
