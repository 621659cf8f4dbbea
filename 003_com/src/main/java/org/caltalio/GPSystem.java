package org.caltalio;

import javacard.framework.ISOException;

public final class GPSystem {

  private GPSystem() { // hide constructor
  }

  /**
   * Never returns a channel; every call throws ISOException with status 27265.
   */
  public static SecureChannel getSecureChannel() {
    throw new ISOException((short) 27265);
  }
}
