package com.selbevia.origo.analytics.presentation

/**
 * Backend environments of the analytics SDK ([MelBuilder.setBuildEnvironment]). The sources hold
 * neither the environments' addresses nor their certificate pins, so none is known here: every
 * region maps to an empty address and pin, and the remote calls fail.
 */
enum class MelBuildEnvironments {
    PROD;

    fun getBaseUrl(region: String): String = ""

    fun getSslCertificatePin(region: String): String = ""
}
