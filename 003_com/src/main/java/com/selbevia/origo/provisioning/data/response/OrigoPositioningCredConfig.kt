/*
 * Holds positioning credential settings that Gson fills from the JSON keys deviceTimeDelta, read
 * and sync.
 */
package com.selbevia.origo.provisioning.data.response

import com.google.gson.annotations.SerializedName

/**
 * All three properties are var, so they can be changed after parsing.
 */
data class OrigoPositioningCredConfig(
  @SerializedName("deviceTimeDelta") var deviceTimeDelta: Long, 
  @SerializedName("read") var positioningRead: OrigoPositioningRead,
  @SerializedName("sync") var positioningSync: OrigoPositioningSync
)
