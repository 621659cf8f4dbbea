/*
 * Callback pair for wallet provisioning: failure receives a non-null endpoint setup error
 * response, and success receives a non-null provision response.
 */
package com.selbevia.origo.wallet.listener;

import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;

import org.jetbrains.annotations.NotNull;

public interface OrigoWalletSetupCallback {
    void onWalletProvisionFailed(@NotNull OrigoEndpointSetupErrorResponse errorResponse);

    void onWalletProvisionSuccess(@NotNull OrigoProvisionResponse response);
}
