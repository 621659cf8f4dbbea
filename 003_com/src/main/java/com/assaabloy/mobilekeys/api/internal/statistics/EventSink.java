/*
 * Contract for a receiver of statistics events: single events, categories, identifier strings,
 * named int and Region values, plus start, stop and clear.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.Region;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EventSink {
	void submit(@NotNull StatisticsEvent2 event);

	void recordType(@NotNull StatisticsEvent2.Category type);

	void setIdentifiers(
			@Nullable String settingsName,
			@Nullable String consumerId,
			@Nullable String deviceId);

	void setInt(@NotNull String key, int value);

	void setRegion(@NotNull String key, @Nullable Region value);

	void start();

	void stop();

	void clear();
}
