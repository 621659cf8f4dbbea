/*
 * Plain holder for an auth token, its lifetime, timing values and optional display details.
 */
package com.assaabloy.mobilekeys.api.analytics

class AuthorizationResponse(
    val authToken: String,
    val expiresIn: Long,
    var tokenType: String,
    var url: String? = null,
    var capturedTime: Long,
    var bufferTime: Long,
    var displayName: String? = null,
)
