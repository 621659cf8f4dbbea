package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.List;

/**
 * The OpeningTriggerMediator is an OpeningTrigger that is used to combine multiple opening triggers and make
 * them behave as one.
 * <p>
 * The first trigger that returns an open request is the one whose request is used.
 */
@SuppressWarnings("unused")
public class OpeningTriggerMediator extends ManualOpeningTrigger {

    private final List<OpeningTrigger> openingTriggers = new ArrayList<>();

    /**
     * Adds a new OpeningTrigger. If the trigger is already added, it will be reordered to the last one to get the
     * onScanReceived callback.
     *
     * @param openingTrigger OpeningTrigger to add to the end of the list of OpeningTriggers that any incoming callbacks
     *                       are passed on to.
     */
    public void add(OpeningTrigger openingTrigger) {
        // Removing before adding moves an existing trigger to the end and keeps each trigger in
        // the list only once.
        synchronized (openingTriggers) {
            openingTriggers.remove(openingTrigger);
            openingTriggers.add(openingTrigger);
            // A trigger added after the mediator has gone through create or start is brought up to
            // the same state at once.
            if (isCreated()) {
                openingTrigger.create(getBleScanner());
            }
            if (isEnabled() && isStarted()) {
                openingTrigger.start();
            }
        }
    }

    /**
     * Adds multiple OpeningTriggers. If any of them already exists, they will be reordered to the end of the list.
     *
     * @param openingTriggers OpeningTriggers to add to the end of the list of OpeningTriggers that any incoming callbacks
     *                        are passed on to.
     */
    public void addAll(List<OpeningTrigger> openingTriggers) {
        for (OpeningTrigger openingTrigger : openingTriggers) {
            add(openingTrigger);
        }
    }

    /**
     * Removes an OpeningTrigger.
     *
     * @param openingTrigger The already added OpeningTrigger to remove.
     */
    public void remove(OpeningTrigger openingTrigger) {
        synchronized (openingTriggers) {
            // Only a trigger that was really in the list is destroyed, so removing it twice does
            // not destroy it twice.
            if (openingTriggers.remove(openingTrigger)) {
                openingTrigger.destroy();
            }
        }
    }

    /**
     * Removes OpeningTriggers.
     *
     * @param openingTriggers OpeningTriggers to remove.
     */
    public void removeAll(List<OpeningTrigger> openingTriggers) {
        for (OpeningTrigger openingTrigger : openingTriggers) {
            remove(openingTrigger);
        }
    }

    /**
     * Removes all OpeningTriggers.
     */
    public void clear() {
        // A copy is iterated, because remove changes the live list.
        removeAll(getOpeningTriggers());
    }

    /**
     * Gets a List containing the current attached OpeningTriggers.
     *
     * @return Current OpeningTriggers.
     */
    public List<OpeningTrigger> getOpeningTriggers() {
        synchronized (openingTriggers) {
            return new ArrayList<>(openingTriggers);
        }
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        synchronized (openingTriggers) {
            // Triggers are asked in list order and the first OPEN wins. Triggers after it are not
            // asked for this scan, so later triggers do not see scans an earlier one claimed.
            for (OpeningTrigger openingTrigger : openingTriggers) {
                final OpeningTriggerAction request = openingTrigger.scanReceived(reader);
                if (request.action() == OpeningTriggerAction.OpeningAction.OPEN) {
                    return request;
                }
            }
        }
        // This result is only reached when no trigger returns OPEN.
        return super.onScanReceived(reader);
    }

    @Override
    public void onSessionFinished(String lastOpenedPeripheralAddress, OpeningStatus reason, OpeningType openingType) {
        // Finished, range, create, start, stop and destroy events go to every trigger, in list
        // order, while the lock is held.
        synchronized (openingTriggers) {
            for (OpeningTrigger openingTrigger : openingTriggers) {
                openingTrigger.sessionFinished(lastOpenedPeripheralAddress, reason, openingType);
            }
        }
    }

    @Override
    public void onNoReadersInRange() {
        synchronized (openingTriggers) {
            for (OpeningTrigger openingTrigger : openingTriggers) {
                openingTrigger.noReadersInRange();
            }
        }
    }

    @Override
    public void onReadersInRange() {
        synchronized (openingTriggers) {
            for (OpeningTrigger openingTrigger : openingTriggers) {
                openingTrigger.readersInRange();
            }
        }
    }

    @Override
    public void onCreate() {
        final BleScanner bleScanner = getBleScanner();
        synchronized (openingTriggers) {
            for (OpeningTrigger openingTrigger : openingTriggers) {
                openingTrigger.create(bleScanner);
            }
        }
    }

    @Override
    public void onStart() {
        synchronized (openingTriggers) {
            for (OpeningTrigger openingTrigger : openingTriggers) {
                openingTrigger.start();
            }
        }
    }

    @Override
    public void onStop() {
        synchronized (openingTriggers) {
            for (OpeningTrigger openingTrigger : openingTriggers) {
                openingTrigger.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized (openingTriggers) {
            for (OpeningTrigger openingTrigger : openingTriggers) {
                openingTrigger.destroy();
            }
        }
    }
}
