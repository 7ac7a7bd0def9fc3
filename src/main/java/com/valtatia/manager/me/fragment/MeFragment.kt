/*
 * Shows the signed-in user's profile screen. Once the fragment is prepared it requests agent info,
 * and a successful reply is rebuilt as a User and handed to UserManager.refreshUser. The views are
 * filled only in the EventUserDateChanged handler, which reads the current user from UserManager
 * rather than from the event itself. Bound buttons open the profile, password and about screens,
 * and logout calls UserManager.logout before opening login and finishing the host activity.
 */
package com.valtatia.manager.me.fragment

import android.widget.TextView
import com.bumptech.glide.Glide
import com.e.applibrary.bean.CommonInterface
import com.e.applibrary.bean.MeInterface
import com.e.applibrary.bean.Response
import com.e.applibrary.user.AgentUser
import com.e.applibrary.user.EventUserDateChanged
import com.e.applibrary.user.User
import com.e.applibrary.user.UserManager
import com.valtatia.manager.R
import com.valtatia.manager.me.activity.AboutUsActivity
import com.valtatia.manager.me.activity.ChangePasswordActivity
import com.valtatia.manager.me.activity.ChangeProfileActivity
import com.valtatia.manager.me.activity.LoginActivity
import com.melrono.annotation.Bind
import com.melrono.annotation.ContentView
import com.melrono.annotation.Event
import com.melrono.app.FastFragment
import com.melrono.net.Request
import com.melrono.net.SimpleListener
import com.melrono.widget.RoundImageView

@ContentView(R.layout.frag_me)
class MeFragment : FastFragment() {
    override fun alreadyPrepared() {
        requestUserData()
    }

    private fun requestUserData() {
        val userRequest=Request(MeInterface.POST_AGENT_INFO)
        userRequest.setListener(object :SimpleListener<Response<AgentUser>>(){
            override fun onResponseListener(r: Request?, result: Response<AgentUser>?) {
                // A null result or a non-success code is ignored, so the stored user stays
                // unchanged.
                result?.let {
                    if(it.code==Response.CODE_SUCCESS){
                        val userNew=User(it.obj.id,it.obj.person_phone,it.obj.userName,
                            it.obj.name,it.obj.avatar,it.obj.province,it.obj.city,it.obj.person_address)
                        UserManager.refreshUser(userNew)
                    }
                }
            }
        })
        net(userRequest)
    }

    @Event
    private fun inflateUserData(event: EventUserDateChanged) {
        // Does nothing when no user is stored.
        UserManager.getUser()?.let {
            view.findViewById<TextView>(R.id.nickname).text=it.name
            view.findViewById<TextView>(R.id.userLogin).text=it.username
            // The avatar URL is the common avatar prefix joined with the stored avatar path, and
            // the logo drawable is shown if loading fails.
            Glide.with(activity).load(CommonInterface.URL_AVATAR+it.avatar).
            error(R.drawable.logo).dontAnimate().dontTransform().into(view.findViewById<RoundImageView>(R.id.avatar))
        }
    }

    @Bind(R.id.changeProfile)
    private fun changeProfile(){
        startActivity(ChangeProfileActivity::class.java)
    }

    @Bind(R.id.changePass)
    private fun changePass(){
        startActivity(ChangePasswordActivity::class.java)
    }


    @Bind(R.id.about)
    private fun about(){
        startActivity(AboutUsActivity::class.java)
    }

    @Bind(R.id.logout)
    private fun logout(){
        UserManager.logout()
        startActivity(LoginActivity::class.java)
        // Finishing the activity removes this screen from the back stack once the login screen has
        // been started.
        activity.finish()
    }
}
