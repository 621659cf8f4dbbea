package com.assaabloy.mobilekeys.api.secureelement;

/** Told when the content of the secure element changes. */
public interface SecureElementListener {
    void onSecureElementChange();
}
