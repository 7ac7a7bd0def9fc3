package com.valtatia.manager

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.e.applibrary.user.UserManager
import com.melrono.net.NetManager
import com.valtatia.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.UUID

/**
 * Test helper: one stub server for the whole run, reset before each test and set as the app's root address;
 * screens launched here are destroyed after each test.
 */
abstract class StubTest {
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun pointAtStub() {
        server.reset()
        NetManager.getInstance().rootAddress = server.rootAddress()
        UserManager.logout()
    }

    @After
    fun closeScreens() {
        controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    /** Logs the seeded agent in with a token the stub knows. */
    fun loginAgent(): String {
        val token = UUID.randomUUID().toString()
        synchronized(server) { server.tokens[token] = server.agent(PHONE) }
        UserManager.login(token)
        return token
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls))
                    .also { controllers.add(it) }.setup().get()

    /** Launches the screen that [from] started last, checking that it is [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return launch(cls, intent)
    }

    /** Picks a photo in the TakePhotoDialog that [a] shows: a PNG file from the album, or a camera bitmap. */
    fun pickPhoto(a: Activity, album: Boolean, bitmap: Bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)) {
        val dialog = (a as FragmentActivity).supportFragmentManager.run { executePendingTransactions(); findFragmentByTag("takePhotoDialog") as DialogFragment }
        fun View.list(): ListView? = this as? ListView
                ?: (0 until ((this as? ViewGroup)?.childCount ?: 0)).mapNotNull { (this as ViewGroup).getChildAt(it).list() }.firstOrNull()
        dialog.dialog.window.decorView.list()!!.performItemClick(null, if (album) 1 else 0, 0)
        val data = if (album) Intent().setData(Uri.fromFile(File(a.cacheDir, "photo.png").also {
            it.outputStream().use { o -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, o) }
        })) else Intent().putExtra("data", bitmap)
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
    }

    /** Runs the main looper until [done] holds (answers from the stub arrive on it). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(10)
        }
    }

    companion object {
        const val PHONE = "13800138000"
        val server: StubServer by lazy { StubServer.start() }
    }
}
