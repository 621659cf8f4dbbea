/*
 * Reports itself ready to send analytics exactly when the config says analytics is enabled for the
 * held context.
 */
package com.assaabloy.mobilekeys.api.analytics.http

import android.content.Context
import com.assaabloy.mobilekeys.api.analytics.config.ConfigKeys
import com.assaabloy.mobilekeys.api.analytics.device2.Readiness

internal class HttpReportSender(private val context: Context) : Readiness {

  override fun isReady(): Boolean = ConfigKeys.isAnalyticsEnabled(context)
}
