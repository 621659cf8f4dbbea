package com.selbevia.origo.api.ble;

/**
 * Who asked for a manual opening; the statistics record it with the unlock.
 */
public enum OrigoOpenRequestedBy {
    USER,
    APPLICATION
}
