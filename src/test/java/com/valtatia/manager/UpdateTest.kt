/*
 * Runs UpdateService against the server's update check and download, and checks that a location
 * refreshed from a worker thread reaches an @Event method on the main thread. Both update tests
 * share update(), and the location test records each event in Receiver.got.
 */
package com.valtatia.manager

import android.content.Intent
import android.os.Looper
import com.e.applibrary.UpdateService
import com.e.applibrary.bean.EventLocationChanged
import com.e.applibrary.bean.LocationManager
import com.melrono.annotation.Event
import com.melrono.app.FastActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Update check and location events. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest : StubTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the update service for [intent] until it stops; returns the install screen it opened, if any. */
    private fun update(intent: Intent): Intent? {
        val service = Robolectric.buildService(UpdateService::class.java, intent).create().startCommand(0, 1).get()
        // The service stopping itself is the only end signal the test waits for.
        waitFor { shadowOf(service).isStoppedBySelf }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun mainDownloadsTheNewerVersionAndOpensItsInstallScreen() {
        loginAgent()
        val intent = shadowOf(launch(MainActivity::class.java)).nextStartedService
        assertEquals(UpdateService::class.java.name, intent.component?.className)
        val install = update(intent)!!
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The installed bytes must be release 1's file, read back through the intent's content
        // URI.
        assertArrayEquals(server.releases[1]!!.file, app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    @Test
    fun corruptOrNotNewerVersionOpensNothing() {
        UpdateService.startUpdateService(app, 1, 6)
        val intent = shadowOf(app).nextStartedService
        // While set, md5Override replaces the file's digest in the checkUpdate answer.
        synchronized(server) { server.releases[1]!!.md5Override = "0".repeat(32) }
        assertNull(update(intent))
        // With the override cleared the digest matches again, and the release's version is now
        // "6".
        synchronized(server) { server.releases[1]!!.apply { md5Override = null; version = "6" } }
        assertNull(update(intent))
    }

    class Receiver : FastActivity() {
        val got = mutableListOf<String>()

        @Event
        private fun onLocation(e: EventLocationChanged) {
            val l = LocationManager.getLocation()
            // Records the current location, its city and whether the handler ran on the main
            // looper.
            got.add("$l ${l.mCity} ${Looper.myLooper() == Looper.getMainLooper()}")
        }
    }

    @Test
    fun refreshedLocationReachesEventReceiversOnTheMainThread() {
        val receiver = launch(Receiver::class.java)
        val location = LocationManager.Location(118.8, 32.1).apply { mCity = "南京市" }
        // join() ensures the refresh ran on another thread before waitFor idles the main looper,
        // where the event must be delivered.
        Thread { LocationManager.refreshLocation(location) }.apply { start(); join() }
        waitFor { receiver.got.isNotEmpty() }
        assertEquals(listOf("118.8,32.1 南京市 true"), receiver.got)
        LocationManager.getLocation().mCity = "杭州市"
        // The assertion needs the stored city unchanged after editing the location that
        // getLocation returned.
        assertEquals("南京市", LocationManager.getLocation().mCity)
    }
}
