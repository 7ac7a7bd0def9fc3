/*
 * Tests the Me page's screens against the test server: profile text, avatar upload from the album,
 * password-change validation and success, and the about screen. open() logs in, launches
 * MainActivity, clicks a Me row and returns the activity that click started; pass() fills the old
 * and new password and submits. Server-side state, the agent's avatar id and password hash, is
 * read back to confirm each change.
 */
package com.valtatia.manager

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.e.applibrary.user.UserManager
import com.melrono.widget.TitleBar
import com.valtatia.manager.me.activity.AboutUsActivity
import com.valtatia.manager.me.activity.ChangePasswordActivity
import com.valtatia.manager.me.activity.ChangeProfileActivity
import com.valtatia.stub.StubServer.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import javax.imageio.ImageIO

/** Profile, avatar, password and about, all from the Me page. */
@RunWith(RobolectricTestRunner::class)
class MeTest : StubTest() {

    private fun <T : Activity> open(row: Int, cls: Class<T>): T {
        loginAgent()
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(row).performClick()
        return next(main, cls)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun pass(a: Activity, old: String, new: String) = a.apply {
        findViewById<EditText>(R.id.oldPass).setText(old)
        findViewById<EditText>(R.id.newPass).setText(new)
        findViewById<View>(R.id.sure).performClick()
    }

    @Test
    fun meShowsTheAgentsInfo() {
        loginAgent()
        val main = launch(MainActivity::class.java)
        // Waits for the nickname so the profile request has landed before the login label and
        // stored phone are checked.
        waitFor { text(main, R.id.nickname) == "杭州安装代理" }
        assertEquals("张经理", text(main, R.id.userLogin))
        assertEquals("13800138000", UserManager.getUser()!!.phone)
    }

    @Test
    fun albumPhotoBecomesTheAvatar() {
        val a = open(R.id.changeProfile, ChangeProfileActivity::class.java)
        a.findViewById<View>(R.id.uploadAvatar).performClick()
        // A 400 by 200 album photo is picked; the stored image must come back 300 px wide, so the
        // avatar is scaled to a long side of 300.
        pickPhoto(a, true, Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888))
        // The wait ends when avatarBg becomes INVISIBLE, the state this test treats as the upload
        // finishing.
        waitFor { a.findViewById<View>(R.id.avatarBg).visibility == View.INVISIBLE }
        val id = synchronized(server) { server.agent(PHONE).avatar }
        // The server must store the upload as resource r1, and the local user must carry the same
        // avatar id.
        assertEquals("r1", id)
        assertEquals(id, UserManager.getUser()!!.avatar)
        assertEquals(300, ImageIO.read(server.resources[id]!!.inputStream()).width)
        // The photo dialog must be gone after the pick.
        assertNull(a.supportFragmentManager.findFragmentByTag("takePhotoDialog"))
    }

    @Test
    fun changePasswordChecksItsFieldsAndTheOldPassword() {
        val a = open(R.id.changePass, ChangePasswordActivity::class.java)
        // A blank old or new password sets the matching field's error.
        assertEquals("旧密码不能为空", pass(a, " ", "x").findViewById<EditText>(R.id.oldPass).error.toString())
        assertEquals("新密码不能为空", pass(a, "x", " ").findViewById<EditText>(R.id.newPass).error.toString())
        // Equal old and new passwords are refused locally with a toast.
        pass(a, "123456", "123456")
        assertEquals("新旧密码不能一样", ShadowToast.getTextOfLatestToast())
        // A wrong old password shows the server's message, keeps the screen open and leaves the
        // stored hash as the MD5 of the original password.
        pass(a, "111111", "222222")
        waitFor { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertFalse(a.isFinishing)
        assertEquals(md5("123456"), server.agent(PHONE).password)
    }

    @Test
    fun rightOldPasswordChangesIt() {
        // The right old password must finish the screen and make the server store the MD5 of the
        // new one.
        val a = pass(open(R.id.changePass, ChangePasswordActivity::class.java), "123456", "654321")
        waitFor { a.isFinishing }
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast())
        assertEquals(md5("654321"), server.agent(PHONE).password)
    }

    @Test
    fun aboutShowsTheVersionAndCloses() {
        val a = open(R.id.about, AboutUsActivity::class.java)
        assertEquals("1.0.6", text(a, R.id.version))
        // Child 0 of the title bar is its left label, which must finish the screen.
        a.findViewById<TitleBar>(R.id.titleBar).getChildAt(0).performClick()
        assertTrue(a.isFinishing)
    }
}
