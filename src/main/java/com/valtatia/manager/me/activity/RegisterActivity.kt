/*
 * Collects an agent registration form, validates it, uploads the chosen ID photo, then posts the
 * registration using the upload's returned message as the photo id. Submission runs in this order:
 * commit, then checkParams, then loading and uploadAvatar, whose success callback calls
 * requestRegister. Failure paths call dismissLoading, and a successful registration shows a toast
 * and finishes the activity. mPhoto is set only by the photo dialog callback. The area text
 * written by the area dialog is split back into three fields when the request is built.
 */
package com.valtatia.manager.me.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.TextView
import com.e.applibrary.bean.CommonInterface
import com.e.applibrary.bean.MeInterface
import com.e.applibrary.bean.Response
import com.e.applibrary.dialog.SelectAreaDialog
import com.e.applibrary.dialog.TakePhotoDialog
import com.valtatia.manager.R
import com.melrono.annotation.Bind
import com.melrono.annotation.ContentView
import com.melrono.app.FastActivity
import com.melrono.net.Request
import com.melrono.net.SimpleListener
import com.melrono.utils.ImageUtil
import com.melrono.utils.N
import com.melrono.utils.Utils
import com.melrono.widget.TitleBar
import kotlinx.android.synthetic.main.act_register.*
import java.io.IOException

@ContentView(R.layout.act_register)
class RegisterActivity : FastActivity() {
    /**
     * Stays uninitialized until a photo is picked. checkParams tests isInitialized before
     * uploadAvatar reads it, since reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mPhoto: String

    override fun alreadyPrepared() {
        titleBar.setOnLeftClickListener { finish() }
    }

    @Bind(R.id.identifyImage)
    private fun changeIdImage(v: TextView) {
        val dialog = TakePhotoDialog()
        // Stores the picked file path, changes the button text to show a photo is chosen, and
        // dismisses the dialog from inside the callback.
        dialog.setCallback { photoFile: String ->
            mPhoto = photoFile
            v.text = "已选择证件照"
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "takePhotoDialog")
    }

    @SuppressLint("SetTextI18n")
    @Bind(R.id.area)
    private fun changeArea(v: TextView) {
        SelectAreaDialog(this).apply {
            // Only the province, city and area names are kept. The hyphen-joined format is what
            // requestRegister splits on, so changing it changes the request fields.
            setOnaAreaSelected { _, proName, _, cityName, areaName ->
                v.text = "$proName-$cityName-$areaName"
            }
            show()
        }
    }

    @Throws(IOException::class)
    private fun uploadAvatar() {
        // Uploads a thumbnail built from mPhoto and written under the external cache directory,
        // not the original file.
        val request = Request(CommonInterface.POST_UPLOAD_IMAGE)
                .put("file", ImageUtil.getThumbImageFile(400, 90, mPhoto, externalCacheDir.absolutePath))
        request.setListener(object : SimpleListener<Response<*>?>() {
            override fun onResponseListener(r: Request?, result: Response<*>?) {
                result?.let {
                    if (it.code == Response.CODE_SUCCESS)
                        // The response msg becomes the pic1 value; loading stays shown until the
                        // registration request ends.
                        requestRegister(it.msg)
                    else
                        dismissLoading()
                }
            }

            override fun onErrorListener(r: Request?, error: String?) {
                super.onErrorListener(r, error)
                dismissLoading()
            }
        })
        net(request)
    }

    private fun requestRegister(photoId: String?) {
        // The password is sent as the result of Utils.getMd5. Each area part uses getOrElse, so
        // "A-B" sends province A, city B and an empty area instead of throwing. type is the
        // spinner position plus one, so the first item sends 1.
        val request = Request(MeInterface.POST_REGISTER_AGENT)
                .put("name", name.text.toString().trim())
                .put("phone", phone.text.toString().trim())
                .put("passwd", Utils.getMd5(password.text.toString().trim(), false))
                .put("idcard", identify.text.toString().trim())
                // area text is "province-city-area"
                .put("province", findViewById<TextView>(R.id.area).text.toString().split("-").getOrElse(0){""})
                .put("city", findViewById<TextView>(R.id.area).text.toString().split("-").getOrElse(1){""})
                .put("pic1", photoId)
                .put("area", findViewById<TextView>(R.id.area).text.toString().split("-").getOrElse(2){""})
                .put("type", registerType.selectedItemPosition + 1)
        request.setListener(object : SimpleListener<Response<*>?>() {
            override fun onResponseListener(r: Request?, result: Response<*>?) {
                println(request)
                result?.let {
                    // Success finishes the activity without calling dismissLoading.
                    if (it.code == Response.CODE_SUCCESS) {
                        N.showLong(this@RegisterActivity, "注册成功")
                        finish()
                    } else
                        dismissLoading()
                }
            }

            override fun onErrorListener(r: Request?, error: String?) {
                super.onErrorListener(r, error)
                println(request)
                dismissLoading()
            }
        })
        net(request)
    }

    @Throws(IOException::class)
    @Bind(R.id.commit)
    private fun commit() {
        // Loading is shown only after validation passes; the upload or registration callbacks
        // clear it.
        if (checkParams()) {
            loading()
            uploadAvatar()
        }
    }

    private fun checkParams(): Boolean {
        // Checks stop at the first failure, so only one error shows at a time. Fields are checked
        // untrimmed, although requestRegister trims them.
        return when {
            TextUtils.isEmpty(name.text.toString()) -> {
                name.error = "请输入姓名"
                false
            }
            TextUtils.isEmpty(phone.text.toString()) -> {
                phone.error = "请输入电话号码"
                false
            }
            !Utils.isPhoneNumber(phone.text.toString()) -> {
                phone.error = "请输入正确的电话号码"
                false
            }
            TextUtils.isEmpty(password.text.toString()) -> {
                password.error = "请输入密码"
                false
            }
            TextUtils.isEmpty(repass.text.toString()) -> {
                repass.error = "请再次输入密码"
                false
            }
            // A mismatch shows a toast rather than a field error.
            !TextUtils.equals(password.text.toString(), repass.text.toString()) -> {
                N.showShort(this, "两次输入的密码不一致")
                false
            }
            TextUtils.isEmpty(identify.text.toString()) -> {
                identify.error = "请输入身份证号"
                false
            }
            !::mPhoto.isInitialized -> {
                findViewById<TextView>(R.id.identifyImage).error = "请上传手持身份证照片"
                false
            }
            TextUtils.isEmpty(findViewById<TextView>(R.id.area).text.toString()) -> {
                findViewById<TextView>(R.id.area).error = "请选择区域"
                false
            }
            else -> true
        }
    }
}
