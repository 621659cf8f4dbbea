package com.selbevia.origo.analytics.sync

import android.content.Context
import com.selbevia.origo.analytics.bridge.ReflectiveInvoker
import java.lang.reflect.Constructor

/** Creates an instance of a reflectively loaded class through its single-arg Context constructor. */
internal class ContextConstructorLambda(private val context: Context) : () -> Any {
    override fun invoke(): Any {
        return try {
            // The constructor is looked up once and kept in the shared reflection cache.
            val constructor = ReflectiveInvoker.cache[25610188] as Constructor<*>?
                ?: (ReflectiveInvoker.loadClass(55947.toChar(), 32, 33) as Class<*>)
                    .getDeclaredConstructor(Context::class.java)
                    .also { ReflectiveInvoker.cache[25610188] = it }
            constructor.newInstance(context)
        } catch (error: Throwable) {
            // Report the underlying failure instead of the reflection wrapper.
            throw error.cause ?: error
        }
    }
}
