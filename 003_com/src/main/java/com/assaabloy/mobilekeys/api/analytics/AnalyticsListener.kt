package com.assaabloy.mobilekeys.api.analytics

/**
 * Hands the analytics client the authorization it sends with each upload (TrackerConfig's
 * listener; the SDK's statistics AuthorizationFetcher implements it).
 */
interface AnalyticsListener {
    suspend fun fetchAuthorization(): AuthorizationResponse?
}
