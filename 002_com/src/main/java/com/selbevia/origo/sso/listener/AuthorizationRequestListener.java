/*
 * Two-outcome callback: success carries nothing, while failure passes a non-null AuthResponse.
 */
package com.selbevia.origo.sso.listener;

import com.selbevia.origo.sso.response.AuthResponse;

import org.jetbrains.annotations.NotNull;

public interface AuthorizationRequestListener {

    void onAuthorizationSuccess();

    void onAuthorizationFailed(@NotNull AuthResponse response);
}
