package app.emulator.tasks

import com.calsara.games.MainActivity
import kotlinx.coroutines.flow.collect
import java.io.FileInputStream

suspend fun FrameListenerCoroutine(activity: MainActivity) {
	activity.pausedState.collect { isPaused ->
		if (isPaused) {
			activity.run {
				val stateFile = retroViewUtils.gamePaths.tempStateFile
				if (stateFile.exists()) {
					val state = FileInputStream(stateFile).use {
						it.readBytes()
					}
					// An empty state file is skipped, so unserializeState only receives saved
					// bytes.
					if (state.isNotEmpty()) {
						retroView.unserializeState(state)
					}
				}
				if (retroView.frameSpeed == 1) {
					joyButtonSpeed.setText("\u52a0\u901f")
				}
				
				updateVolumeIcon()
				// pausedState turns true once, on the first frame; from then on the save RAM is
				// written every 2 s, after the temp state is restored.
				AutoSaveProgressCoroutine(activity)
			}
		}
	}
}
