/*
 * Holds a location lookup result that Gson fills from JSON, mapping short province and city keys
 * onto readable property names.
 */
package com.e.applibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * Only the province and city fields are renamed; location, address, qname and qcode match their
 * JSON keys exactly.
 */
data class ResponseLocation(
    val location: String,
    val address: String,
    @SerializedName("pname") val provinceName: String,
    @SerializedName("pcode") val provinceCode: String,
    @SerializedName("cname") val cityName: String,
    @SerializedName("ccode") val cityCode: String,
    val qname: String,
    val qcode: String

)
