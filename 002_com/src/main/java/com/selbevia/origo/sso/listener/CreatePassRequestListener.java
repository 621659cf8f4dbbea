/*
 * Two-outcome callback: success delivers a non-null token string, and failure delivers a
 * CreatePassResponse.
 */
package com.selbevia.origo.sso.listener;

import com.selbevia.origo.sso.response.CreatePassResponse;

import org.jetbrains.annotations.NotNull;

public interface CreatePassRequestListener {

    void onCreatePassSuccess(@NotNull String token);

    void onCreatePassFailed(@NotNull CreatePassResponse response);
}
