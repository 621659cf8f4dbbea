/*
 * Lets an implementer report, through one boolean method, whether it is enabled.
 */
package com.selbevia.origo.analytics.eligibility;

public interface Trackable {

  boolean isEnabled();
}
