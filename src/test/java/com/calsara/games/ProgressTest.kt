/*
 * Checks that save RAM reaches its file during play and that a restart brings back both save RAM
 * and the held keys.
 */
package com.calsara.games

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Save RAM and state carried across pauses and restarts. */
class ProgressTest : AppTest() {
    @Test
    fun saveRamIsWrittenWhilePlaying() {
        activity.retroView.sendKeyEvent(0, 96, 0)
        waitUntil("save RAM written") { activity.storage.sramFile.exists() }
        assertEquals("96:1", activity.storage.sramFile.readText())
    }

    @Test
    fun leavingWritesStateAndSaveRamAndTheNextStartRestoresThem() {
        activity.retroView.sendKeyEvent(0, 97, 0)
        // Key 97 is never released, so finding keys=97 after the restart shows the saved state was
        // loaded as well.
        restart()
        assertEquals("97:1", String(activity.retroView.serializeSRAM()))
        assertTrue(state().contains("keys=97\n"))
    }
}
