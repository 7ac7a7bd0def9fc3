/*
 * Keeps a list of every activity that has been created and not yet destroyed. It does this by
 * registering itself for the application's activity lifecycle callbacks from its constructor, so
 * clearStack can finish all of them at once.
 */
package com.e.applibrary.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 记录已创建未销毁的页面
 */
class ActivityStack(app: Application) : Application.ActivityLifecycleCallbacks {
    private val mActivities = mutableListOf<Activity>()

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * 关闭所有页面
     */
    fun clearStack() {
        // Iterates over a copy so the list can change during the loop, as onActivityDestroyed
        // removes entries, without breaking the iteration.
        mActivities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
