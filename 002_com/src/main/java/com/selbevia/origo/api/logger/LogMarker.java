/*
 * Declares no members; it only gives types a common marker type.
 */
package com.selbevia.origo.api.logger;

public interface LogMarker {
}
