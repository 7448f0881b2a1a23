/*
 * Drains the activity's pendingEvents queue and forwards each event to retroView for as long as
 * the coroutine runs. run() polls on the IO dispatcher every 5 ms. An event with a positive
 * keyCode goes to retroView.sendKeyEvent on port 0. Any other event goes to
 * retroViewUtils.sendMotionEvent with its x and y.
 */
package app.emulator.tasks

import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.calsara.games.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SendKeyEventJob(private val activity: MainActivity) {
    /**
     * Sends all events in order.
     */
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                // Polls every 5 ms with no exit condition. It stops only through an exception;
                // cancellation is passed on to the caller.
                while (true) {
                    delay(5)
                    // poll returns null when the queue is empty, so an empty queue just means
                    // another 5 ms wait.
                    val keyEvent = activity.pendingEvents.poll()
                    if (keyEvent != null) {
                        // A keyCode of zero or less marks an event carrying x and y instead of a
                        // key.
                        if (keyEvent.keyCode > 0) {
                            LogUtils.log(
                                Log.DEBUG,
                                "sendKeyEvent",
                                "action: " + keyEvent.action + ", keyCode: " + keyEvent.keyCode + ", port: " + 0
                            )
                            activity.retroView.sendKeyEvent(keyEvent.action, keyEvent.keyCode, 0)
                        } else {
                            activity.retroViewUtils.sendMotionEvent(activity.retroView, 1, keyEvent.x, keyEvent.y)
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // This catch must stay before the general one, because CancellationException is an
            // Exception subclass and would otherwise be logged and swallowed.
            throw e
        } catch (e: Exception) {
            // Any other failure ends the loop for good; run() returns normally after logging, and
            // queued events are no longer forwarded.
            LogUtils.log(Log.ERROR, "sendKeyEvent", "Error while sending key events: " + e.message)
        }
    }
}
