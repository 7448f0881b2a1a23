/*
 * Removes one saved archive at the given adapter position: deletes its image and data files, drops
 * its entry from the adapter's list, refreshes the view, then persists the shortened list.
 */
package app.emulator.tasks

import com.blankj.utilcode.util.FileUtils
import com.calsara.games.MainActivity
import model.ArchiveInfo
import util.ArchiveStore

class ArchiveDeleteTask(private val activity: MainActivity, private val position: Int) : f4.b_2 {
	override fun a() {
		activity.run {
			FileUtils.delete(myArchiveInfoAdapter.getItem(position)?.jpgPath)
			FileUtils.delete(myArchiveInfoAdapter.getItem(position)?.filePath)
			myArchiveInfoAdapter.run {
				// This check runs only after both file deletions, so it guards the list removal
				// and not the file deletes.
				if (position >= items.size) {
					throw IndexOutOfBoundsException("position: $position. size:${items.size}")
				}
				(items as MutableList<ArchiveInfo>).removeAt(position)
				notifyItemRemoved(position)
				notifyDataSetChanged()
			}
			
			// Persist the remaining archives
			ArchiveStore.put("myArchiveInfoList", myArchiveInfoAdapter.items as ArrayList<ArchiveInfo>)
		}
	}
}
