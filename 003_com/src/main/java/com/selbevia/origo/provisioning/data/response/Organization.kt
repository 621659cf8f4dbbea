/*
 * Holds an organization's id and name, mapped from JSON by Gson, with equality, hashing and text
 * form built from both fields.
 */
package com.selbevia.origo.provisioning.data.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Organization(
    @field:SerializedName("id")
    var id: String,
    @field:SerializedName("name")
    var name: String
) : Serializable {

    override fun toString(): String {
        // Joins the fields with no separator, so id "7" and name "Ops" print as "7Ops".
        return "$id" + "$name"
    }

    override fun hashCode(): Int {
        return id.hashCode() * 31 + name.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Organization) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (name != other.name) {
            return false
        }
        return true
    }
}
