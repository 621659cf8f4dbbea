package org.caltalio;

import card.framework.StatusException;

public final class GPSystem {

  private GPSystem() { // hide constructor
  }

  /**
   * Never returns a channel; every call throws StatusException with status 27265.
   */
  public static SecureChannel getSecureChannel() {
    throw new StatusException((short) 27265);
  }
}
