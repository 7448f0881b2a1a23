/*
 * Takes the game's file locations from GamePaths.factory once, at construction, and uses them for
 * every write. saveState writes the serialized emulator state to the temp state file and then the
 * save RAM to the SRAM file; autoSave writes only the save RAM.
 */
package retro

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import com.calsara.games.GamePaths
import com.swordfish.libretrodroid.GLRetroView
import java.io.File

/**
 * Writes the emulator's state and save RAM to the game's files and hands it motion events.
 */
class RetroViewUtils(context: Context) {
    val gamePaths: GamePaths = GamePaths.factory.getInstance(context)

    fun saveStateFile(retroView: GLRetroView, path: String) {
        val file = File(path)
        // Creates missing parent folders first, so writing to a path in a new directory doesn't
        // fail.
        FileUtils.createOrExistsDir(file.parentFile)
        file.writeBytes(retroView.serializeState())
    }

    /**
     * The state goes to the temp state file, which the next start restores after its first frame.
     */
    fun saveState(retroView: GLRetroView) {
        saveStateFile(retroView, gamePaths.tempStateFile.path)
        autoSave(retroView)
    }

    fun autoSave(retroView: GLRetroView) {
        gamePaths.sramFile.writeBytes(retroView.serializeSRAM())
    }

    fun sendMotionEvent(retroView: GLRetroView, source: Int, x: Float, y: Float) {
        retroView.sendMotionEvent(source, x, y, 0)
    }
}
