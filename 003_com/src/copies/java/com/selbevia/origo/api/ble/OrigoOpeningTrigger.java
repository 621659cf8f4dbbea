/*
 * Adapts the SDK's abstract OpeningTrigger into an abstract class whose subclasses override plain
 * callbacks that take Origo wrapper types. Each instance owns one inner AamsDelegate, which is an
 * OpeningTrigger subclass. Every callback override in that delegate packs its arguments into an
 * Object array and calls the static dispatch method. Dispatch picks a handler from an expression
 * over three integers, the last being an identity hash. Handlers convert SDK values into Origo
 * wrappers, call the matching hook on the owning trigger and, for lifecycle events, run the SDK
 * superclass method in a fixed order. The isEnabled, isCreated and isStarted queries read state
 * back from the delegate.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

public abstract class OrigoOpeningTrigger {
  /**
   * This is the single SDK-facing delegate, created along with the trigger. Its constructor
   * records this trigger as owner, so SDK callbacks come back to the hooks below.
   */
  private final AamsDelegate aamsRef = new AamsDelegate();
  /**
   * Static, so every trigger instance reads and rewrites the same value. Each method here updates
   * it alongside stateParity, and neither feeds a returned value.
   */
  private static int stateCounter = 0;
  private static int stateParity = 1;

  /**
   * Returns the inner delegate typed as the SDK's OpeningTrigger, which lets package code pass it
   * where the SDK expects one. isEnabled reads its flag through this method. Both switch branches
   * pick the same field.
   */
  OpeningTrigger getAamsRef() {
    int zero = 2 % 2;
    int seed = stateParity;
    int offset = -73;
    int step1 = -offset;
    int step2 = -offset;
    int step3 = seed ^ ~step2;
    int step4 = (seed & ~step1 | step1 & ~seed) + ((seed & step2) << 1);
    stateCounter = step4 % 128;
    AamsDelegate delegate;
    switch (step4 % 2 != 0 ? 77 : 99) {
      case 99:
        delegate = this.aamsRef;
        break;
      default:
        delegate = this.aamsRef;
        try {
          int length = ((Object[]) null).length;
          break;
        } catch (Throwable error) {
          throw error;
        }
    }
    int next = stateCounter;
    int step5 = ((next ^ 0x63 | next & 0x63) << 1) - (~(next & 0x63) & (next | 0x63));
    stateParity = step5 % 128;
    if (step5 % 2 == 0) {}
    return delegate;
  }

  /**
   * This is a subclass hook. In dispatch, the create case runs the SDK superclass onCreate before
   * calling this. The body here only touches the shared counters.
   */
  public void onCreate() {
    int zero = 2 % 2;
    int seed = stateParity;
    int step1 = seed ^ ~115;
    int step2 = (seed & ~115 | 0x73 & ~seed) + ((seed & 0x73) << 1);
    stateCounter = step2 % 128;
    switch (step2 % 2 != 0 ? 1 : 0) {
      case 0:
        return;
      default:
        try {
          int quotient = 66 / 0;
          return;
        } catch (Throwable error) {
          throw error;
        }
    }
  }

  /**
   * This is a subclass hook. handleStart calls it after the SDK superclass onStart has run.
   */
  public void onStart() {
    int zero = 2 % 2;
    int step1 = stateCounter - ~-(-101) - 1;
    stateParity = step1 % 128;
    if (step1 % 2 == 0) {}
  }

  /**
   * This is a subclass hook. handleDestroy calls it before the SDK superclass onDestroy, which is
   * the reverse of the start order.
   */
  public void onDestroy() {
    int zero = 2 % 2;
    int step1 = stateParity + 17;
    stateCounter = step1 % 128;
    if (step1 % 2 != 0) {}
  }

  /**
   * Passes the flag to the delegate's inherited SDK setEnabled. isEnabled later reads the same
   * delegate, so the two stay consistent.
   */
  public void setEnabled(boolean isEnabled) {
    int zero = 2 % 2;
    int seed = stateParity;
    int offset = -115;
    int step1 = -offset;
    int step2 = ~(seed & step1) & (seed | step1);
    int step3 = -offset;
    int step4 = seed ^ ~step3;
    int step5 = (seed & step3) << 1;
    int step6 = (step2 & step5) + (step2 | step5);
    stateCounter = step6 % 128;
    if (step6 % 2 != 0) {}
    // This is the only line with an effect outside the counters. The arithmetic around it leaves
    // the flag untouched.
    aamsRef.setEnabled(isEnabled);
    int next = stateParity;
    int step7 = (next ^ 7) + ((next & 7) << 1);
    stateCounter = step7 % 128;
    switch (step7 % 2 != 0 ? 0 : 1) {
      case 0:
        try {
          ((Object) null).hashCode();
          return;
        } catch (Throwable error) {
          throw error;
        }
      default:
        return;
    }
  }

  /**
   * This is the default scan decision. It wraps the SDK's noOpening action, so unless a subclass
   * overrides this, each scan yields no opening. handleScanReceived converts the returned wrapper
   * back into an SDK OpeningTriggerAction.
   */
  public OrigoOpeningTriggerAction onScanReceived(OrigoReader reader) {
    int zero = 2 % 2;
    // Built before the counter arithmetic and returned unchanged by every path.
    OrigoOpeningTriggerAction action = new OrigoOpeningTriggerAction(OpeningTriggerAction.noOpening());
    int seed = stateParity;
    int offset = -91;
    int step1 = -offset;
    int step2 = seed ^ ~step1;
    int step3 = (seed ^ -offset) + ((seed & step1) << 1);
    stateCounter = step3 % 128;
    if (step3 % 2 != 0) {}
    return action;
  }

  /**
   * This is a subclass hook. handleSessionFinished calls it with the SDK status and type already
   * converted by OrigoOpeningStatus.openingStatus and OrigoOpeningType.openingType. The address
   * arrives unchanged.
   */
  public void onSessionFinished(String readerAddress, OrigoOpeningStatus openingStatus, OrigoOpeningType openingType) {
    int zero = 2 % 2;
    int step1 = stateCounter - ~-~63 - 1;
    int minusOne = -1;
    int step2 = (step1 ^ minusOne) + ((step1 & minusOne) << 1);
    stateParity = step2 % 128;
    if (step2 % 2 == 0) {}
  }

  /**
   * This is a subclass hook. Its handler calls only this method, with no SDK superclass call.
   */
  public void onNoReadersInRange() {
    int zero = 2 % 2;
    int seed = stateCounter;
    int offset = -93;
    int step1 = ((seed | -offset) << 1) - (seed ^ -offset);
    stateParity = step1 % 128;
    if (step1 % 2 == 0) {}
  }

  /**
   * This is a subclass hook. handleReadersInRange calls it and runs no SDK superclass method for
   * this event.
   */
  public void onReadersInRange() {
    int zero = 2 % 2;
    int seed = stateParity;
    int step1 = ((seed | 0x2b) << 1) - (seed ^ 0x2b);
    stateCounter = step1 % 128;
    if (step1 % 2 != 0) {}
  }

  /**
   * This is a subclass hook. handleStop calls it before the SDK superclass onStop, mirroring the
   * destroy order.
   */
  public void onStop() {
    int zero = 2 % 2;
    int seed = stateParity;
    int step1 = seed ^ ~103;
    int step2 = (seed & 0x67) + (seed ^ 0x67 | seed & 0x67);
    stateCounter = step2 % 128;
    switch (step2 % 2 != 0 ? 0 : 1) {
      case 0:
        try {
          int length = ((Object[]) null).length;
          return;
        } catch (Throwable error) {
          throw error;
        }
      default:
        return;
    }
  }

  /**
   * Declared final, so subclasses cannot override the answer. The value comes from
   * getAamsRef().isEnabled(), which is the SDK state last set through setEnabled.
   */
  public final boolean isEnabled() {
    int zero = 2 % 2;
    int seed = stateCounter;
    int offset = -23;
    int step1 = -offset;
    int step2 = seed ^ ~step1;
    int step3 = seed & step1;
    int step4 = -(seed | -offset);
    int step5 = ((step3 | -step4) << 1) - (step3 ^ -step4);
    stateParity = step5 % 128;
    if (step5 % 2 == 0) {}
    boolean enabled = getAamsRef().isEnabled();
    int next = stateParity;
    int step6 = ~(next & 0x59) & (next | 0x59);
    int step7 = -((next & 0x59) << 1);
    int step8 = ((step6 | -step7) << 1) - (step6 ^ -step7);
    stateCounter = step8 % 128;
    switch (step8 % 2 != 0 ? 99 : 41) {
      case 99:
        try {
          int length = ((Object[]) null).length;
          return enabled;
        } catch (Throwable error) {
          throw error;
        }
      default:
        return enabled;
    }
  }

  /**
   * Declared final, and the answer comes from the delegate's inherited SDK isCreated. Both switch
   * branches read it in the same way.
   */
  public final boolean isCreated() {
    int zero = 2 % 2;
    int seed = stateParity;
    int operand = -(-25);
    int step1 = seed - (operand & ~-1 | ~0 & ~operand);
    int step2 = (step1 & -1) + (step1 | -1);
    stateCounter = step2 % 128;
    boolean created;
    switch (step2 % 2 != 0 ? 52 : 92) {
      case 52:
        created = aamsRef.isCreated();
        try {
          int length = ((Object[]) null).length;
          break;
        } catch (Throwable error) {
          throw error;
        }
      default:
        created = aamsRef.isCreated();
        break;
    }
    int next = stateParity;
    int step3 = (next ^ 0x35 | next & 0x35) << 1;
    int step4 = next ^ 0x35;
    int step5 = ((step3 | -step4) << 1) - (step3 ^ -step4);
    stateCounter = step5 % 128;
    if (step5 % 2 != 0) {}
    return created;
  }

  /**
   * Unlike isEnabled and isCreated, this is not final, so a subclass may override it. By default
   * it answers from the delegate's inherited SDK isStarted.
   */
  public boolean isStarted() {
    int zero = 2 % 2;
    int seed = stateCounter;
    int step1 = (seed ^ 0x23 | seed & 0x23) << 1;
    int step2 = -(seed ^ 0x23);
    int step3 = ((step1 | step2) << 1) - (step1 ^ step2);
    stateParity = step3 % 128;
    boolean started;
    switch (step3 % 2 == 0 ? 90 : 20) {
      case 90:
        started = aamsRef.isStarted();
        try {
          int length = ((Object[]) null).length;
          break;
        } catch (Throwable error) {
          throw error;
        }
      default:
        started = aamsRef.isStarted();
        break;
    }
    int next = stateCounter;
    int step4 = ~(next & 0x41) & (next | 0x41);
    int step5 = next ^ ~65;
    int step6 = (next & 0x41) << 1;
    int step7 = (step4 ^ step6) + ((step4 & step6) << 1);
    stateParity = step7 % 128;
    if (step7 % 2 == 0) {}
    return started;
  }

  /**
   * Obtains the scanner through dispatch with the same two key numbers that
   * AamsDelegate.obtainScanner passes. It also passes the same delegate's identity hash, so both
   * calls reach the same dispatch case.
   */
  protected BleScanner getBleScanner() {
    int zero = 2 % 2;
    int seed = stateParity;
    int offset = -55;
    int step1 = -offset;
    int step2 = (seed ^ step1 | seed & step1) << 1;
    int step3 = -offset;
    int step4 = -(~(seed & step3) & (seed | step3));
    int step5 = (step2 ^ step4) + ((step2 & step4) << 1);
    stateCounter = step5 % 128;
    BleScanner scanner;
    switch (step5 % 2 != 0 ? 80 : 18) {
      case 18:
        {
          AamsDelegate delegate = this.aamsRef;
          // The two constants are int products that wrap on overflow under Java arithmetic. They
          // are passed exactly as written, since dispatch's selector depends on their wrapped
          // values.
          scanner = (BleScanner) AamsDelegate.dispatch(new Object[] { delegate }, -140616959 * -305231908, 140616959 * -105642795,
              System.identityHashCode(delegate));
          break;
        }
      default:
        {
          AamsDelegate delegate = this.aamsRef;
          scanner = (BleScanner) AamsDelegate.dispatch(new Object[] { delegate }, -140616959 * -305231908, 140616959 * -105642795,
              System.identityHashCode(delegate));
          try {
            int length = ((Object[]) null).length;
            break;
          } catch (Throwable error) {
            throw error;
          }
        }
    }
    int next = stateCounter;
    int secondOffset = -109;
    int step6 = -secondOffset;
    int step7 = next ^ ~step6;
    int step8 = next & step6;
    int step9 = -secondOffset;
    int step10 = -(next ^ step9 | next & step9);
    int step11 = ((step8 | -step10) << 1) - (step8 ^ -step10);
    stateParity = step11 % 128;
    switch (step11 % 2 == 0 ? 1 : 0) {
      case 0:
        return scanner;
      default:
        try {
          int quotient = 77 / 0;
          return scanner;
        } catch (Throwable error) {
          throw error;
        }
    }
  }

  // Forwards the callbacks of the wrapped OpeningTrigger to the owning trigger.
  final class AamsDelegate extends OpeningTrigger {

    /**
     * This back-reference is set once in the constructor. The handlers reach the owner's hooks
     * through it.
     */
    OrigoOpeningTrigger owner;

    /**
     * Static, so it is shared by every delegate and rewritten by the handlers. It is unrelated to
     * the outer class's stateCounter.
     */
    private static int dispatchCounter = 0;

    /**
     * This is the partner of dispatchCounter. The handlers alternate writes between the two
     * values.
     */
    private static int dispatchParity = 1;

    /**
     * Runs from the outer class's field initializer, so OrigoOpeningTrigger.this is the trigger
     * under construction.
     */
    AamsDelegate() {
      super();
      this.owner = OrigoOpeningTrigger.this;
    }

    @Override
    public final void onCreate() {
      // This is an SDK entry point. It puts this delegate at args[0], which each handler casts
      // back to AamsDelegate. The identity hash of the same object is passed as the third number.
      dispatch(new Object[] { this }, 124945087 * -498538719, -124945087 * -1166443223, System.identityHashCode(this));
    }

    @Override
    public final void onStart() {
      dispatch(new Object[] { this }, -1595423893 * 1248138317, 1595423893 * -875400761, System.identityHashCode(this));
    }

    @Override
    public final void onStop() {
      dispatch(new Object[] { this }, -1744726925 * 1631277328, 1744726925 * -112894615, System.identityHashCode(this));
    }

    @Override
    public final void onDestroy() {
      dispatch(new Object[] { this }, 415052407 * -30554726, -415052407 * -280188802, System.identityHashCode(this));
    }

    @Override
    public final void onNoReadersInRange() {
      dispatch(new Object[] { this }, -774644693 * -132462405, 774644693 * 1988016553, System.identityHashCode(this));
    }

    @Override
    public final void onReadersInRange() {
      dispatch(new Object[] { this }, 483511171 * -557623393, -483511171 * -557623393, System.identityHashCode(this));
    }

    @Override
    public final void onSessionFinished(String readerAddress, OpeningStatus status, OpeningType type) {
      // The argument order is delegate, address, status, type. handleSessionFinished reads them
      // back at indices 0 to 3, so that order must not change.
      dispatch(new Object[] { this, readerAddress, status, type }, -1457469223 * 398054960, 1457469223 * -1543753739, System.identityHashCode(this));
    }

    @Override
    public final OpeningTriggerAction onScanReceived(Reader reader) {
      // The raw SDK Reader travels at args[1]. The returned Object is cast to OpeningTriggerAction
      // for the SDK.
      return (OpeningTriggerAction) dispatch(new Object[] { this, reader }, 1965113475 * 840707778, -1965113475 * -151314281, System.identityHashCode(this));
    }

    /**
     * Uses the same key numbers as the outer getBleScanner. This gives that method a path to the
     * SDK scanner.
     */
    final BleScanner obtainScanner() {
      return (BleScanner) dispatch(new Object[] { this }, -140616959 * -305231908, 140616959 * -105642795, System.identityHashCode(this));
    }

    /**
     * Calls only the owner's hook and returns null, as every void-event handler does. No SDK
     * superclass method runs for this event.
     */
    private static Object handleReadersInRange(Object[] args) {
      AamsDelegate delegate = (AamsDelegate) args[0];
      int zero = 2 % 2;
      int seed = dispatchParity;
      int step1 = ((seed | 0x4d) << 1) - (seed ^ 0x4d);
      dispatchCounter = step1 % 128;
      switch (step1 % 2 != 0 ? 1 : 0) {
        case 0:
          delegate.owner.onReadersInRange();
          break;
        default:
          delegate.owner.onReadersInRange();
          try {
            int quotient = 89 / 0;
            break;
          } catch (Throwable error) {
            throw error;
          }
      }
      return null;
    }

    /**
     * Converts in both directions. The SDK Reader is wrapped in an OrigoReader for the owner, then
     * the owner's OrigoOpeningTriggerAction goes through OrigoOpeningTriggerAction.dispatch to get
     * an SDK action back.
     */
    private static Object handleScanReceived(Object[] args) {
      AamsDelegate delegate = (AamsDelegate) args[0];
      Reader reader = (Reader) args[1];
      int zero = 2 % 2;
      // Any subclass override of onScanReceived takes effect here. The default gives the noOpening
      // wrapper.
      OrigoOpeningTriggerAction action = delegate.owner.onScanReceived(new OrigoReader(reader));
      OpeningTriggerAction converted = (OpeningTriggerAction) OrigoOpeningTriggerAction.dispatch(new Object[] { action },
          1692030691 * -1096364694, -1692030691 * -1096364694, System.identityHashCode(action));
      int seed = dispatchParity;
      int offset = -81;
      int step1 = -offset;
      int step2 = (seed & ~step1 | step1 & ~seed) + ((seed & -offset) << 1);
      dispatchCounter = step2 % 128;
      switch (step2 % 2 != 0 ? 78 : 12) {
        case 78:
          try {
            ((Object) null).hashCode();
            return converted;
          } catch (Throwable error) {
            throw error;
          }
        default:
          return converted;
      }
    }

    /**
     * The SDK superclass onStart runs first and the owner's hook second, matching the create order
     * in dispatch.
     */
    private static Object handleStart(Object[] args) {
      AamsDelegate delegate = (AamsDelegate) args[0];
      int zero = 2 % 2;
      int seed = dispatchCounter;
      int offset = -119;
      int step1 = (seed ^ -offset) + ((seed & -offset) << 1);
      dispatchParity = step1 % 128;
      switch (step1 % 2 == 0 ? 0 : 1) {
        case 1:
          delegate.super$onStart();
          delegate.owner.onStart();
          break;
        default:
          delegate.super$onStart();
          delegate.owner.onStart();
          try {
            int quotient = 96 / 0;
            break;
          } catch (Throwable error) {
            throw error;
          }
      }
      return null;
    }

    /**
     * Casts each argument back to its SDK type by position, then converts status and type through
     * the Origo factory methods before calling the owner.
     */
    private static Object handleSessionFinished(Object[] args) {
      AamsDelegate delegate = (AamsDelegate) args[0];
      String readerAddress = (String) args[1];
      OpeningStatus status = (OpeningStatus) args[2];
      OpeningType type = (OpeningType) args[3];
      int zero = 2 % 2;
      int seed = dispatchCounter;
      int step1 = seed ^ ~63;
      int step2 = (seed & 0x3f) + (seed ^ 0x3f | seed & 0x3f);
      dispatchParity = step2 % 128;
      switch (step2 % 2 == 0 ? 1 : 0) {
        case 0:
          delegate.owner.onSessionFinished(readerAddress, OrigoOpeningStatus.openingStatus(status),
              OrigoOpeningType.openingType(type));
          break;
        default:
          delegate.owner.onSessionFinished(readerAddress, OrigoOpeningStatus.openingStatus(status),
              OrigoOpeningType.openingType(type));
          try {
            ((Object) null).hashCode();
            break;
          } catch (Throwable error) {
            throw error;
          }
      }
      return null;
    }

    /**
     * The owner's hook runs before the SDK superclass onDestroy. Teardown order is therefore the
     * reverse of setup order.
     */
    private static Object handleDestroy(Object[] args) {
      AamsDelegate delegate = (AamsDelegate) args[0];
      int zero = 2 % 2;
      int step1 = dispatchParity + 115;
      dispatchCounter = step1 % 128;
      switch (step1 % 2 != 0 ? 59 : 45) {
        case 45:
          delegate.owner.onDestroy();
          delegate.super$onDestroy();
          break;
        default:
          delegate.owner.onDestroy();
          delegate.super$onDestroy();
          try {
            ((Object) null).hashCode();
            break;
          } catch (Throwable error) {
            throw error;
          }
      }
      int next = dispatchCounter;
      int step2 = (next ^ 0x7d) - ~((next & 0x7d) << 1) - 1;
      dispatchParity = step2 % 128;
      switch (step2 % 2 == 0 ? 68 : 17) {
        case 17:
          return null;
        default:
          try {
            int quotient = 97 / 0;
            return null;
          } catch (Throwable error) {
            throw error;
          }
      }
    }

    /**
     * As with destroy, the owner's hook runs before the SDK superclass onStop.
     */
    private static Object handleStop(Object[] args) {
      AamsDelegate delegate = (AamsDelegate) args[0];
      int zero = 2 % 2;
      int seed = dispatchParity;
      int step1 = ((seed ^ 0x4f | seed & 0x4f) << 1) - ~-(seed & ~79 | 0x4f & ~seed) - 1;
      dispatchCounter = step1 % 128;
      switch (step1 % 2 != 0 ? 1 : 0) {
        case 1:
          delegate.owner.onStop();
          delegate.super$onStop();
          try {
            int length = ((Object[]) null).length;
            break;
          } catch (Throwable error) {
            throw error;
          }
        default:
          delegate.owner.onStop();
          delegate.super$onStop();
          break;
      }
      int next = dispatchCounter;
      int step2 = (next ^ 0x43) + ((next & 0x43) << 1);
      dispatchParity = step2 % 128;
      switch (step2 % 2 == 0 ? 2 : 47) {
        case 2:
          try {
            int quotient = 83 / 0;
            return null;
          } catch (Throwable error) {
            throw error;
          }
        default:
          return null;
      }
    }

    /**
     * Calls only the owner's hook. No SDK superclass method is involved.
     */
    private static Object handleNoReadersInRange(Object[] args) {
      AamsDelegate delegate = (AamsDelegate) args[0];
      int zero = 2 % 2;
      int seed = dispatchParity;
      int step1 = seed & ~7 | 7 & ~seed;
      int step2 = (seed & 7) << 1;
      int step3 = (step1 ^ step2) + ((step1 & step2) << 1);
      dispatchCounter = step3 % 128;
      switch (step3 % 2 != 0 ? 39 : 8) {
        case 8:
          delegate.owner.onNoReadersInRange();
          break;
        default:
          delegate.owner.onNoReadersInRange();
          try {
            ((Object) null).hashCode();
            break;
          } catch (Throwable error) {
            throw error;
          }
      }
      int next = dispatchCounter;
      int offset = -19;
      int step4 = -offset;
      int step5 = next ^ ~step4;
      int step6 = (next ^ -offset) + ((next & step4) << 1);
      dispatchParity = step6 % 128;
      if (step6 % 2 == 0) {}
      return null;
    }

    /**
     * Reaches the SDK superclass getBleScanner through the super$ bridge, because a static method
     * cannot use super directly.
     */
    private static Object handleGetBleScanner(Object[] args) {
      OpeningTrigger trigger = (AamsDelegate) args[0];
      int zero = 2 % 2;
      int seed = dispatchCounter;
      int offset = -21;
      int step1 = -offset;
      int step2 = seed ^ ~step1;
      int step3 = (seed ^ -offset) + ((seed & step1) << 1);
      dispatchParity = step3 % 128;
      BleScanner bleScanner;
      switch (step3 % 2 == 0 ? 41 : 3) {
        case 41:
          bleScanner = ((AamsDelegate) trigger).super$getBleScanner();
          try {
            ((Object) null).hashCode();
            break;
          } catch (Throwable error) {
            throw error;
          }
        default:
          bleScanner = ((AamsDelegate) trigger).super$getBleScanner();
          break;
      }
      return bleScanner;
    }

    // Routes a call to its handler by the key computed from the three numbers.
    public static Object dispatch(Object[] args, int first, int second, int identity) {
      // Only handleScanReceived and handleGetBleScanner produce a non-null result. The other
      // handlers and the inline create case yield null.
      Object result;
      // The selector combines first, second and identity with bitwise terms under wrapping int
      // arithmetic. Any value other than 1 to 8 falls to the default, handleReadersInRange.
      switch (303 * first + -301 * second + -302 * (~(~first | ~identity | second) | ~(first | second | identity)) + -604 * ~(~first | second | identity)
          + 302 * (~(~second | first) | ~(second | identity))) {
        case 1:
          result = handleScanReceived(args);
          break;
        case 2:
          result = handleStart(args);
          break;
        case 3:
          result = handleSessionFinished(args);
          break;
        case 4:
          result = handleDestroy(args);
          break;
        case 5:
          result = handleStop(args);
          break;
        case 6:
          result = handleNoReadersInRange(args);
          break;
        case 7:
          result = handleGetBleScanner(args);
          break;
        // The create event is handled inline. The SDK superclass onCreate runs first, then the
        // owner's hook, the same order as handleStart.
        case 8:
          {
            AamsDelegate delegate = (AamsDelegate) args[0];
            int zero = 2 % 2;
            int seed = dispatchParity;
            int operand = -(-29);
            int step1 = seed - (operand & ~-1 | ~0 & ~operand) - 1;
            dispatchCounter = step1 % 128;
            if (step1 % 2 != 0) {}
            delegate.super$onCreate();
            delegate.owner.onCreate();
            int next = dispatchCounter;
            int secondOperand = -(-51);
            int step2 = -(~(secondOperand & ~0) & (secondOperand | 0xffffffff));
            int step3 = (next ^ step2) + ((next & step2) << 1) - ~-1 - 1;
            dispatchParity = step3 % 128;
            if (step3 % 2 == 0) {}
            result = null;
            break;
          }
        default:
          result = handleReadersInRange(args);
          break;
      }
      return result;
    }

    /**
     * This bridge exposes the SDK superclass onStart to the static handlers, which cannot call
     * super themselves.
     */
    private void super$onStart() {
      super.onStart();
    }

    /**
     * This bridge lets handleDestroy run the SDK superclass onDestroy after the owner's hook.
     */
    private void super$onDestroy() {
      super.onDestroy();
    }

    /**
     * This bridge lets handleStop run the SDK superclass onStop after the owner's hook.
     */
    private void super$onStop() {
      super.onStop();
    }

    /**
     * This bridge returns the SDK superclass scanner to handleGetBleScanner.
     */
    private BleScanner super$getBleScanner() {
      return super.getBleScanner();
    }

    /**
     * This bridge lets the inline create case in dispatch run the SDK superclass onCreate.
     */
    private void super$onCreate() {
      super.onCreate();
    }
  }
}
