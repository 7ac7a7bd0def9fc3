/*
 * Changes the user's avatar in two chained network calls. The TakePhotoDialog callback hands back
 * a local path. That file is shrunk into a thumbnail in the external cache directory and posted to
 * POST_UPLOAD_IMAGE. On a success code, the response's msg is used as a resource id for
 * POST_PHOTO_CHANGE. When that also succeeds, the placeholder background is hidden, Glide loads
 * the new image into the avatar view, and the cached user in UserManager gets the new id.
 */
package com.valtatia.manager.me.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.valtatia.manager.R
import com.e.applibrary.bean.CommonInterface
import com.e.applibrary.bean.MeInterface
import com.e.applibrary.bean.Response
import com.e.applibrary.dialog.TakePhotoDialog
import com.e.applibrary.user.UserManager
import com.melrono.annotation.ContentView
import com.melrono.app.FastActivity
import com.melrono.net.Request
import com.melrono.net.SimpleListener
import com.melrono.utils.ImageUtil
import com.melrono.utils.N
import com.melrono.widget.RoundImageView
import com.melrono.widget.TitleBar

import java.io.IOException

@ContentView(R.layout.act_change_profile)
class ChangeProfileActivity : FastActivity() {
    override fun alreadyPrepared() {
        findViewById<TitleBar>(R.id.titleBar).setOnLeftClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }
        })
        findViewById<FrameLayout>(R.id.uploadAvatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val dialog = TakePhotoDialog()
                // The callback starts the upload first and then closes the dialog. The network
                // work runs through this activity, not the dialog.
                dialog.setCallback { url ->
                    requestUploadAvatar(url)
                    dialog.dismiss()
                }
                dialog.show(supportFragmentManager, "takePhotoDialog")
            }
        })

    }

    /**
     * 上传头像缩略图，成功后修改用户头像
     */
    fun requestUploadAvatar(path:String){
        //获取缩略图
       try {
           // An IOException from making the thumbnail is caught below. In that case no upload
           // request is built or sent.
           val thumbImageFile = ImageUtil.getThumbImageFile(300, 90, path, externalCacheDir!!.absolutePath)
           val request = Request(CommonInterface.POST_UPLOAD_IMAGE)
                   .put("file", thumbImageFile)
           request.setListener(object : SimpleListener<Response<*>>() {
                       override fun onResponseListener(r: Request?, result: Response<*>?) {
                           // Only a non-null result with a success code leads on to
                           // requestChangeAvatar; anything else ends the flow here.
                           if (result != null && result.code == Response.CODE_SUCCESS) {
                               requestChangeAvatar(result.msg)
                           }
                       }
                   })
           net(request)
       }catch (exc:IOException){
           exc.printStackTrace()
           N.showShort(this,"文件读写异常!")
       }
    }

    /**
     * 拍照上传完成之后修改头像
     */
    private fun requestChangeAvatar(resourceId: String) {
        val request = Request(MeInterface.POST_PHOTO_CHANGE).put("avatar", resourceId)
        request.setListener(object : SimpleListener<Response<*>>() {
            override fun onResponseListener(r: Request?, result: Response<*>?) {
                if (result != null && result.code == Response.CODE_SUCCESS) {
                    findViewById<ImageView>(R.id.avatarBg).visibility = View.INVISIBLE
                    // The image address is URL_AVATAR with the resource id appended; for an id
                    // "abc" it is URL_AVATAR followed by "abc".
                    val avatarUrl = CommonInterface.URL_AVATAR + resourceId
                    Glide.with(this@ChangeProfileActivity).load(avatarUrl).into(findViewById<RoundImageView>(R.id.avatar))
                    //更新本地信息
                    UserManager.getUser()?.apply {
                        this.avatar = resourceId
                        UserManager.refreshUser(this)
                    }
                }
            }

        })
        net(request)
    }
}
