/*
 * Receives a successful provisioning result: the target it was done for and the response that came
 * back.
 */
package com.selbevia.origo.provisioning.callback;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;

import org.jetbrains.annotations.NotNull;

public interface ProvisionCallback {
    void onProvisionSuccess(@NotNull OrigoMobileKeys.Target target, @NotNull OrigoProvisionResponse response);
}
