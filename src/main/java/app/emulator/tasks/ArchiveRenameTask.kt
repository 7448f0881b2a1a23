/*
 * Puts the typed text on the my-archive row at position, redraws only that row and stores the
 * whole list again.
 */
package app.emulator.tasks

import com.calsara.games.MainActivity
import util.ArchiveStore

/**
 * Gives the row at position the typed name, shows it and stores the list.
 */
class ArchiveRenameTask(private val activity: MainActivity, private val position: Int) : f4.c_2 {
	override fun a(text: String) {
		activity.run {
			// A position with no item renames nothing, but the row is still redrawn and the list
			// still stored.
			myArchiveInfoAdapter.getItem(position)?.name = text
			myArchiveInfoAdapter.notifyItemChanged(position)
			ArchiveStore.put("myArchiveInfoList", myArchiveInfoAdapter.items)
		}
	}
}
