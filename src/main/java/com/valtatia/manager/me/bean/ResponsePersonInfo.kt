/*
 * Carries a person's profile, contact details and finished and unfinished order counts, with every
 * field typed as a String.
 */
package com.valtatia.manager.me.bean

data class ResponsePersonInfo(
    val ID: String,
    val name: String,
    val phone: String,
    val type: String,
    val province: String,
    val city: String,
    val email: String,
    val person_name: String,
    val person_phone: String,
    val person_address: String,
    val finish_order: String,
    val unfinish_order: String,
    val avatar: String)
