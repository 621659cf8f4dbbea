package com.assaabloy.mobilekeys.api.internal.device;

public interface Action {

    void onComplete();

    /** Throws when the guarded object may not be used now (closed, busy). */
    void checkState();

}
