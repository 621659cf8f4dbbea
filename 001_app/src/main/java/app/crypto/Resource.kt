package app.crypto

import java.io.Closeable

/** Closes, in reverse order, every resource registered with it. */
class Resource : Closeable {
    private val resources = ArrayDeque<Closeable>()

    fun <T : Closeable> register(resource: T): T {
        resources.addFirst(resource)
        return resource
    }

    override fun close() {
        var failure: Exception? = null
        while (resources.isNotEmpty()) {
            try {
                resources.removeFirst().close()
            } catch (e: Exception) {
                if (failure == null) failure = e
            }
        }
        failure?.let { throw it }
    }
}
