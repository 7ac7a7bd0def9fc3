/*
 * Drives RegisterActivity and its area dialog against the in-process server. It covers a full
 * registration begun from the login screen, each validation message in the order the checks run,
 * the codes the area dialog reports, and the loading dialog closing when the server refuses or
 * cannot be reached. fill() types every field, picks the ID photo through pickPhoto and picks the
 * area through the dialog's three NumberPickers. A successful commit uploads the photo and then
 * registers, which the test reads back from server while holding its lock.
 */
package com.valtatia.manager

import android.app.Activity
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.e.applibrary.dialog.SelectAreaDialog
import com.melrono.net.NetManager
import com.melrono.utils.Utils
import com.valtatia.manager.me.activity.LoginActivity
import com.valtatia.manager.me.activity.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** Register: checks, ID photo, area, upload, regAgent. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest : StubTest() {
    private val NEW = "13900139000"
    private val ID = "330102199001011234"

    /** setValue fires no listener: call the picker's own, as a scroll would. */
    private fun NumberPicker.pick(v: Int) {
        // The old value is captured before the new one is set, so the listener receives the pair a
        // scroll would produce; the ?. skips the call when no listener is set.
        val old = value.also { value = v }
        shadowOf(this).onValueChangeListener?.onValueChange(this, old, v)
    }

    private fun TextView.click() = apply { performClick() }

    private fun Activity.tv(id: Int) = findViewById<TextView>(id)

    /** Photo from the album (a PNG file) or the camera (a bitmap). */
    private fun fill(a: RegisterActivity, phone: String, album: Boolean) {
        listOf(R.id.name to "张三", R.id.phone to phone, R.id.password to "abc123", R.id.repass to "abc123",
                R.id.identify to ID).forEach { (id, t) -> a.tv(id).text = t }
        a.tv(R.id.identifyImage).click()
        pickPhoto(a, album)
        assertEquals("已选择证件照", a.tv(R.id.identifyImage).text.toString())
        a.tv(R.id.area).click()
        val area = ShadowDialog.getLatestDialog()
        area.findViewById<NumberPicker>(R.id.numberPicker_selectarea_pro).pick(1)
        area.findViewById<NumberPicker>(R.id.numberPicker_selectarea_city).pick(1)
        area.findViewById<NumberPicker>(R.id.area).pick(2)
        area.findViewById<View>(R.id.bt_selectarea_sure).performClick()
        assertEquals("江苏省-苏州市-吴中区", a.tv(R.id.area).text.toString())
    }

    @Test
    fun registerFromLoginThenLogIn() {
        val login = launch(LoginActivity::class.java)
        login.tv(R.id.register).click()
        val a = next(login, RegisterActivity::class.java)
        fill(a, NEW, true)
        a.tv(R.id.commit).click()
        waitFor { a.isFinishing }
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        // The server's handler threads change these lists while holding the same lock, so reading
        // under it sees a finished update.
        synchronized(server) {
            val agent = server.agent(NEW)
            // The password arrives already MD5-hashed by the app and is kept as sent; the chosen
            // area name lands in person_address.
            assertEquals(listOf("张三", "江苏省", "苏州市", "吴中区", ID, "1", Utils.getMd5("abc123", false)),
                    listOf(agent.name, agent.province, agent.city, agent.person_address, agent.idcard, agent.type, agent.password))
            // reset() restarts resource ids at r1, so the photo was the first upload of this test.
            assertTrue(server.resources.containsKey("r1"))
        }
        val l = launch(LoginActivity::class.java)
        l.tv(R.id.phone).text = NEW
        l.tv(R.id.pass).text = "abc123"
        l.tv(R.id.commit).click()
        waitFor { l.isFinishing }
    }

    @Test
    fun checksStopTheCommitWithTheirMessages() {
        val a = launch(RegisterActivity::class.java)
        // Each step clicks commit, checks the one message expected next, then fixes that field so
        // the next click gets past that check.
        fun step(msg: String, id: Int, text: String, toast: Boolean = false) {
            a.tv(R.id.commit).click()
            assertEquals(msg, if (toast) ShadowToast.getTextOfLatestToast() else a.tv(id).error?.toString())
            a.tv(id).text = text
        }
        step("请输入姓名", R.id.name, "张三")
        step("请输入电话号码", R.id.phone, "1234")
        step("请输入正确的电话号码", R.id.phone, NEW)
        step("请输入密码", R.id.password, "abc123")
        step("请再次输入密码", R.id.repass, "abc")
        step("两次输入的密码不一致", R.id.repass, "abc123", true)
        step("请输入身份证号", R.id.identify, ID)
        // Set as text so the area check passes without the dialog.
        a.tv(R.id.area).text = "江苏省-苏州市-吴中区"
        step("请上传手持身份证照片", R.id.identifyImage, "点击上传手持身份证照片")
        // A caption on the label is no photo.
        step("请上传手持身份证照片", R.id.identifyImage, "")
        a.tv(R.id.identifyImage).click()
        pickPhoto(a, true)
        // With the photo picked, clearing the area leaves it as the only failing check.
        a.tv(R.id.area).text = ""
        step("请选择区域", R.id.area, "")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Codes come from the chosen province; an unknown province starts at the first; a city without areas gives "". */
    @Test
    fun areaDialogReportsTheChosenProvincesCityAndEmptyArea() {
        val a = launch(RegisterActivity::class.java)
        // Opens the dialog with the given province and city and confirms without moving any
        // picker, collecting the five reported values.
        fun choose(pro: String, city: String) = mutableListOf<String>().also { got ->
            SelectAreaDialog(a, pro, city).apply { setOnaAreaSelected { p, pn, c, cn, ar -> got += listOf(p, pn, c, cn, ar) } }.show()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_selectarea_sure).performClick()
        }
        assertEquals(listOf("310000", "上海市", "310100", "市辖区", "黄浦区"), choose("上海市", "市辖区"))
        assertEquals(listOf("330000", "浙江省", "330100", "杭州市", "上城区"), choose("新省", ""))
        assertEquals(listOf("440000", "广东省", "441900", "东莞市", ""), choose("广东省", "东莞市"))
    }

    @Test
    fun failedRegisterOrUploadStopsLoading() {
        val a = launch(RegisterActivity::class.java)
        fill(a, PHONE, false)
        a.tv(R.id.commit).click()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        waitFor { ShadowToast.getTextOfLatestToast() == "该手机号已注册" && !loading.isShowing }
        // The socket is closed when use returns, so nothing listens on that port and the request
        // fails; the next test's setup points the app back at the server.
        NetManager.getInstance().rootAddress = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/fz/" }
        a.tv(R.id.commit).click()
        assertTrue(loading.isShowing)
        waitFor { ShadowToast.getTextOfLatestToast() == "服务器异常" && !loading.isShowing }
        assertFalse(a.isFinishing)
    }
}
