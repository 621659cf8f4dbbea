package com.assaabloy.mobilekeys.api.internal.handler

import android.os.Handler

/**
 * Creates a new [Handler] on each call.
 */
internal object HandlerFactory: () -> Handler {

    /**
     * Handler() binds to the calling thread's Looper and throws if that thread has none, so call
     * this from a Looper thread.
     */
    override fun invoke(): Handler = Handler()
}
