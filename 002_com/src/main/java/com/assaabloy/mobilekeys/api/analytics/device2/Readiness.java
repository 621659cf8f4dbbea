package com.assaabloy.mobilekeys.api.analytics.device2;

/**
 * One boolean query that an implementer answers about its own readiness.
 */
public interface Readiness {
   boolean isReady();
}
