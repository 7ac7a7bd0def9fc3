/*
 * Drives LoginActivity by typing a phone and password and clicking commit, then checks field
 * errors, toasts, the saved user and which screen opens next. Field validation must stop the login
 * before any request, so the server records no token. The server's wrong-password text and the
 * expired-token and unreachable-server messages must each reach a toast.
 */
package com.valtatia.manager

import android.view.View
import android.widget.EditText
import com.e.applibrary.user.UserManager
import com.e.applibrary.user.UserWrapper
import com.melrono.db.FastDatabase
import com.melrono.net.NetManager
import com.valtatia.manager.me.activity.AboutUsActivity
import com.valtatia.manager.me.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** Login, logout and the global listener's answers. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : StubTest() {

    /**
     * Launches a fresh LoginActivity for each call, fills both fields and submits, returning the
     * activity for assertions.
     */
    private fun login(phone: String, pass: String) = launch(LoginActivity::class.java).apply {
        findViewById<EditText>(R.id.phone).setText(phone)
        findViewById<EditText>(R.id.pass).setText(pass)
        findViewById<View>(R.id.commit).performClick()
    }

    private fun error(activity: LoginActivity, id: Int) = activity.findViewById<EditText>(id).error?.toString()

    @Test
    fun fieldErrorsStopTheLogin() {
        // A blank phone, a number whose second digit is 2 and an empty password each produce their
        // own field error.
        assertEquals("请输入账号", error(login(" ", "123456"), R.id.phone))
        assertEquals("请输入正确的手机号", error(login("12345678901", "123456"), R.id.phone))
        assertEquals("请输入密码", error(login(PHONE, ""), R.id.pass))
        // An empty token map shows that none of the three attempts reached the server.
        assertTrue(server.tokens.isEmpty())
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val activity = login(PHONE, "654321")
        // The toast must show the server's own error text, while the login screen stays open and
        // the user stays logged out.
        waitFor { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertFalse(activity.isFinishing)
        assertFalse(UserManager.isLogin())
    }

    @Test
    fun rightPasswordSavesTheTokenAndOpensMain() {
        val activity = login(PHONE, "123456")
        // A successful login finishes the login screen, opens MainActivity and stores a user whose
        // userId equals the current token, one the server has issued.
        waitFor { activity.isFinishing }
        next(activity, MainActivity::class.java)
        val saved = FastDatabase.getDefaultInstance(RuntimeEnvironment.getApplication()).getFirst(UserWrapper::class.java)
        assertEquals(UserManager.getToken(), saved.userId)
        assertTrue(server.tokens.containsKey(saved.userId))
        // A later launch with the saved token must go straight to MainActivity.
        next(launch(LauncherActivity::class.java), MainActivity::class.java)
    }

    @Test
    fun logoutClearsTheTokenAndPrefillsTheLastPhone() {
        loginAgent()
        val main = launch(MainActivity::class.java)
        // Waits for the profile to load so the phone is known before logging out.
        waitFor { UserManager.getUser()?.phone == PHONE }
        main.findViewById<View>(R.id.logout).performClick()
        assertFalse(UserManager.isLogin())
        assertTrue(main.isFinishing)
        // The reopened login screen must prefill the phone of the user who just logged out.
        assertEquals(PHONE, next(main, LoginActivity::class.java).findViewById<EditText>(R.id.phone).text.toString())
    }

    @Test
    fun invalidTokenClosesEveryScreenAndOpensLogin() {
        // Logs in locally with the token string expired; both open activities must finish once it
        // is rejected, and main must open the login screen.
        UserManager.login("expired")
        val about = launch(AboutUsActivity::class.java)
        val main = launch(MainActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() == "登录过期，请重新登录" }
        assertTrue(main.isFinishing && about.isFinishing)
        next(main, LoginActivity::class.java)
    }

    @Test
    fun unreachableServerSaysServerError() {
        // Binding port 0 takes a free local port, and use closes the socket before the request, so
        // nothing listens there and the connection fails.
        NetManager.getInstance().rootAddress = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/fz/" }
        login(PHONE, "123456")
        // A connection failure must surface as the generic server-error toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "服务器异常" }
    }
}
