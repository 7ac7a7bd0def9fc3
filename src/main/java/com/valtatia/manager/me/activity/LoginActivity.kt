/*
 * Adapts the shared library login screen for this app. It supplies login type 2, plus MainActivity
 * and RegisterActivity cast to Class<Activity> for the base properties.
 */
package com.valtatia.manager.me.activity

import android.app.Activity

import com.valtatia.manager.MainActivity

class LoginActivity : com.e.applibrary.user.LoginActivity() {
    override val loginType: Int get() {
        return 2
    }

    override val mainActivity: Class<Activity> get() {
        return MainActivity::class.java as Class<Activity>
    }

    override val registerActivity: Class<Activity> get() {
        return RegisterActivity::class.java as Class<Activity>
    }
}
