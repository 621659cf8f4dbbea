package com.assaabloy.mobilekeys.api.hce;

/** Asked before each NFC transaction whether the phone should answer the reader. */
public interface AttemptNfcPredicate {
    boolean attemptNfc();
}
