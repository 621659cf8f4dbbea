/*
 * Fans a scanner's lifecycle and reader events out to an ordered list of child opening triggers,
 * and turns scans into opening requests. A scan is offered to each child in insertion order. The
 * first child that asks to open, and whose dispatched opening does not end as NONE, wins;
 * otherwise the inherited manual-trigger result is used. The list is the shared state and is
 * guarded by its own monitor wherever it is read or changed. Triggers added after creation or
 * start are brought up to that state at once.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.crypto.Action;
import app.crypto.OpeningCallback;
import app.crypto.OpeningOutcome;
import app.crypto.OpeningRequest;
import app.crypto.OpeningTriggerDispatcher;

public class OpeningTriggerMediator extends ManualOpeningTrigger {
    /**
     * The order of this list is the priority in which triggers are consulted for each scan.
     */
    private final List<OpeningTrigger> openingTriggers = new ArrayList<>();

    private OpeningRequest onScanReceivedInternalNetworkAware(Context context, Reader reader) {
        synchronized (openingTriggers) {
            for (OpeningTrigger openingTrigger : openingTriggers) {
                OpeningTriggerAction triggerAction = openingTrigger.scanReceived(reader);

                if (triggerAction.action() != OpeningTriggerAction.OpeningAction.NONE) {
                    OpeningRequest openingRequest = getInternalOpeningTriggerAction(context, openingTrigger, triggerAction);

                    // A trigger that wanted to open but whose dispatch ended as NONE does not stop
                    // the loop, so the next trigger is tried.
                    if (openingRequest.getCredential() != OpeningOutcome.NONE) {
                        return openingRequest;
                    }
                }
            }
        }

        // No child produced an opening, so the outcome is NONE and the action comes from the
        // manual-trigger parent for the same reader.
        return new OpeningRequest(OpeningOutcome.NONE, super.onScanReceived(reader), reader);
    }


    private OpeningRequest getInternalOpeningTriggerAction(Context context, OpeningTrigger o, OpeningTriggerAction t) {
        // A one-element array lets the anonymous callbacks write the outcome; it stays PENDING
        // unless one of them runs before dispatchOpening returns.
        final OpeningOutcome[] internalAction = new OpeningOutcome[]{OpeningOutcome.PENDING};

        OpeningTriggerDispatcher.dispatchOpening(
                context,
                o,
                t.openingType(),
                t.reader(),
                new OpeningCallback() {
                    @Override
                    public void run(Reader reader, OpeningType openingType, boolean didOpen) {
                        internalAction[0] = didOpen ? OpeningOutcome.OPENED : OpeningOutcome.FAILED;
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        internalAction[0] = OpeningOutcome.NONE;
                    }
                });

        // Reads whatever outcome the callbacks have left at this point, so a callback that fires
        // after dispatchOpening returns is not reflected in the request.
        return new OpeningRequest(internalAction[0], t, t.reader());
    }

    public void add(OpeningTrigger o) {
        synchronized (openingTriggers) {
            // Removing first keeps each trigger in the list only once and moves a re-added trigger
            // to the end, giving it the lowest priority.
            openingTriggers.remove(o);
            openingTriggers.add(o);
            // onCreate and onStart only reach triggers already in the list, so a trigger added
            // later is brought to the mediator's current lifecycle state here.
            if (isCreated()) {
                o.create(getBleScanner());
            }
            if (isEnabled() && isStarted()) {
                o.start();
            }
        }
    }

    public void addAll(List<OpeningTrigger> openingTrigger) {
        for (OpeningTrigger o : openingTrigger) {
            add(o);
        }
    }

    public void remove(OpeningTrigger o) {
        synchronized (openingTriggers) {
            // destroy runs only for a trigger that was actually in the list, so removing an
            // unknown trigger does nothing.
            if (openingTriggers.remove(o)) {
                o.destroy();
            }
        }
    }

    public void removeAll(List<OpeningTrigger> openingTrigger) {
        for (OpeningTrigger o : openingTrigger) {
            remove(o);
        }
    }

    public void clear() {
        // Works on a snapshot so that remove can change the list during the iteration.
        removeAll(getOpeningTriggers());
    }

    public List<OpeningTrigger> getOpeningTriggers() {
        synchronized (openingTriggers) {
            // Returns a copy, so changes to it do not affect the mediator.
            return new ArrayList<>(openingTriggers);
        }
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        // The null context is passed on to the dispatch step, and only the trigger action of the
        // resulting request is returned.
        return onScanReceivedInternalNetworkAware(null, reader).getTriggerAction();
    }

    public OpeningRequest onScanReceivedInternal(Context context, Reader reader) {
        return onScanReceivedInternalNetworkAware(context, reader);
    }

    @Override
    public void onSessionFinished(String readerAddress, OpeningStatus openingStatus, OpeningType openingType) {
        synchronized (openingTriggers) {
            for (OpeningTrigger o : openingTriggers) {
                o.sessionFinished(readerAddress, openingStatus, openingType);
            }
        }
    }

    @Override
    public void onNoReadersInRange() {
        synchronized (openingTriggers) {
            for (OpeningTrigger o : openingTriggers) {
                o.noReadersInRange();
            }
        }
    }

    @Override
    public void onReadersInRange() {
        synchronized (openingTriggers) {
            for (OpeningTrigger o : openingTriggers) {
                o.readersInRange();
            }
        }
    }

    @Override
    public void onCreate() {
        BleScanner scanner = getBleScanner();
        synchronized (openingTriggers) {
            for (OpeningTrigger o : openingTriggers) {
                o.create(scanner);
            }
        }
    }

    @Override
    public void onStart() {
        synchronized (openingTriggers) {
            for (OpeningTrigger o : openingTriggers) {
                o.start();
            }
        }
    }

    @Override
    public void onStop() {
        synchronized (openingTriggers) {
            for (OpeningTrigger o : openingTriggers) {
                o.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized (openingTriggers) {
            for (OpeningTrigger o : openingTriggers) {
                o.destroy();
            }
        }
    }
}
