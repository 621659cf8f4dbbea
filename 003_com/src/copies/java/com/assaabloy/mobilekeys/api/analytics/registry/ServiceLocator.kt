/*
 * Holds one process-wide EventTracker, a DefaultEventTracker created lazily on first access to
 * component.
 */
package com.assaabloy.mobilekeys.api.analytics.registry

import com.assaabloy.mobilekeys.api.analytics.events.DefaultEventTracker
import com.assaabloy.mobilekeys.api.analytics.events.EventTracker

object ServiceLocator {


    @JvmStatic
    val component: EventTracker by lazy {
        DefaultEventTracker()
    }

}
