/*
 * BasicEvent fixed to the PAUSE category, with no extra data.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

public final class PauseEvent extends BasicEvent {

	public PauseEvent() {
		super(StatisticsEvent2.Category.PAUSE);
	}
}
