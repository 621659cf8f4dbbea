/*
 * Builds a statistics event from a category and key-value pairs, exposed through final getters; a
 * repeated key keeps its last value.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

open class StatisticsEvent3(private val type: StatisticsEvent2.Category, vararg pairs: Pair<String, Any>) : StatisticsEvent2 {
    final override fun getType(): StatisticsEvent2.Category = type

    final override fun getAttributes(): Map<String, Any> = attributes

    private val attributes = pairs.toMap()

    companion object
}
