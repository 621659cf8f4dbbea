package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.MobileKeys;

/** Hands out the keys object of an initialized SDK. */
public interface MobileKeysFactory {
    MobileKeys getMobileKeys();
}
