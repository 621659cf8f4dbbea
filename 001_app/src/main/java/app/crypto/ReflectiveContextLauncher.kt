package app.crypto

import android.app.Activity
import android.content.Context
import java.lang.reflect.InvocationTargetException

class ReflectiveContextLauncher(private val context: Context) : Activity(), AccessGuard {

    /**
     * Overridden so the Activity, which is never started, answers with the wrapped context.
     */
    override fun getApplicationContext(): Context = context

    override fun callStaticInitWithContext() {
        try {
            // Takes the application context of the wrapped context, not the wrapped context
            // itself.
            val activeContext = getApplicationContext().applicationContext

            // Looks up a static method by reflection and calls it with the application context
            Class.forName(ObfuscatedStrings.decodeWithKey("", '\u00c4', '\u00bd', '\u0001'))
                .getMethod(ObfuscatedStrings.decodeString("", '\u00c7', '\u0005'),
                    Class.forName(ObfuscatedStrings.decodeWithKey("", '\u00db', 'W', '\u0001')))
                .invoke(null, activeContext)
        } catch (e: InvocationTargetException) {
            // Rethrows the invoked method's own exception in place of the reflection wrapper.
            throw e.cause!!
        }

    }
}
