/*
 * A checked exception that carries only an optional message, which may be null.
 */
package com.selbevia.origo.analytics.error;

import org.jetbrains.annotations.Nullable;

public final class MelEventTrackException extends Exception {

  public MelEventTrackException(@Nullable String msg) {
    super(msg);
  }
}
