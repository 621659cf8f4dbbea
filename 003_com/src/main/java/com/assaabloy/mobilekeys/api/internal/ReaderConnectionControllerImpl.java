package com.assaabloy.mobilekeys.api.internal;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class ReaderConnectionControllerImpl {
}
