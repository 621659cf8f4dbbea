package com.assaabloy.seos.access.auth;

/** A keyset the terminal authenticates with. */
public interface AuthenticationKeyset {

    byte keyReference();

    boolean isGlobalKeyReference();
}
