/*
 * Makes a new Handler each time it is invoked.
 */
package com.assaabloy.mobilekeys.api.internal

import android.os.Handler

object HandlerFactory : () -> Handler {

    override fun invoke() = createHandler()

    private fun createHandler(): Handler {
        // The no-argument Handler binds to the calling thread's Looper.
        return Handler()
    }
}
