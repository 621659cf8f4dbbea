package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.SeamlessOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.TwistAndGoOpeningTrigger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Origo-facing wrapper that forwards every trigger operation to the AAMS mediator it holds; it
 * keeps no trigger list of its own.
 */
public class OrigoOpeningTriggerMediator extends OrigoManualOpeningTrigger {

    private final OpeningTriggerMediator aamsMediator;

    OrigoOpeningTriggerMediator(final OpeningTriggerMediator aamsOpeningTriggerMediator) {
        this.aamsMediator = aamsOpeningTriggerMediator;
    }

    /**
     * Registers the trigger's AAMS reference, not the Origo object, so a later getOpeningTriggers
     * returns a fresh wrapper rather than this instance for a built-in trigger; a custom subclass
     * maps back to itself.
     */
    public void add(final OrigoOpeningTrigger origoOpeningTrigger) {
        this.aamsMediator.add(origoOpeningTrigger.getAamsRef());
    }

    public void addAll(final List<OrigoOpeningTrigger> origoOpeningTriggers) {
        Iterator<OrigoOpeningTrigger> it = origoOpeningTriggers.iterator();
        while (it.hasNext()) {
            OrigoOpeningTrigger next = (OrigoOpeningTrigger) it.next();
            this.aamsMediator.add(next.getAamsRef());
        }
    }

    /**
     * Removal matches on the AAMS reference, so a different Origo wrapper around the same AAMS
     * trigger removes it too.
     */
    public void remove(final OrigoOpeningTrigger origoOpeningTrigger) {
        this.aamsMediator.remove(origoOpeningTrigger.getAamsRef());
    }

    /**
     * Builds new wrappers for built-in triggers on each call; entries are null for AAMS triggers of
     * a type resolveTrigger does not map.
     */
    public List<OrigoOpeningTrigger> getOpeningTriggers() {
        List<OpeningTrigger> openingTriggers = this.aamsMediator.getOpeningTriggers();
        ArrayList arrayList = new ArrayList();
        Iterator<OpeningTrigger> it = openingTriggers.iterator();
        while (it.hasNext()) {
            arrayList.add(wrapTrigger(it.next()));
        }
        return arrayList;
    }

    private OrigoOpeningTrigger wrapTrigger(final OpeningTrigger openingTrigger) {
        return (OrigoOpeningTrigger) dispatch(new Object[]{this, openingTrigger}, 1819859735 * 1986298085,
                -1819859735 * 1986298085, System.identityHashCode(this));
    }

    // Maps an AAMS trigger to its Origo counterpart; the mediator itself maps to this wrapper, and a
    // custom trigger's framework trigger to its owner.
    private static Object resolveTrigger(Object[] objArr) {
        OrigoOpeningTriggerMediator origoOpeningTriggerMediator = (OrigoOpeningTriggerMediator) objArr[0];
        OpeningTrigger openingTrigger = (OpeningTrigger) objArr[1];
        // Checked first so a nested mediator maps back to this wrapper instead of getting a new
        // one.
        if (openingTrigger instanceof OpeningTriggerMediator) {
            return origoOpeningTriggerMediator;
        }
        if (openingTrigger instanceof TwistAndGoOpeningTrigger) {
            return new OrigoTwistAndGoOpeningTrigger((TwistAndGoOpeningTrigger) openingTrigger);
        }
        if (openingTrigger instanceof SeamlessOpeningTrigger) {
            return new OrigoSeamlessOpeningTrigger((SeamlessOpeningTrigger) openingTrigger);
        }
        if (openingTrigger instanceof TapOpeningTrigger) {
            return new OrigoTapOpeningTrigger((TapOpeningTrigger) openingTrigger);
        }
        if (openingTrigger instanceof OrigoOpeningTrigger.AamsOpeningTrigger) {
            return ((OrigoOpeningTrigger.AamsOpeningTrigger) openingTrigger).outerTrigger;
        }
        if (openingTrigger instanceof OrigoManualOpeningTrigger.ManualTriggerAdapter) {
            return ((OrigoManualOpeningTrigger.ManualTriggerAdapter) openingTrigger).outer;
        }
        return null;
    }

    /**
     * Only the argument array is used; the three int arguments do not affect the result.
     */
    public static Object dispatch(Object[] args, int firstKey, int secondKey, int identity) {
        return resolveTrigger(args);
    }
}
