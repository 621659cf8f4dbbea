package com.selbevia.origo.provisioning.data.request

import com.google.gson.annotations.SerializedName

/**
 * Model for provison data request body
 */
data class ProvisonDataRequest(
    @SerializedName("applicationId") var applicationId: String,
    @SerializedName("deviceProperties") var origoDeviceProperties: DeviceProperties,
    @SerializedName("googleWallet") var googleWallet: GoogleWallet,
    @SerializedName("issuanceToken") var issuanceToken: String,
    @SerializedName("metadata") var metadata: List<String>,
    @SerializedName("origoSdkProperties") var origoSdkProperties: OrigoSdkProperties,
    @SerializedName("pushIdentifier") var pushIdentifier: String,
    @SerializedName("positioning") var positioning: IdentityPositioning,
    @SerializedName("seosTsm") var seosTsm: SeosTsm
)
