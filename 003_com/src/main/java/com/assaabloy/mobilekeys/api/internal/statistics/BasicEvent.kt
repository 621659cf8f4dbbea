/*
 * Holds a statistics event's category and its named parameters, which are given as pairs.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

open class BasicEvent(private val header: StatisticsEvent2.Category, vararg parameters: Pair<String, Any?>) :
    StatisticsEvent2 {
    /**
     * A repeated name keeps the value of its last pair.
     */
    private val parameters: Map<String, Any?> = parameters.toMap()
    final override fun getType(): StatisticsEvent2.Category = header
    final override fun getAttributes(): Map<String, Any?> = parameters

    companion object
}
