/*
 * Forwards a mobile keys library transaction outcome to the caller's OrigoMobileKeysCallback,
 * wrapping a failure's exception in an OrigoMobileKeysException. Both handlers go through
 * dispatchCallback with this (plus the exception on failure) and three ints. The switch value
 * reduces to the sum of the first two ints, which is 1 for the completion constants and 0 for the
 * failure ones, so completion runs case 1 and failure reaches notifyFailure.
 */
package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;

@SuppressWarnings("all")
final class OrigoMobileKeysImpl$4 implements MobileKeysCallback {
  private OrigoMobileKeysImpl impl;

  private OrigoMobileKeysCallback callback;

  private static int stateA = 0;

  private static int seed = 1;

  OrigoMobileKeysImpl$4(OrigoMobileKeysImpl impl, OrigoMobileKeysCallback callback) {
    super();
    this.impl = impl;
    this.callback = callback;
  }

  @Override
  public final void handleMobileKeysTransactionCompleted() {
    // In int arithmetic -101683013 * -301959598 plus 101683013 * -1308614177 wraps to exactly 1,
    // selecting case 1.
    dispatchCallback(new Object[] { this }, -101683013 * -301959598, 101683013 * -1308614177, System.identityHashCode(this));
  }

  @Override
  public final void handleMobileKeysTransactionFailed(MobileKeysException exception) {
    // The two products are negatives of each other, so they sum to 0 and the default branch runs.
    dispatchCallback(new Object[] { this, exception }, -185881489 * 1685244875, 185881489 * 1685244875, System.identityHashCode(this));
  }

  /**
   * Expects args[0] to be the wrapper and args[1] the library exception; a shorter array throws
   * ArrayIndexOutOfBoundsException.
   */
  private static Object notifyFailure(Object[] args) {
    OrigoMobileKeysImpl$4 wrapper = (OrigoMobileKeysImpl$4) args[0];
    MobileKeysException exception = (MobileKeysException) args[1];
    int unused = 2 % 2;
    wrapper.callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(exception));
    int current = seed;
    int flipped = current & ~99 | 0x63 & ~current;
    int inverted = current ^ ~99;
    int carry = (current & 0x63) << 1;
    int counter = (flipped & carry) + (flipped | carry);
    stateA = counter % 128;
    if (counter % 2 != 0) {
      int quotient = 3 / 0;
    }
    return null;
  }

  /**
   * Checked bit by bit over all eight combinations, the switch expression equals constructorCode +
   * runLoopCode for any nameCode, so the identity hash passed in never changes the branch.
   */
  public static Object dispatchCallback(Object[] args, int constructorCode, int runLoopCode, int nameCode) {
    Object result;
    switch (1773 * constructorCode + -885 * runLoopCode
        + 886 * (~(~constructorCode | ~runLoopCode) | ~(~runLoopCode | nameCode)
            | ~(~nameCode | constructorCode | runLoopCode))
        + -1772 * (constructorCode | ~(~nameCode | runLoopCode))
        + 886 * ~(~nameCode | constructorCode)) {
      case 1: {
        // Completion needs only args[0]; any further elements are ignored.
        OrigoMobileKeysImpl$4 wrapper = (OrigoMobileKeysImpl$4) args[0];
        int unused = 2 % 2;
        int current = seed;
        int counter = ((current | 0x3d) << 1) - (current ^ 0x3d);
        stateA = counter % 128;
        if (counter % 2 != 0)
          ;
        wrapper.callback.handleMobileKeysTransactionCompleted();
        current = seed;
        int doubled = (current ^ 0x2b | current & 0x2b) << 1;
        int flipped = current & ~43 | 0x2b & ~current;
        counter = (doubled ^ -flipped) + ((doubled & -flipped) << 1);
        stateA = counter % 128;
        if (counter % 2 != 0)
          ;
        result = null;
        break;
      }
      default:
        result = notifyFailure(args);
        break;
    }
    return result;
  }
}
