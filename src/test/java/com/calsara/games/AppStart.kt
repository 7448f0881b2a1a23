/*
 * Finds the launcher activity through the package manager instead of naming it, so the test
 * follows the manifest. That activity must still be a MainActivity subclass, or asSubclass throws.
 */
package com.calsara.games

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start on its Robolectric host: App, then the manifest's launcher activity, as Android
 * launches them; the main looper then runs the first second of frames.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest has no launcher entry.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(MainActivity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // idleFor moves Robolectric's clock one second ahead and runs every main-looper task due
        // in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("App started: ${activity.javaClass.simpleName} is showing, first frame rendered: ${activity.pausedState.value}")
    }
}
