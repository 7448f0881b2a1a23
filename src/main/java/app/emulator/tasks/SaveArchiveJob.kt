/*
 * Saves a snapshot image and a state data file as an archive entry and records it in persisted
 * lists and on-screen adapters. run() returns early if either source file is missing. On the IO
 * dispatcher it either keeps the source paths or copies both files to paths named by the current
 * time in milliseconds. On the main dispatcher it builds an ArchiveInfo and, depending on mode,
 * updates the auto list, the adapter-backed list, a quick-save entry at the head of the stored
 * list, or the entry at slot, persisting through ArchiveStore.
 */
package app.emulator.tasks

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.calsara.games.MainActivity
import model.ArchiveInfo
import util.ArchiveStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * mode picks the branch in run(), and slot is read only when mode is not 0, 1 or 2.
 */
class SaveArchiveJob(
    private val srcImage: String,
    private val srcData: String,
    private val activity: MainActivity,
    private val mode: Int,
    private val slot: Int
) {
    suspend fun run() {
        if (!FileUtils.isFileExists(srcImage)) return
        if (!FileUtils.isFileExists(srcData)) return

        // One timestamp names both copies, so one save gives T.jpg and T, and it is also stored in
        // the ArchiveInfo and reused for the elapsed-time log at the end.
        val currentTimeMillis = System.currentTimeMillis()
        var imageFilePath: String = activity.storage.autoSaveImageFile.path + '/' + currentTimeMillis + ".jpg"
        var dataFilePath: String = activity.storage.autoSaveStateFile.path + '/' + currentTimeMillis

        // Mode 0 keeps the source files where they are; other modes copy them to the timestamped paths.
        withContext(Dispatchers.IO) {
            if (mode == 0) {
                imageFilePath = srcImage
                dataFilePath = srcData
            } else {
                FileUtils.copy(srcImage, imageFilePath)
                FileUtils.copy(srcData, dataFilePath)
            }
        }

        // Adapter updates and the Toast touch UI objects, so all bookkeeping runs on the main
        // dispatcher after the copy has finished.
        withContext(Dispatchers.Main) {
            val info = ArchiveInfo("", mode, imageFilePath, dataFilePath, currentTimeMillis)
            if (mode == 0) {
                val string = ArchiveStore.store.getString("autoArchiveInfoList", null)
                // A missing key or an unparseable stored value both fall back to an empty list, so
                // the save still goes ahead.
                val list: ArrayList<ArchiveInfo> = if (string == null) {
                    ArrayList()
                } else {
                    try {
                        val type = object : TypeToken<List<ArchiveInfo>>() {}.type
                        Gson().fromJson<ArrayList<ArchiveInfo>>(string, type)!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ArrayList()
                    }
                }

                // Newest first, capped at five: a list of five grows to six here, and the entry at
                // index 5 then has its files deleted and is dropped, leaving five.
                list.add(0, info)
                if (list.size > 5) {
                    FileUtils.delete(list[5].jpgPath)
                    FileUtils.delete(list[5].filePath)
                    list.removeAt(5)
                }
                activity.autoArchiveInfoAdapter.submitList(list)
                ArchiveStore.put("autoArchiveInfoList", list)
            } else if (mode == 1) {
                // When the first item is type 2, insertion goes to index 1 so that item stays on
                // top; otherwise the new entry goes to index 0.
                activity.myArchiveInfoAdapter.add(
                    if (activity.myArchiveInfoAdapter.items.isNotEmpty()) {
                        if (activity.myArchiveInfoAdapter.items[0].type == 2) 1 else 0
                    } else 0, info
                )
                activity.myArchiveInfoAdapter.notifyDataSetChanged()
                ArchiveStore.put(
                    "myArchiveInfoList",
                    activity.myArchiveInfoAdapter.items as ArrayList<ArchiveInfo>
                )
            } else if (mode == 2) {
                // This branch reads and writes the stored list only, without updating
                // myArchiveInfoAdapter.
                val string = ArchiveStore.store.getString("myArchiveInfoList", null)
                val list: ArrayList<ArchiveInfo> = if (string == null) {
                    ArrayList()
                } else {
                    try {
                        val type = object : TypeToken<List<ArchiveInfo>>() {}.type
                        Gson().fromJson<ArrayList<ArchiveInfo>>(string, type)!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ArrayList()
                    }
                }
                if (!list.isEmpty()) {
                    // Only a head entry of type 2 is replaced, so the previous quick save's files
                    // are deleted before the new one takes index 0.
                    if (list[0].type == 2) {
                        FileUtils.delete(list[0].jpgPath)
                        FileUtils.delete(list[0].filePath)
                        list.removeAt(0)
                    }
                }
                list.add(0, info)
                ArchiveStore.put("myArchiveInfoList", list)
                Toast.makeText(activity, "快速存档成功", Toast.LENGTH_SHORT).show()
            } else {
                // Overwrites the entry at slot in place: its old files are deleted and its paths
                // repointed, while its other fields stay as they were. If getItem returns null,
                // each safe call does nothing.
                FileUtils.delete(activity.myArchiveInfoAdapter.getItem(slot)?.jpgPath)
                FileUtils.delete(activity.myArchiveInfoAdapter.getItem(slot)?.filePath)
                activity.myArchiveInfoAdapter.getItem(slot)?.jpgPath = imageFilePath
                activity.myArchiveInfoAdapter.getItem(slot)?.filePath = dataFilePath
                activity.myArchiveInfoAdapter.notifyItemChanged(slot)
                ArchiveStore.put(
                    "myArchiveInfoList",
                    activity.myArchiveInfoAdapter.items as ArrayList<ArchiveInfo>
                )
            }
            LogUtils.log(Log.DEBUG, "test", "SaveArchive second:  " + (System.currentTimeMillis() - currentTimeMillis))
        }
    }
}
