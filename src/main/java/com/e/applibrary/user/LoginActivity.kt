/*
 * Base login screen that subclasses configure with a login type and the activities to open after
 * login or for registration. It prefills the phone field from the stored user, validates input,
 * then posts type, phone and hashed password; a success response hands its msg to
 * UserManager.login before opening the main activity.
 */
package com.e.applibrary.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.e.applibrary.bean.MeInterface
import com.e.applibrary.bean.Response
import com.valtatia.applibrary.R
import com.melrono.net.Request
import com.melrono.net.SimpleListener
import com.melrono.utils.Utils

abstract class LoginActivity : AppCompatActivity() {
    /**
     * Subclasses supply these; loginType is sent as the type parameter of the login request.
     */
    abstract val mainActivity: Class<Activity>
    abstract val loginType:Int
    abstract val registerActivity:Class<Activity>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login)

        // The phone is still available after logout because UserManager keeps the stored user and
        // clears only the token.
        if(!TextUtils.isEmpty(UserManager.getLastLogin()))
            findViewById<EditText>(R.id.phone).append(UserManager.getLastLogin())
        findViewById<View>(R.id.commit).setOnClickListener { login() }
        findViewById<View>(R.id.register).setOnClickListener { register() }
    }

    /**
     * Checks stop at the first failure, so only one field shows an error; a blank phone is
     * reported before a malformed one.
     */
    private fun loginBeforeVerify():Boolean{
        if(TextUtils.isEmpty(findViewById<EditText>(R.id.phone).text.trim())){
            findViewById<EditText>(R.id.phone).error = "请输入账号"
            return false
        }
        if(!Utils.isPhoneNumber(findViewById<EditText>(R.id.phone).text.trim().toString())){
            findViewById<EditText>(R.id.phone).error = "请输入正确的手机号"
            return false
        }
        if(TextUtils.isEmpty(findViewById<EditText>(R.id.pass).text.trim())){
            findViewById<EditText>(R.id.pass).error = "请输入密码"
            return false
        }
        return true
    }

    private fun login(){
        if(loginBeforeVerify()){
            val request = Request(MeInterface.POST_LOGIN)
                    .put("type", loginType)
                    .put("phone", findViewById<EditText>(R.id.phone).text.trim().toString())
                    .put("password", Utils.getMd5(findViewById<EditText>(R.id.pass).text.trim().toString(), false))
            request.setListener(object : SimpleListener<Response<*>>() {
                override fun onResponseListener(r: Request?, response: Response<*>?) {
                    // A null response or any code other than success leaves the screen unchanged.
                    response ?: return
                    if (response.code == Response.CODE_SUCCESS) {
                        UserManager.login(response.msg)
                        startActivity(Intent(this@LoginActivity, mainActivity))
                        // Finishing removes the login screen so back navigation does not return to
                        // it.
                        finish()
                    }
                }
            })
            request.start()
        }
    }

    private fun register(){
        startActivity(Intent(this,registerActivity))
    }
}
