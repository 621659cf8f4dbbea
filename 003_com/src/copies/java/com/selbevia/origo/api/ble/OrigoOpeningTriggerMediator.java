/*
 * Lets callers manage opening triggers through Origo wrapper objects while the actual work is done
 * by a framework OpeningTriggerMediator held in aamsMediator. add, addAll and remove unwrap each
 * Origo trigger with getAamsRef and pass it to that mediator. getOpeningTriggers goes the other
 * way: it reads the mediator's list and maps each entry through wrapTrigger, dispatch and
 * createWrapper, which choose a wrapper by runtime type. Most methods also read and rewrite the
 * static counters guardA and guardB, which are shared by every instance.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.SeamlessOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.TwistAndGoOpeningTrigger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrigoOpeningTriggerMediator extends OrigoManualOpeningTrigger{
    /**
     * Set once by the constructor and never reassigned. Every public method goes through it, so it
     * must be non-null for any of them to work.
     */
    private final OpeningTriggerMediator aamsMediator;
    // Counters rewritten by the integrity checks spread over every method.
    private static int guardA = 0;
    private static int guardB = 1;

    /**
     * Package-private, so only code in this package can create a mediator around a framework
     * instance.
     */
    OrigoOpeningTriggerMediator(OpeningTriggerMediator aamsRef) {
        this.aamsMediator = aamsRef;
    }

    /**
     * Registers the given trigger by passing its framework counterpart from getAamsRef, not the
     * Origo object itself.
     */
    public void add(OrigoOpeningTrigger origoOpeningTrigger) {
        int i = 2 % 2;
        int i2 = guardA;
        int i3 = -93;
        int i4 = -i3;
        int i5 = i2 ^ ~i4;
        int i6 = i2 & i4;
        int i7 = i2 | -i3;
        int i8 = (i6 & i7) + (i6 | i7);
        guardB = i8 % 128;
        // With guardA still at its initial 0, i6 is 0 and i7 is 93, so i8 is 93. guardB then
        // becomes 93, and the odd value selects case 13, which only forwards the trigger.
        switch (i8 % 2 == 0 ? (char) 0 : '\r') {
            case 0:
                this.aamsMediator.add(origoOpeningTrigger.getAamsRef());
                ((Object) null).hashCode();
                break;
            case 13:
                this.aamsMediator.add(origoOpeningTrigger.getAamsRef());
                break;
        }
    }

    /**
     * Walks the list with its iterator and adds each trigger in list order. Duplicates are
     * forwarded as they are, and an empty list adds nothing.
     */
    public void addAll(List<OrigoOpeningTrigger> openingTriggers) {
        int i = 2 % 2;
        int i2 = guardA;
        int i3 = ((i2 | 0xf) << 1) - (i2 & ~15 | 0xf & ~i2);
        guardB = i3 % 128;
        int i4 = i3 % 2;
        Iterator<OrigoOpeningTrigger> it = openingTriggers.iterator();
        int i5 = guardA;
        int i6 = (i5 ^ 0x17 | i5 & 0x17) << 1;
        int i7 = i5 & ~23 | 0x17 & ~i5;
        int i8 = (i6 & -i7) + (i6 | -i7);
        guardB = i8 % 128;
        switch (i8 % 2 == 0 ? (char) 1 : (char) '2') {
            case 1:
                int i9 = 3 << 4;
                break;
            case '2':
                int i10 = 2 % 2;
                break;
        }
        while (it.hasNext()) {
            int i11 = guardA - ~-(~(0x2f & ~0) & (0x2f | 0xffffffff)) - 1;
            int i12 = -1;
            int i13 = (i11 ^ i12) + ((i11 & i12) << 1);
            guardB = i13 % 128;
            int i14 = i13 % 2;
            OrigoOpeningTrigger next = it.next();
            // Each element is unwrapped the same way as in add before it reaches the framework
            // mediator.
            this.aamsMediator.add(next.getAamsRef());
            int i15 = guardB;
            int i16 = -65;
            int i17 = -i16;
            int i18 = i15 ^ ~i17;
            int i19 = (i15 ^ -i16) + ((i15 & i17) << 1);
            // guardA is recomputed from guardB on every pass, so the counters end in a state that
            // depends on how many triggers were added.
            guardA = i19 % 128;
            int i20 = i19 % 2;
            int i21 = 2 % 2;
        }
        int i22 = guardA;
        int i23 = -(-73);
        int i24 = ~(i23 & ~0) & (i23 | 0xffffffff);
        int i25 = (i22 & -i24) + (i22 | -i24) - 1;
        guardB = i25 % 128;
        if (i25 % 2 == 0) {
            int i26 = 23 / 0;
        }
    }

    /**
     * Removes a trigger by handing the framework counterpart from getAamsRef to the mediator's
     * remove.
     */
    public void remove(OrigoOpeningTrigger openingTrigger) {
        int i = 2 % 2;
        int i2 = guardB;
        // If guardB is still 1, i3 is -36, i4 is 37 and i5 is 36. guardA then becomes 36, and the
        // even value selects the '%' branch, which only forwards the removal.
        int i3 = 0x23 & ~-1 | ~0 & ~35;
        int i4 = (i2 ^ -i3) + ((i2 & -i3) << 1);
        int i5 = (i4 & -1) + (i4 | -1);
        guardA = i5 % 128;
        switch (i5 % 2 != 0 ? (char) '\n' : '%') {
            case '\n':
                this.aamsMediator.remove(openingTrigger.getAamsRef());
                int length = ((Object[]) null).length;
                break;
            case '%':
                this.aamsMediator.remove(openingTrigger.getAamsRef());
                break;
        }
    }

    /**
     * A new list is built on every call. Changing it does not change the mediator. Entries follow
     * the mediator's order, and each is a fresh wrapper, a custom trigger itself or null.
     */
    public List<OrigoOpeningTrigger> getOpeningTriggers() {
        int i = 2 % 2;
        // The framework's list is raw, so its entries are cast to OpeningTrigger one at a time
        // below.
        List openingTriggers = this.aamsMediator.getOpeningTriggers();
        ArrayList arrayList = new ArrayList();
        Iterator it = openingTriggers.iterator();
        int i2 = guardA;
        int i3 = -113;
        int i4 = -i3;
        int i5 = i2 ^ ~i4;
        int i6 = (i2 ^ -i3) - ~-(-((i2 & i4) << 1)) - 1;
        guardB = i6 % 128;
        switch (i6 % 2 == 0 ? 57 : 94) {
            case 57:
                int i7 = 3 % 3;
                break;
            default:
                int i8 = 2 % 2;
                break;
        }
        while (it.hasNext()) {
            int i9 = guardB;
            int i10 = i9 ^ ~91;
            int i11 = i9 & 0x5b;
            int i12 = i9 ^ 0x5b | i9 & 0x5b;
            int i13 = (i11 & i12) + (i11 | i12);
            guardA = i13 % 128;
            int i14 = i13 % 2;
            OpeningTrigger openingTrigger = (OpeningTrigger) it.next();
            // Every framework entry produces exactly one list element, so the result has the same
            // size and order as the mediator's list.
            arrayList.add(wrapTrigger(openingTrigger));
            int i15 = guardA;
            int i16 = -97;
            int i17 = -i16;
            int i18 = -i16;
            int i19 = ((i15 ^ i17 | i15 & i17) << 1) - ~-(~(i15 & i18) & (i15 | i18)) - 1;
            guardB = i19 % 128;
            int i20 = i19 % 2;
            int i21 = 2 % 2;
        }
        int i22 = guardB;
        int i23 = -121;
        int i24 = -i23;
        int i25 = (i22 & -i23) - ~(i22 ^ i24 | i22 & i24) - 1;
        guardA = i25 % 128;
        if (i25 % 2 != 0) {
            int i26 = 35 / 0;
        }
        return arrayList;
    }

    /**
     * Packs this mediator and the trigger into an array for dispatch. The two int products
     * overflow and wrap, and that does not change the outcome because every selector value reaches
     * createWrapper.
     */
    private OrigoOpeningTrigger wrapTrigger(OpeningTrigger openingTrigger) {
        return (OrigoOpeningTrigger) dispatch(new Object[]{this, openingTrigger}, 869439627 * 2019502478, -869439627 * 2019502478, System.identityHashCode(this));
    }

    // Wraps a trigger in its Origo counterpart; a nested mediator maps to this mediator itself.
    private static Object createWrapper(Object[] objArr) {
        // objArr must hold this mediator at index 0 and a framework trigger at index 1. Any other
        // types throw ClassCastException at these casts.
        OrigoOpeningTriggerMediator origoOpeningTriggerMediator = (OrigoOpeningTriggerMediator) objArr[0];
        OpeningTrigger openingTrigger = (OpeningTrigger) objArr[1];
        int i = 2 % 2;
        int i2 = guardB;
        int i3 = -77;
        int i4 = -i3;
        int i5 = (i2 & ~i4 | i4 & ~i2) - ~-(-((i2 & -i3) << 1)) - 1;
        guardA = i5 % 128;
        // The mediator check runs before the type checks below, so a nested framework mediator is
        // never wrapped as a plain trigger.
        boolean isMediator = openingTrigger instanceof OpeningTriggerMediator;
        if (i5 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        if (!isMediator) {
            // The checks run in a fixed order: twist-and-go, then seamless, then tap. An object
            // that matches more than one of these types gets the wrapper of the first match.
            if (openingTrigger instanceof TwistAndGoOpeningTrigger) {
                OrigoTwistAndGoOpeningTrigger wrapper = new OrigoTwistAndGoOpeningTrigger((TwistAndGoOpeningTrigger) openingTrigger);
                int i6 = guardB - ~63 - 1;
                guardA = i6 % 128;
                int i7 = i6 % 2;
                return wrapper;
            }
            if (openingTrigger instanceof SeamlessOpeningTrigger) {
                OrigoSeamlessOpeningTrigger wrapper = new OrigoSeamlessOpeningTrigger((SeamlessOpeningTrigger) openingTrigger);
                int i6 = guardA + 57;
                guardB = i6 % 128;
                int i7 = i6 % 2;
                return wrapper;
            }
            if (openingTrigger instanceof TapOpeningTrigger) {
                OrigoTapOpeningTrigger wrapper = new OrigoTapOpeningTrigger((TapOpeningTrigger) openingTrigger);
                int i8 = guardB;
                int i9 = i8 ^ ~47;
                int i10 = i8 & 0x2f;
                int i11 = i8 ^ 0x2f | i8 & 0x2f;
                int i12 = ((i10 | i11) << 1) - (i10 ^ i11);
                guardA = i12 % 128;
                if (i12 % 2 != 0) {
                    ((Object) null).hashCode();
                }
                return wrapper;
            }
            // A custom trigger's framework trigger maps back to its owner.
            if (openingTrigger instanceof OrigoOpeningTrigger.AamsDelegate) {
                // Returns the existing Origo object rather than a new wrapper, so a custom trigger
                // reads back as the same instance that was added.
                return ((OrigoOpeningTrigger.AamsDelegate) openingTrigger).owner;
            }
            if (openingTrigger instanceof OrigoManualOpeningTrigger.ManualTriggerAdapter) {
                return ((OrigoManualOpeningTrigger.ManualTriggerAdapter) openingTrigger).owner;
            }
            // Reached only by a trigger matching none of the known types, and that entry becomes
            // null in the returned list.
            int i13 = guardB;
            int i14 = ~(0x5b & ~0) & (0x5b | 0xffffffff);
            int i15 = (i13 & -i14) + (i13 | -i14) - 1;
            guardA = i15 % 128;
            int i16 = i15 % 2;
            return null;
        }
        int i17 = guardA;
        int i18 = -85;
        int i19 = -i18;
        int i20 = (i17 ^ i19 | i17 & i19) << 1;
        int i21 = -i18;
        int i22 = -(~(i17 & i21) & (i17 | i21));
        int i23 = ((i20 | i22) << 1) - (i20 ^ i22);
        guardB = i23 % 128;
        if (i23 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        // The result is the mediator that called wrapTrigger, not a wrapper around the nested
        // mediator.
        return origoOpeningTriggerMediator;
    }

    // Every selector value leads to createWrapper.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        // The switch has only a default case, so the selector is evaluated but its value never
        // changes which branch runs.
        switch (-575 * i + -575 * i2 + 576 * (~(~i | ~i2) | ~(~i2 | i3)) + 576 * (~(~i | i2) | ~(~i2 | ~i3 | i)) + 576 * ~(~i | ~i2)) {
            default:
                return createWrapper(objArr);
        }
    }
}
