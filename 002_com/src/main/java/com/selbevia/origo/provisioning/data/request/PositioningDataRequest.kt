package com.selbevia.origo.provisioning.data.request

import com.google.gson.annotations.SerializedName

/**
 * Model for the identity positioning provision request body: the provision data request's
 * fields that the positioning redemption sends.
 */
data class PositioningDataRequest(
    @SerializedName("applicationId") var applicationId: String,
    @SerializedName("issuanceToken") var issuanceToken: String,
    @SerializedName("origoSdkProperties") var origoSdkProperties: OrigoSdkProperties,
    @SerializedName("deviceProperties") var deviceProperties: DeviceProperties,
    @SerializedName("positioning") var positioning: IdentityPositioning
)
