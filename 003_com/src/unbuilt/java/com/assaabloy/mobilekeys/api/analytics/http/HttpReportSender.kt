package com.assaabloy.mobilekeys.api.analytics.http

import android.content.Context
import com.assaabloy.mobilekeys.api.analytics.config.ConfigKeys

internal class HttpReportSender(private val context: Context) : ReportSender {

  /**
   * Read from config on each access, so changes apply to existing senders.
   */
  override val isEnabled: Boolean
    get() = ConfigKeys.isAnalyticsEnabled(context)
}
