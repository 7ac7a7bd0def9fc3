/*
 * Lets the user change their password. The view bound to R.id.sure first runs local checks. If
 * they pass, it shows loading and posts MD5 digests of the trimmed old and new passwords to
 * MeInterface.POST_PASS_CHANGE. The activity closes only when the response carries
 * Response.CODE_SUCCESS.
 */
package com.valtatia.manager.me.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.valtatia.manager.R
import com.e.applibrary.bean.MeInterface
import com.e.applibrary.bean.Response
import com.melrono.annotation.Bind
import com.melrono.annotation.ContentView
import com.melrono.app.FastActivity
import com.melrono.net.Request
import com.melrono.net.SimpleListener
import com.melrono.utils.N
import com.melrono.utils.Utils
import com.melrono.widget.TitleBar

@ContentView(R.layout.act_change_pass)
class ChangePasswordActivity : FastActivity() {
    override fun alreadyPrepared() {
        findViewById<TitleBar>(R.id.titleBar).setOnLeftClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }
        })
    }

    @Bind(R.id.sure)
    private fun changePassword() {
        if (changePasswordBeforeVerify()) {
            loading()
            // Both passwords are trimmed before hashing, matching the trimmed comparison in the
            // checks, so surrounding spaces never reach the server.
            val request = Request(MeInterface.POST_PASS_CHANGE)
                    .put("oldpasswd", Utils.getMd5(findViewById<EditText>(R.id.oldPass).text.toString().trim(), false))
                    .put("newpasswd", Utils.getMd5(findViewById<EditText>(R.id.newPass).text.toString().trim(), false))
            request.setListener(object : SimpleListener<Response<Any>>() {
                        override fun onResponseListener(r: Request?, result: Response<Any>?) {
                            if (result != null) {
                                dismissLoading()
                                // On any other code the screen stays open, so the user can edit
                                // the fields and try again.
                                if (result.code == Response.CODE_SUCCESS) {
                                    N.showLong(this@ChangePasswordActivity, "修改密码成功")
                                    finish()
                                }
                            }
                        }

                        override fun onErrorListener(r: Request?, error: String?) {
                            // Keeps the base listener's error handling, then hides the loading
                            // started in changePassword.
                            super.onErrorListener(r, error)
                            dismissLoading()
                        }
                    })
            net(request)
        }
    }

    /**
     * 修改密码字段验证
     */
    private fun changePasswordBeforeVerify(): Boolean {
        // Checks run in order and stop at the first failure: empty old password, empty new
        // password, then equal passwords. Only the failing field gets an error. For example, old
        // "abc " and new " abc" both trim to "abc" and are rejected by the third check.
        if (findViewById<EditText>(R.id.oldPass).text.trim().isNullOrEmpty()) {
            findViewById<EditText>(R.id.oldPass).error = "旧密码不能为空"
            return false
        }

        if (findViewById<EditText>(R.id.newPass).text.trim().isNullOrEmpty()) {
            findViewById<EditText>(R.id.newPass).error = "新密码不能为空"
            return false
        }

        if (TextUtils.equals(findViewById<EditText>(R.id.oldPass).text.trim(), findViewById<EditText>(R.id.newPass).text.trim())) {
            N.showLong(this, "新旧密码不能一样")
            return false
        }
        return true
    }
}
