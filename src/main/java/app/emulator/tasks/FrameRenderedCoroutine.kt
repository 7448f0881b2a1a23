/*
 * Sets pausedState to true when the first FrameRendered event arrives; once it is true, all later
 * events are filtered out.
 */
package app.emulator.tasks

import com.calsara.games.MainActivity
import com.swordfish.libretrodroid.GLRetroView
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter

suspend fun FrameRenderedCoroutine(activity: MainActivity) {
	activity.retroView.glRetroEvents.filter { !activity.pausedState.value }.collect { event: GLRetroView.GLRetroEvents ->
		if (event == GLRetroView.GLRetroEvents.FrameRendered && activity.run { !pausedState.value }) {
			// FrameListenerCoroutine collects pausedState and reacts to this change.
			activity.run { pausedState.value=true }
		}
	}
}
