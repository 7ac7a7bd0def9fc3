package com.e.applibrary.user

import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
data class User(
        @SerializedName("ID")
        val id: String,
        val phone: String?,
        val username: String?,
        val name: String?,
        var avatar: String?,
        var province: String? = null,
        var city: String? = null,
        var address: String? = null
)
