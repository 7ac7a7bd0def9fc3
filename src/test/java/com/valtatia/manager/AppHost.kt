package com.valtatia.manager

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host (not part of `mvn test`): Robolectric creates AppApplication, launches the
 * manifest's launcher activity against the stub server and follows each screen it opens.
 * Run with: mvn -B -ntp -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
class AppHost : StubTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        println("application ${app.javaClass.name} created")
        while (intent != null) {
            val activity = launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            println("started ${activity.javaClass.name}${if (activity.isFinishing) " (finished itself)" else ""}")
            intent = shadowOf(activity).nextStartedActivity
        }
    }
}
