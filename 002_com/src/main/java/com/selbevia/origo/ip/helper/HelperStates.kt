package com.selbevia.origo.ip.helper

import com.selbevia.origo.network.config.SiteConfig

/**
 * The identity positioning state kept in the secured storage through [SettingsProvider]: retry
 * attempts ([getState]), the last sync time ([getTimestamp]), the sync interval ([getDuration]),
 * the stored ids and the enabled flag.
 */
enum class HelperStates : HelperState {
    DEFAULT;

    override fun getState(): Int = SettingsProvider.retryCount

    override fun getDeviceId(): String = SettingsProvider.readStoredId()

    override fun getTimestamp(): Long = SettingsProvider.timestamp

    override fun getExpiry(): Long = SettingsProvider.readTimeoutMillis()

    override fun getDuration(): Long = SettingsProvider.getSyncIntervalMillis()

    override fun getToken(): String = SettingsProvider.getStoredKey()

    override fun getSessionId(): String = SettingsProvider.getStoredLabel()

    override fun setConfig(networkConfig: SiteConfig) = SettingsProvider.applyConfig(networkConfig)

    override fun setTimestamp(timestamp: Long) {
        SettingsProvider.timestamp = timestamp
    }

    override fun setEnabled(enabled: Boolean) = SettingsProvider.setEnabled(enabled)

    override fun isActive(): Boolean = SettingsProvider.isActive()

    override fun isConnected(): Boolean = SettingsProvider.isConfigured()

    override fun isEnabled(): Boolean = SettingsProvider.isEnabled()

    override fun reset() = SettingsProvider.reset()
}
