/*
 * Adapts a Kotlin lambda to Runnable so it can be posted to an Android Handler.
 */
package app.crypto

class Function0Runnable(private val action: () -> Unit) : Runnable {
    override fun run() = action()
}
