package com.selbevia.origo.api;

/** What a key is: a Seos credential in the secure element, or an identity-positioning key. */
public enum OrigoMobileKeyType {
    SEOS,
    OIP
}
