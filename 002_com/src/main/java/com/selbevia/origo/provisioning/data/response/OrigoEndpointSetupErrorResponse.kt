/*
 * Wraps a setup status from OrigoProvisioning as a serializable error response, readable only
 * through getStatus.
 */
package com.selbevia.origo.provisioning.data.response

import com.selbevia.origo.provisioning.OrigoProvisioning
import java.io.Serializable

class OrigoEndpointSetupErrorResponse(private val status: OrigoProvisioning.SetupStatus) : Serializable {

    fun getStatus(): OrigoProvisioning.SetupStatus {
        return status
    }
}
