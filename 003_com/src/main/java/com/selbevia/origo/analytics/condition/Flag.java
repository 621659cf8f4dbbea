/*
 * Single-method contract for anything that reports whether it is ready.
 */
package com.selbevia.origo.analytics.condition;

public interface Flag {

    boolean isReady();

}
