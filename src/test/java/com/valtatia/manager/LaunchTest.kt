/*
 * Checks launch routing and bottom navigation: with no saved token the launcher must start
 * LoginActivity and finish itself, and after login each bottom tab must select its page index and
 * put its own label into the main title.
 */
package com.valtatia.manager

import android.widget.TextView
import com.valtatia.manager.me.activity.LoginActivity
import kotlinx.android.synthetic.main.act_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest : StubTest() {

    @Test
    fun withoutTokenLauncherOpensLoginAndFinishes() {
        val launcher = launch(LauncherActivity::class.java)
        next(launcher, LoginActivity::class.java)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun mainBottomViewsSwitchPageAndTitle() {
        loginAgent()
        val main = launch(MainActivity::class.java)
        // Ends on the mall tab so switching back to page 0 is checked too.
        for ((id, page) in listOf(R.id.express to 1, R.id.order to 2, R.id.me to 3, R.id.mall to 0)) {
            val tab = main.findViewById<TextView>(id).apply { performClick() }
            assertEquals(page to tab.text, main.viewPager.currentItem to main.mTitle.text)
        }
    }
}
