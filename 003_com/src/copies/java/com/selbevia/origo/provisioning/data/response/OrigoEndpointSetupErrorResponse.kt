/*
 * Carries a provisioning setup status as a serializable error response object.
 */
package com.selbevia.origo.provisioning.data.response

import com.selbevia.origo.provisioning.OrigoProvisioning
import java.io.Serializable

class OrigoEndpointSetupErrorResponse(
    val status: OrigoProvisioning.SetupStatus
) : Serializable
