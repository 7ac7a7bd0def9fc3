/*
 * Sets up app-wide state at process start: the companion's mApp, the activity stack, the database
 * version, the network root and a token global parameter. It then installs a global network
 * listener that inspects every response before passing it on. A failed Response carrying the
 * invalid-token message clears the stack, opens the first login class that loads and shows an
 * expiry toast; any other failure shows the server's message.
 */
package com.e.applibrary.app

import android.app.Application
import android.content.Intent
import android.support.v4.util.Pair
import com.e.applibrary.bean.Response
import com.e.applibrary.user.UserManager
import com.melrono.db.FastDatabase
import com.melrono.net.GlobalListener
import com.melrono.net.NetManager
import com.melrono.net.Request
import com.melrono.utils.N

/**
 * 需要注意fastdatabase设定的版本要大于或等于实际数据库版本
 */
class AppApplication : Application() {
    lateinit var mActivityStack:ActivityStack

    override fun onCreate() {
        super.onCreate()
        // Assigned first so code reading AppApplication.mApp, such as
        // LocationManager.refreshLocation, gets this instance; it stays null until onCreate runs.
        mApp = this
        mActivityStack = ActivityStack(this)
        FastDatabase.getConfig().apply {
            version = 5
        }
        NetManager.getInstance().apply {
            rootAddress = "https://api.example:8080/fz/"
        }
        // The token is read only once, here; when nobody is logged in an empty string is sent.
        NetManager.getInstance().setGlobalParams(Pair.create("token", if(UserManager.isLogin()) UserManager.getToken() else ""))
        NetManager.getInstance().globalListener = object : GlobalListener() {
            override fun onResponseListener(r: Request?, result: Any?, raw: Any?): Any {
                // Only Response results with a code other than CODE_SUCCESS reach this branch;
                // every other result goes straight to the base listener.
                if(result is Response<*>&&result.code!=Response.CODE_SUCCESS){
                    if("无效token"==result.msg){
                        mActivityStack.clearStack()
                        var cla:Class<*>? = null
                        try {
                            // Three class names are tried in order and the first that loads wins;
                            // if none loads, no screen opens, but the expiry toast still shows.
                            cla = Class.forName("com.valtatia.me.activity.LoginActivity")
                        } catch (e: ClassNotFoundException) {
                            e.printStackTrace()
                        }
                        if(cla==null) {
                            try {
                                cla = Class.forName("com.valtatia.manager.me.activity.LoginActivity")
                            } catch (e: ClassNotFoundException) {
                                e.printStackTrace()
                            }
                        }
                        if(cla==null){
                            try {
                                cla = Class.forName("com.e.worker.me.LoginActivity")
                            } catch (e: ClassNotFoundException) {
                                e.printStackTrace()
                            }
                        }
                        if(cla!=null){
                            val intent = Intent(this@AppApplication,cla)
                            // Needed because the activity is started from the Application context
                            // rather than from an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                        N.showShort(this@AppApplication,"登录过期，请重新登录")
                    }else
                        N.showShort(this@AppApplication, result.msg)
                }
                // Each response reaches the base listener, with a null result or raw value
                // replaced by a new Any().
                return super.onResponseListener(r, result ?: Any(), raw ?: Any())
            }

            override fun onErrorListener(r: Request?, errorStr: String?): String {
                N.showShort(this@AppApplication,"服务器异常")
                return super.onErrorListener(r, errorStr)
            }
        }
    }

    companion object {
        var mApp:AppApplication? = null
    }
}
