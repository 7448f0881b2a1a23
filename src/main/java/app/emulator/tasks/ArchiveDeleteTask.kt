package app.emulator.tasks

import app.emulator.actions.Action
import app.emulator.storage.ArchiveStore
import app.emulator.utils.FileUtils
import com.calsara.games.MainActivity
import com.calsara.games.entity.ArchiveInfo

/**
 * Both files are found by position, so they are deleted before removeAt shifts the list.
 */
class ArchiveDeleteTask(private val activity: MainActivity, private val position: Int) : Action {
	override fun run() {
		activity.run {
			FileUtils.deleteFile(myArchiveInfoAdapter.getItem(position)?.imageFile)
			FileUtils.deleteFile(myArchiveInfoAdapter.getItem(position)?.stateFile)
			myArchiveInfoAdapter.run {
				// A position past the end throws here, after the files are already deleted but
				// before the list changes.
				if (position >= archives.size) {
					throw IndexOutOfBoundsException("position: $position. size:${archives.size}")
				}
				archiveList().removeAt(position)
				notifyItemRemoved(position)
				saveArchiveList()
				notifyDataSetChanged()
			}
			
			// Persist the remaining archives
			ArchiveStore.save("myArchiveInfoList", myArchiveInfoAdapter.archives as ArrayList<ArchiveInfo>)
		}
	}
}
