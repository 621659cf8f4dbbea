package com.assaabloy.mobilekeys.api.internal.device;

public interface Action {

    void onComplete();

}
