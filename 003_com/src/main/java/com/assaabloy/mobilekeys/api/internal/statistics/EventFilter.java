/*
 * Contract for mapping a sequence of statistics events to a filtered sequence, with a flush hook.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import org.jetbrains.annotations.NotNull;

public interface EventFilter {
	@NotNull
	Iterable<StatisticsEvent2> filter(@NotNull Iterable<? extends StatisticsEvent2> events);

	void flush();
}
