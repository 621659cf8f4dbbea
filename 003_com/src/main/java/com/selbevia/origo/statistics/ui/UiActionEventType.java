package com.selbevia.origo.statistics.ui;

/**
 * The UI actions that the statistics name; setOpenedBy keeps who asked for the last manual opening.
 */
public final class UiActionEventType {

    private static volatile String openedBy;

    private UiActionEventType() {
    }

    public static void setOpenedBy(String requestedBy) {
        openedBy = requestedBy;
    }
}
