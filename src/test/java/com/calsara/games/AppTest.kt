/*
 * Each test gets a fresh MainActivity. @Before clears the cached GamePaths and takes the activity
 * through setup, and @After pauses, stops and destroys it; restart does both to test what must
 * outlive an activity. The helpers click or touch views and then run the main looper, and state()
 * reads the emulator's serialized state as text.
 */
package com.calsara.games

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Starts the app as Android does (App, then MainActivity) and gives the tests its views, the
 * emulator's state and a way to wait for work the app does off the main thread.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun launch() {
        // Clearing the cached instance makes GamePaths build anew for this test's activity instead
        // of carrying one over from an earlier test.
        GamePaths.instance = null
        start()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the first 100 ms of main-looper work, so tasks posted during start-up are done
        // before a test touches the views.
        idle(100)
    }

    fun restart() {
        close()
        start()
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The stand-in emulator's state as text: frames, keys held, stick, save RAM. */
    fun state() = String(activity.retroView.serializeState())

    fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun touch(view: View, action: Int, x: Float = 1f, y: Float = 1f) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /** Polls while the app's IO work runs, running the main looper's due tasks between polls. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // check throws naming what, so a save that never finishes fails the test after ten
            // seconds instead of hanging it.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            // idle only runs main-looper tasks, so the sleep gives the app's background work time
            // to progress between polls.
            Thread.sleep(5)
        }
    }
}
