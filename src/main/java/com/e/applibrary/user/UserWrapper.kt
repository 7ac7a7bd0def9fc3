/*
 * Pairs token and user for storage; every instance has primary key 1.
 */
package com.e.applibrary.user

import com.melrono.annotation.Database

/**
 * 用于存储用户信息
 */
class UserWrapper(val userId: String, val user: User?) {
    @Database(keyPrimary = true)
    val dbId = 1

    constructor() : this("", null)
}
