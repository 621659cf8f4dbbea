/*
 * Callback for endpoint setup redemption. On failure it receives both the endpoint setup error
 * response and the exception; on success it receives an OrigoMobileKeys target. Every parameter is
 * annotated non-null.
 */
package com.selbevia.origo.wallet.listener;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;

import org.jetbrains.annotations.NotNull;

public interface OrigoEndPointSetupCallback extends OrigoMobileKeysCallback {
    void onRedemptionFailure(@NotNull OrigoEndpointSetupErrorResponse errorResponse, @NotNull OrigoMobileKeysException exception);

    void onRedemptionSuccess(@NotNull OrigoMobileKeys.Target target);
}
