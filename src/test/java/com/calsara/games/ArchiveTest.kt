/*
 * Drives saving and loading through MainActivity's own buttons and lists, then checks that three
 * things agree: the lists stored under the two keys, the two adapters' items, and the files on
 * disk. The helpers pause with a key held so the snapshot records it, save and poll until the
 * stored list or the adapter changes, and lay out a list so a row's buttons exist to click. A load
 * is proven by the emulator state containing the held key. Saves made one after another sleep 2 ms
 * so each gets its own millisecond time.
 */
package com.calsara.games

import android.content.DialogInterface
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.emulator.tasks.ArchiveInfoListType
import com.calsara2.msaet.R
import com.google.gson.Gson
import model.ArchiveInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import util.ArchiveStore
import java.io.File

/** Quick save and load, the archive panel, its rows, the auto-save; then the list rules. */
class ArchiveTest : AppTest() {
    /**
     * The keys under which MainActivity's my and auto lists are stored; ArchiveRenameTask writes
     * the first.
     */
    private val my = "myArchiveInfoList"
    private val auto = "autoArchiveInfoList"

    /**
     * Reads a list back as Gson JSON, the way ArchiveStore.put wrote it. A missing key gives an
     * empty list, so tests compare without null checks.
     */
    private fun stored(key: String): List<ArchiveInfo> =
        ArchiveStore.store.getString(key, null)?.let { Gson().fromJson(it, ArchiveInfoListType().type) } ?: emptyList()

    /** Opens the pause menu with [key] held in the snapshot, then lets the key go. */
    private fun pause(key: Int? = null) {
        key?.let { activity.retroView.sendKeyEvent(0, it, 0) }
        // Deletes the old snapshot first, so the wait below can only succeed on the file this
        // pause writes.
        val state = File(activity.storage.tempSaveStatePath).apply { delete() }
        click(R.id.btn_setting)
        // Waits for the file to exist, contain sram= and end with a newline, so a snapshot that is
        // still being written is not taken as finished.
        waitUntil("pause snapshot") { state.exists() && state.readText().let { it.contains("sram=") && it.endsWith("\n") } }
        // The key is released only after the snapshot is complete, so the running state lacks it
        // from here on.
        key?.let { activity.retroView.sendKeyEvent(1, it, 0) }
    }

    private fun quickSave(): ArchiveInfo {
        // Remembers the head's time, so the wait can tell a new quick save from an older one still
        // at the head.
        val before = stored(my).firstOrNull()?.time
        click(R.id.cl_quick_save)
        // A quick save is type 2 at the head; a changed time is the sign that the head was
        // replaced rather than left alone.
        waitUntil("quick save") { stored(my).firstOrNull()?.let { it.type == 2 && it.time != before } == true }
        return stored(my).first()
    }

    private fun userSave(key: Int) {
        pause(key)
        click(R.id.cl_game_archive)
        // Counts the rows first, so the wait needs exactly one more row.
        val count = activity.myArchiveInfoAdapter.items.size
        click(R.id.cl_save_archive)
        waitUntil("user save") { activity.myArchiveInfoAdapter.items.size == count + 1 }
    }

    private fun row(rv: RecyclerView, position: Int, id: Int): View {
        // A fixed 800x600 measure and layout make the RecyclerView create holders for its visible
        // rows, which it has none of before a layout pass.
        rv.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 800, 600)
        // The !! fails if the position has no bound holder, for example a row beyond what fits in
        // 600 pixels.
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    private fun clickRow(rv: RecyclerView, position: Int, id: Int) {
        row(rv, position, id).performClick()
        idle()
    }

    private fun confirm(message: String? = null) {
        // Takes the most recent alert, so each confirm acts on the dialog that the preceding click
        // opened.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        message?.let { assertEquals(it, shadowOf(dialog).message) }
        // Pressing the positive button runs its listener, and idle then runs whatever that
        // listener posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Playing means both overlays are hidden, the game controls are showing, and isPaused is
     * false.
     */
    private fun assertPlaying() {
        assertEquals(View.GONE, activity.layout_setting.visibility)
        assertEquals(View.GONE, activity.layout_save_archive.visibility)
        assertEquals(View.VISIBLE, activity.layout_game_control.visibility)
        assertFalse(activity.isPaused)
    }

    @Test
    fun quickSaveCopiesTheSnapshotToTheHeadAndTheNextReplacesIt() {
        pause(96)
        val first = quickSave()
        assertEquals("快速存档成功", ShadowToast.getTextOfLatestToast())
        // A quick save copies the pause snapshot, so its state file matches the temp state file
        // byte for byte.
        assertTrue(File(first.filePath!!).readBytes().contentEquals(File(activity.storage.tempSaveStatePath).readBytes()))
        assertTrue(File(first.jpgPath!!).exists())
        // The 2 ms sleep gives the second save a different millisecond time, which names its files
        // and which quickSave's wait compares.
        Thread.sleep(2)
        val second = quickSave()
        // The second quick save takes the first one's place instead of adding a row, and the first
        // one's screenshot and state files are gone.
        assertEquals(1, stored(my).size)
        assertFalse(File(first.jpgPath!!).exists() || File(first.filePath!!).exists())
        assertTrue(File(second.jpgPath!!).exists() && File(second.filePath!!).exists())
    }

    @Test
    fun quickLoadToastsWithoutAQuickSaveAndRestoresOne() {
        // With nothing saved yet, the quick read only shows a toast.
        click(R.id.cl_quick_read)
        assertEquals("暂无快速存档", ShadowToast.getTextOfLatestToast())
        pause(96)
        quickSave()
        // pause released key 96, so the running state lacks it until the quick read restores the
        // snapshot that held it.
        assertFalse(state().contains("keys=96\n"))
        click(R.id.cl_quick_read)
        assertTrue(state().contains("keys=96\n"))
        assertPlaying()
    }

    @Test
    fun archivePanelShowsBothStoredListsAndSwitchesTabs() {
        // Both lists are written straight to the store without saving anything, so the panel must
        // show exactly what the store holds, in stored order.
        ArchiveStore.put(my, listOf(ArchiveInfo("mine", 1, null, null, 1L)))
        ArchiveStore.put(auto, listOf(ArchiveInfo("", 0, null, null, 3L), ArchiveInfo("", 0, null, null, 2L)))
        click(R.id.cl_game_archive)
        assertEquals(View.VISIBLE, activity.layout_save_archive.visibility)
        assertEquals(listOf("mine"), activity.myArchiveInfoAdapter.items.map { it.name })
        assertEquals(listOf(3L, 2L), activity.autoArchiveInfoAdapter.items.map { it.time })
        // The my tab owns its list and the save button; the auto tab owns its list and the tips
        // view. Each tab shows its own pair and hides the other's.
        val tabViews = listOf(activity.rv_my_archive, activity.cl_save_archive, activity.rv_auto_archive, activity.cl_auto_save_tips)
        click(R.id.btn_auto_archive)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), tabViews.map { it.visibility })
        click(R.id.btn_my_archive)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), tabViews.map { it.visibility })
        click(R.id.iv_back)
        assertEquals(View.GONE, activity.layout_save_archive.visibility)
    }

    @Test
    fun newSaveGoesAfterTheQuickSaveAndIsStored() {
        pause(96)
        val quick = quickSave()
        Thread.sleep(2)
        click(R.id.cl_game_archive)
        click(R.id.cl_save_archive)
        waitUntil("user save") { activity.myArchiveInfoAdapter.items.size == 2 }
        val items = activity.myArchiveInfoAdapter.items
        // The new user save, type 1, goes after the quick save, so the quick save stays at index
        // 0.
        assertEquals(listOf(2, 1), items.map { it.type })
        assertEquals(quick.time, items[0].time)
        // The user save copies the pause snapshot, so key 96 is in its file.
        assertTrue(File(items[1].filePath!!).readText().contains("keys=96\n"))
        // The adapter and the store hold the same entries in the same order.
        assertEquals(items.map { it.filePath }, stored(my).map { it.filePath })
    }

    @Test
    fun overwritingARowReplacesItsFilesAndStoresIt() {
        userSave(96)
        val old = activity.myArchiveInfoAdapter.items[0].let { it.jpgPath!! to it.filePath!! }
        pause(97)
        Thread.sleep(2)
        // Pressing save on row 0 after pausing with key 97 writes new files for that row instead
        // of adding one.
        clickRow(activity.rv_my_archive, 0, R.id.btn_save_archive)
        // The path changes because file names come from the save time, which the 2 ms sleep made
        // different.
        waitUntil("overwrite") { activity.myArchiveInfoAdapter.items[0].filePath != old.second }
        val entry = activity.myArchiveInfoAdapter.items.single()
        assertTrue(File(entry.filePath!!).readText().contains("keys=97\n"))
        assertTrue(File(entry.jpgPath!!).exists())
        // The overwritten row's old screenshot and state files are deleted.
        assertFalse(File(old.first).exists() || File(old.second).exists())
        assertEquals(listOf(entry.filePath), stored(my).map { it.filePath })
    }

    @Test
    fun deletingARowAsksThenRemovesFilesRowAndStoredEntry() {
        userSave(96)
        val entry = activity.myArchiveInfoAdapter.items[0]
        clickRow(activity.rv_my_archive, 0, R.id.btn_delete_archive)
        // The files are still there after the click: nothing is deleted until the dialog is
        // confirmed.
        assertTrue(File(entry.filePath!!).exists())
        confirm("是否删除存档？")
        assertFalse(File(entry.jpgPath!!).exists() || File(entry.filePath!!).exists())
        assertTrue(activity.myArchiveInfoAdapter.items.isEmpty())
        assertTrue(stored(my).isEmpty())
    }

    @Test
    fun renamingARowShowsAndStoresTheTypedName() {
        userSave(96)
        clickRow(activity.rv_my_archive, 0, R.id.iv_edit_name)
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText("Boss fight")
        confirm()
        // Reads the name back from the laid-out row, so both the redraw and the stored list are
        // checked.
        assertEquals("Boss fight", (row(activity.rv_my_archive, 0, R.id.tv_archive_name) as TextView).text.toString())
        assertEquals(listOf("Boss fight"), stored(my).map { it.name })
    }

    @Test
    fun loadingAMyRowRestoresItsStateAndResumesPlay() {
        userSave(96)
        // pause released key 96 before the save, so a match after the load can only come from the
        // row's file.
        assertFalse(state().contains("keys=96\n"))
        clickRow(activity.rv_my_archive, 0, R.id.btn_read_archive)
        confirm("是否读取存档？")
        assertTrue(state().contains("keys=96\n"))
        assertPlaying()
    }

    @Test
    fun autoSaveAfterFiveMinutesListsAnAutoEntryThatLoadsFromTheAutoTab() {
        // Key 97 is held through the five minutes of looper time, so the auto save captures it.
        activity.retroView.sendKeyEvent(0, 97, 0)
        idle(300_000)
        // The auto save's file work runs off the main thread, so the test polls the store until
        // the entry appears.
        waitUntil("auto save") { stored(auto).isNotEmpty() }
        val entry = stored(auto).single()
        assertEquals(0, entry.type)
        assertTrue(File(entry.jpgPath!!).exists())
        assertTrue(File(entry.filePath!!).readText().contains("keys=97\n"))
        // The auto adapter already holds the new entry before the panel is opened.
        assertEquals(listOf(entry.filePath), activity.autoArchiveInfoAdapter.items.map { it.filePath })
        activity.retroView.sendKeyEvent(1, 97, 0)
        // pause with no key only opens the menu; the auto row is then loaded from the auto tab.
        pause()
        click(R.id.cl_game_archive)
        click(R.id.btn_auto_archive)
        clickRow(activity.rv_auto_archive, 0, R.id.btn_read_archive)
        confirm("是否读取存档？")
        assertTrue(state().contains("keys=97\n"))
        assertPlaying()
    }

    @Test
    fun saveWithAMissingSourceFileSavesNothing() {
        pause(96)
        val image = activity.storage.tempSaveImagePath
        val state = activity.storage.tempSaveStatePath
        // Each call gives one path that doesn't exist and one that does; neither call may store,
        // toast or write anything.
        activity.saveArchiveAsync(0, 2, "$image.missing", state)
        activity.saveArchiveAsync(0, 2, image, "$state.missing")
        idle()
        assertNull(ArchiveStore.store.getString(my, null))
        assertNull(ShadowToast.getLatestToast())
        // list() is null when the folder doesn't exist, so isNullOrEmpty accepts both a missing
        // folder and an empty one.
        assertTrue(activity.storage.autoSaveStateFile.list().isNullOrEmpty())
    }

    @Test
    fun autoListKeepsTheFiveNewestAndTheSixthDeletesTheOldestFiles() {
        val saves = (1..6).map { i ->
            val image = File(activity.filesDir, "auto$i.jpg").apply { writeText("image $i") }
            val state = File(activity.filesDir, "auto$i").apply { writeText("state $i") }
            // Each auto save is waited for at the head and then followed by a 2 ms sleep, so the
            // six saves have distinct times and a known order.
            activity.saveArchiveAsync(0, 0, image.path, state.path)
            waitUntil("auto save $i") { stored(auto).firstOrNull()?.filePath == state.path }
            Thread.sleep(2)
            image to state
        }
        // Expected: saves 2 to 6, newest first; save 1, the oldest, is the one dropped.
        val newestFirst = saves.drop(1).reversed()
        assertEquals(newestFirst.map { it.second.path }, stored(auto).map { it.filePath })
        assertEquals(newestFirst.map { it.second.path }, activity.autoArchiveInfoAdapter.items.map { it.filePath })
        // The dropped entry's files are deleted from disk, not only removed from the list.
        assertFalse(saves[0].first.exists() || saves[0].second.exists())
        assertTrue(newestFirst.all { it.first.exists() && it.second.exists() })
    }

    @Test
    fun unreadableStoredListsReadAsEmpty() {
        ArchiveStore.put(my, listOf(ArchiveInfo("kept", 1, null, null, 1L)))
        // The first opening loads the valid list; both keys then get text that isn't JSON.
        click(R.id.cl_game_archive)
        ArchiveStore.store.encode(my, "not json")
        ArchiveStore.store.encode(auto, "not json")
        // The quick read gets no usable head from the unreadable list and shows the same toast as
        // when nothing is saved.
        click(R.id.cl_quick_read)
        assertEquals("暂无快速存档", ShadowToast.getTextOfLatestToast())
        click(R.id.cl_game_archive)
        assertEquals(View.VISIBLE, activity.layout_save_archive.visibility)
        // The row loaded by the first opening is still shown after the stored text became
        // unreadable, and the auto list, never valid, is empty.
        assertEquals(listOf("kept"), activity.myArchiveInfoAdapter.items.map { it.name })
        assertTrue(activity.autoArchiveInfoAdapter.items.isEmpty())
    }

    @Test
    fun quickLoadWithAUserSaveAtTheHeadToastsInsteadOfLoading() {
        userSave(96)
        click(R.id.cl_quick_read)
        // A user save at the head doesn't count as a quick save, so the quick read shows the toast
        // and loads nothing.
        assertEquals("暂无快速存档", ShadowToast.getTextOfLatestToast())
        assertFalse(state().contains("keys=96\n"))
    }
}
