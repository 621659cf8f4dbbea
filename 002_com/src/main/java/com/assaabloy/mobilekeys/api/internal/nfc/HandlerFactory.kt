/*
 * Supplies a fresh Android Handler whenever it is invoked as a function.
 */
package com.assaabloy.mobilekeys.api.internal.nfc

import android.os.Handler

internal object HandlerFactory : () -> Handler {
    /**
     * Handler() binds to the calling thread's Looper, so callers need one.
     */
    override operator fun invoke(): Handler = Handler()
}
