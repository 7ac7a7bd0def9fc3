/*
 * One manager type entry: a display name and its integer code.
 */
package com.valtatia.manager.me.bean

data class ResponseManagerType(
    val name: String,
    val enum: Int)
