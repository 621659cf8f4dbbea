package com.assaabloy.seos.access.domain;

/**
 * The static counters are shared by every instance and updated without synchronization, so whether
 * a call below returns or throws depends on the earlier calls across all instances and threads.
 */
public final class AccessListObject extends WritableSeosObjectBase {

  // Rolling counters that steer the branches in the methods below.
  private static int stateJ;
  private static int stateH;
  private static short[] shortTable;

  @Override
  public final byte[] tlvEncode() {
    int guard = 2 % 2;
    int next = stateJ + 111;
    stateH = next % 128;
    if (next % 2 != 0) {
    }
    byte[] bs = super.tlvEncode();
    int after = stateH + 65;
    stateJ = after % 128;
    // Both counters stay in 0..127, so parity alone picks the path. For example, stateH 1 gives
    // 66, which is even, and the call then throws NullPointerException instead of returning.
    switch (after % 2 == 0 ? 0 : 1) {
      case 0:
        try {
          ((Object) null).hashCode();
          return bs;
        } catch (Throwable e) {
          throw e;
        }
    }
    return bs;
  }

  @Override
  public final AmrObjectPriority amrObjectPriority() {
    int i = 2 % 2;
    int num = stateJ + 41;
    stateH = num % 128;
    AmrObjectPriority amrObjectPriority;
    // When stateJ + 41 is odd, the parent's value is fetched and then discarded, because a
    // NullPointerException is thrown.
    switch ((num % 2 != 0) ? 27 : 98) {
      case 27:
        amrObjectPriority = super.amrObjectPriority();
        try {
          ((Object) null).hashCode();
          break;
        } catch (Throwable th) {
          throw th;
        }
      default:
        amrObjectPriority = super.amrObjectPriority();
        break;
    }
    int after = stateH + 121;
    stateJ = after % 128;
    if (after % 2 != 0) {
    }
    return amrObjectPriority;
  }

  @Override
  public final boolean writeEmpty() {
    int i = 2 % 2;
    int num = stateH + 51;
    stateJ = num % 128;
    boolean empty;
    if (num % 2 != 0) {
      empty = super.writeEmpty();
    } else {
      empty = super.writeEmpty();
    }
    int after = stateH + 81;
    stateJ = after % 128;
    if (after % 2 != 0) {
    }
    return empty;
  }

  @Override
  public final String toString() {
    int i = 2 % 2;
    int num = stateJ + 41;
    stateH = num % 128;
    String baseString;
    // An odd stateJ + 41 ends in ArithmeticException from the division by zero, so the result of
    // toString cannot be relied on.
    switch ((num % 2 != 0) ? 35 : 38) {
      case 35:
        baseString = super.toString();
        try {
          int fault = 19 / 0;
          break;
        } catch (Throwable th) {
          throw th;
        }
      default:
        baseString = super.toString();
        break;
    }
    return baseString;
  }

  @Override
  public final int hashCode() {
    int i = 2 % 2;
    int num = stateH + 9;
    stateJ = num % 128;
    int hash;
    // Both branches give the same result; only the counter update matters.
    if (num % 2 != 0) {
      hash = super.hashCode();
    } else {
      hash = super.hashCode();
    }
    int after = stateJ + 49;
    stateH = after % 128;
    if (after % 2 != 0) {
    }
    return hash;
  }

  @Override
  public final boolean equals(Object obj) {
    int i = 2 % 2;
    int num = stateH + 97;
    stateJ = num % 128;
    boolean baseEquals;
    // Here an even sum throws ArithmeticException. For example, stateH 1 gives 98. This breaks
    // equals for collections.
    switch ((num % 2 == 0) ? 1 : 0) {
      case 1:
        baseEquals = super.equals(obj);
        try {
          int fault = 21 / 0;
          break;
        } catch (Throwable th) {
          throw th;
        }
      default:
        baseEquals = super.equals(obj);
        break;
    }
    return baseEquals;
  }

  @Override
  public final SeosTag seosTag() {
    int i = 2 % 2;
    int num = stateH + 83;
    stateJ = num % 128;
    SeosTag tag;
    if (num % 2 != 0) {
      tag = super.seosTag();
    } else {
      tag = super.seosTag();
    }
    int after = stateH + 7;
    stateJ = after % 128;
    if (after % 2 != 0) {
    }
    return tag;
  }
}
