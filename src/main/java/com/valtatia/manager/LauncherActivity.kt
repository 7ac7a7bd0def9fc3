/*
 * Sends the app's entry point to MainActivity when UserManager reports a login, and to
 * LoginActivity otherwise.
 */
package com.valtatia.manager

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.e.applibrary.user.UserManager
import com.valtatia.manager.me.activity.LoginActivity

/**
 * 根据是否已登录跳转到主页或登录页
 */
class LauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(UserManager.isLogin())
            startActivity(Intent(this,MainActivity::class.java))
        else
            startActivity(Intent(this,LoginActivity::class.java))
        // Finishing removes this screen from the back stack, so Back does not return to it.
        finish()
    }
}
