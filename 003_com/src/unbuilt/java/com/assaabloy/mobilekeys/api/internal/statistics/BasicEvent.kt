package com.assaabloy.mobilekeys.api.internal.statistics

open class BasicEvent(private val header: StatisticsEvent2.Kind, vararg parameters: Pair<String, Any?>) :
    StatisticsEvent2 {
    private val parameters: Map<String, Any?> = parameters.toMap()
    final override fun getHeader(): StatisticsEvent2.Kind = header
    final override fun getParameters(): Map<String, Any?> = parameters

    companion object
}
