package com.selbevia.origo.sso.response

import java.io.Serializable

/** The validity period of an issued token, as the backend sends it. */
data class Validity(
    val notBefore: String?,
    val notAfter: String?
) : Serializable
