package com.valtatia.manager.me.activity

import android.app.Activity

import com.valtatia.manager.MainActivity

class LoginActivity : com.e.applibrary.user.LoginActivity() {
    override fun getLoginType(): Int {
        return 2
    }

    override fun getMainActivity(): Class<Activity> {
        return MainActivity::class.java as Class<Activity>
    }

    override fun getRegisterActivity(): Class<Activity> {
        return RegisterActivity::class.java as Class<Activity>
    }
}
