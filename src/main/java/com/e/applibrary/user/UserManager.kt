/*
 * Caches the token and user in memory, loaded from the default FastDatabase on first use. login
 * sets the token as a global network parameter and persists it, refreshUser replaces the user and
 * broadcasts EventUserDateChanged, and logout clears only the token.
 */
package com.e.applibrary.user

import android.support.v4.util.Pair
import android.text.TextUtils
import com.e.applibrary.app.AppApplication
import com.melrono.app.EventObserver
import com.melrono.db.DatabaseNoDataResultCallback
import com.melrono.db.FastDatabase
import com.melrono.net.NetManager

/**
 * <b>描述</b>: 用户管理类
 */
object UserManager {
    /**
     * Null or empty means logged out; logout leaves an empty string.
     */
    private var mToken: String?
    private var mUser: User?

    init {
        val wrapper = FastDatabase.getDefaultInstance(AppApplication.mApp).getFirst(UserWrapper::class.java)
        mToken = wrapper?.userId
        mUser = wrapper?.user
    }

    /**
     * 是否已经登录
     */
    fun isLogin(): Boolean = !mToken.isNullOrEmpty()

    fun getToken(): String? = mToken

    /**
     * 获取用户信息
     * @return 用户信息的复制本
     */
    fun getUser(): User? = mUser?.copy()

    /**
     * 获取上次登录
     */
    fun getLastLogin(): String? = mUser?.phone

    /**
     * 登录操作
     * 不适用于主动调用
     * 在登录页面接口调用成功后使用
     * @param token 用户的token id
     */
    fun login(token: String) {
        mToken = token
        NetManager.getInstance().setGlobalParams(Pair.create("token", mToken))
        // With no stored user yet, a placeholder User with empty fields is saved with the token.
        FastDatabase.getDefaultInstance(AppApplication.mApp).saveOrUpdate(UserWrapper(mToken!!, mUser ?: User("", "", "", "", "")))
    }

    fun refreshUser(user: User) {
        mUser = user
        FastDatabase.getDefaultInstance(AppApplication.mApp).saveOrUpdateAsync(UserWrapper(mToken ?:"", mUser), object : DatabaseNoDataResultCallback {
            override fun onResult(success: Boolean) {}
        })
        // The event is sent without waiting for the save callback.
        EventObserver.getInstance().sendEvent(AppApplication.mApp, EventUserDateChanged())
    }

    /**
     * 登出
     */
    fun logout() {
        NetManager.getInstance().setGlobalParams(Pair.create("token", ""))
        // 只在有用户登录时保存数据
        if (!TextUtils.isEmpty(mToken)) {
            mToken = ""
            // The user is kept, so getLastLogin can still prefill the phone after logout.
            FastDatabase.getDefaultInstance(AppApplication.mApp).saveOrUpdateAsync(UserWrapper(mToken!!, mUser), object : DatabaseNoDataResultCallback {
                override fun onResult(success: Boolean) {}
            })
        }
    }
}
