/*
 * Wraps an AnalyticsHost as a no-argument function that, when invoked, runs
 * AnalyticsHost.runScheduledTask on that host.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

internal class AnalyticsHostAction1(private val host: AnalyticsHost) : () -> Unit {
    override fun invoke() {
        AnalyticsHost.runScheduledTask(host)
    }
}
