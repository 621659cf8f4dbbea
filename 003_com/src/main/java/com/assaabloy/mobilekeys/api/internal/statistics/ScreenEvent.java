/*
 * BasicEvent fixed to the SCREEN category, with no extra data.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

public final class ScreenEvent extends BasicEvent {
	public ScreenEvent() {
		super(StatisticsEvent2.Category.SCREEN);
	}
}
