/*
 * Callback for a successful provisioning that receives the OrigoMobileKeys target and the
 * OrigoProvisionResponse, both declared non-null.
 */
package com.selbevia.origo.provisioning.listener;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;

import org.jetbrains.annotations.NotNull;

public interface ProvisionSuccessListener {

    void onProvisionSuccess(@NotNull OrigoMobileKeys.Target target, @NotNull OrigoProvisionResponse response);

}
