package app.emulator.tasks

import com.calsara.games.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun AutoSaveProgressCoroutine(activity: MainActivity) {
	withContext(Dispatchers.IO) {
		if (activity.isFinishing) return@withContext
		activity.run {
			// Saves the progress if possible and reports whether the loop should stop
			fun autoSave(): Boolean {
				// Saves only when the activity is neither paused nor destroyed and pausedStateView
				// is true.
				if (!isPaused && !isDestroyed && pausedStateView.value == true) {
					retroViewUtils.autoSave(retroView)
				}
				
				return isFinishing
			}
			
			// The first save waits 2 s, then the loop repeats every 2 s until the activity is
			// finishing.
			delay(2000)
			while (!autoSave()) {
				delay(2000)
			}
		}
	}
}
