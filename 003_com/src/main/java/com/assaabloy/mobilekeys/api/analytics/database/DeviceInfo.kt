/*
 * Pairs a Context with the analytics TrackerConfig, and exposes both as public fields.
 */
package com.assaabloy.mobilekeys.api.analytics.database

import android.content.Context
import com.assaabloy.mobilekeys.api.analytics.TrackerConfig

internal class DeviceInfo constructor(
  @JvmField val context: Context,
  @JvmField val analytics: TrackerConfig
)
