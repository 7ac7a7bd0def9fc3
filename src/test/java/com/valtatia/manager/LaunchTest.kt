package com.valtatia.manager

import com.valtatia.manager.me.activity.LoginActivity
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
}
