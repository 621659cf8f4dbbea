/*
 * Ranks AMR object kinds from 0 for OIDs to 5 for data; priority() exposes the rank within the
 * package only.
 */
package com.assaabloy.seos.access.domain;

public enum AmrObjectPriority {

    OID_PRIORITY(0),
    DIVERSIFIER_PRIORITY(1),
    ACCESS_LIST_PRIORITY(2),
    KEYS_PRIORITY(3),
    RESERVED_TAGS_PRIORITY(4),
    DATA_PRIORITY(5);

    private final int priority;

    private AmrObjectPriority(int priority) {
        this.priority = priority;
    }

    int priority() {
        return priority;
    }
}
