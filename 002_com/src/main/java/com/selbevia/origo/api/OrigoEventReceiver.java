/*
 * Gives EventReceiver a name in this package, adding no members of its own.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EventReceiver;

public interface OrigoEventReceiver extends EventReceiver {
}
