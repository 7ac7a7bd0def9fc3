/*
 * Gson-mapped agent profile: JSON key ID fills id, person_name fills userName, and the remaining
 * fields match their own names.
 */
package com.e.applibrary.user

import com.google.gson.annotations.SerializedName

data class AgentUser (
        @SerializedName("ID")
        val id: String,
        @SerializedName("person_name")
        val userName: String?,
        val name: String?,
        var avatar: String?,
        var province: String?,
        var city: String?,
        var person_address: String?,
        var person_phone: String?
)
