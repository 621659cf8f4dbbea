/*
 * Implements ProfileEventListener so that only a ready profile triggers anything: it calls onReady
 * on that profile's own listener, and every other event is ignored.
 */
package app.crypto

import org.slf4j.LoggerFactory

class LoggingScanListener : ProfileEventListener {
    private val logger = LoggerFactory.getLogger(LoggingScanListener::class.java)

    override fun onProfileReady(profile: AttributeConfig) {
        profile.listener.onReady()
    }

    override fun onStatus(message: String, progress: Int) {
    }

    override fun onMessage(message: String) {
    }

    override fun onStart() {
    }

    override fun onTypeChanged(item: AttributeConfig.ScanItemListener) {
    }
}
