/*
 * Reports wallet health as a non-null endpoint setup error response, together with a message that
 * may be null.
 */
package com.selbevia.origo.wallet.listener;

import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OrigoWalletHealthCallback {
    void walletHealth(@NotNull OrigoEndpointSetupErrorResponse errorResponse, @Nullable String message);
}
