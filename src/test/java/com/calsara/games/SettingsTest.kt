/*
 * Opens the settings menu and works each setting, checking the emulator view's pause, audio and
 * resize mode, the pad shown, the vibrator and the values kept in ArchiveStore. The frame count
 * read from state() shows whether play runs: a count that stays equal over a wait means paused,
 * and a growing count means resumed.
 */
package com.calsara.games

import android.content.DialogInterface
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import com.calsara2.msaet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import util.ArchiveStore
import java.io.File

/** The settings menu and each of its settings. */
class SettingsTest : AppTest() {
    private fun openMenu() {
        click(R.id.btn_setting)
        waitUntil("menu shown") { activity.layout_setting.visibility == View.VISIBLE }
    }

    /**
     * Throws if the frames line is missing, since toLong then fails on the leftover text.
     */
    private fun frames() = state().substringAfter("frames=").substringBefore("\n").toLong()

    @Test
    fun settingButtonPausesAndWritesTheSnapshot() {
        openMenu()
        assertTrue(activity.isPaused)
        assertEquals(View.GONE, activity.layout_game_control.visibility)
        // The state file is waited for, but the image is checked at once, so the image must exist
        // by the time the state file does.
        waitUntil("temp state written") { File(activity.storage.tempSaveStatePath).exists() }
        assertTrue(File(activity.storage.tempSaveImagePath).length() > 0)
        val paused = frames()
        idle(500)
        assertEquals(paused, frames())
    }

    @Test
    fun everyWayBackResumesPlay() {
        // Each of these six views must close the menu and resume play; the menu is reopened every
        // round because each click closes it.
        for (id in listOf(R.id.gamecontainer, R.id.cl_game_paused, R.id.iv_screen_close, R.id.iv_rocker_close,
            R.id.layout_screen_setting, R.id.layout_joy_stick_setting)) {
            openMenu()
            click(id)
            assertFalse(activity.isPaused)
            assertEquals(View.GONE, activity.layout_setting.visibility)
            assertEquals(View.VISIBLE, activity.layout_game_control.visibility)
            val resumed = frames()
            idle(100)
            assertTrue(frames() > resumed)
        }
    }

    @Test
    fun vibrationToggleMakesTheNextPressVibrate() {
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        // Vibration starts off, so this first press must not vibrate.
        touch(activity.joyButtonB, MotionEvent.ACTION_DOWN)
        assertFalse(vibrator.isVibrating)
        click(R.id.cl_vibrate_setting)
        assertEquals("震动开启", activity.tv_vibrate_setting.text.toString())
        touch(activity.joyButtonB, MotionEvent.ACTION_DOWN)
        assertTrue(vibrator.isVibrating)
        assertEquals(50L, vibrator.milliseconds)
        click(R.id.cl_vibrate_setting)
        // The second toggle turns vibration off again, and the stored flag follows.
        assertFalse(ArchiveStore.getBoolean("vibrateEnabled", false))
    }

    @Test
    fun soundToggleTurnsTheEmulatorAudioOffAndOn() {
        // Sound starts on; one click must turn the emulator audio off and store false under
        // audioEnabled.
        click(R.id.cl_volume_setting)
        assertFalse(activity.retroView.audioEnabled)
        assertEquals("声音关闭", activity.tv_volume_setting.text.toString())
        assertFalse(ArchiveStore.getBoolean("audioEnabled", true))
        click(R.id.cl_volume_setting)
        assertTrue(activity.retroView.audioEnabled)
        assertEquals("声音开启", activity.tv_volume_setting.text.toString())
    }

    @Test
    fun screenSizeSetsResizeModeAndHighlightsOnlyTheChoice() {
        openMenu()
        click(R.id.cl_screen_setting)
        assertEquals(View.VISIBLE, activity.layout_screen_setting.visibility)
        assertEquals(View.GONE, activity.layout_setting.visibility)
        val white = activity.getColor(R.color.app_color_white)
        val texts = listOf(activity.tv_screen_full, activity.tv_screen_original, activity.tv_screen_small)
        // The order original, small, full moves the choice at every step, so a highlight left on
        // the previous choice would fail the check.
        for ((choice, mode) in listOf(R.id.cl_screen_original to 0, R.id.cl_screen_small to 4, R.id.cl_screen_full to 3)) {
            click(choice)
            assertEquals(mode, activity.retroView.resizeMode)
            val highlighted = texts.filter { it.currentTextColor == white }
            // Each text view sits directly in its choice's layout, so its parent id names the
            // choice, and exactly one white text is allowed.
            assertEquals(listOf(choice), highlighted.map { (it.parent as View).id })
        }
    }

    @Test
    fun controlsChoiceSwapsThePadAndIsRemembered() {
        openMenu()
        click(R.id.cl_keyboard_setting)
        assertEquals(View.VISIBLE, activity.layout_joy_stick_setting.visibility)
        click(R.id.cl_classic_rocker)
        // The restart shows that the classic-stick choice survives a new activity.
        restart()
        assertEquals(View.VISIBLE, activity.joystick.visibility)
        assertEquals(View.GONE, activity.joystickDirectionKeys.visibility)
        click(R.id.cl_cross_rocker)
        assertEquals(View.GONE, activity.joystick.visibility)
        assertEquals(View.VISIBLE, activity.joystickDirectionKeys.visibility)
        // Mode 0 goes with the cross keys here.
        assertEquals(0, ArchiveStore.rockerMode())
    }

    @Test
    fun reloadAsksAndOnlyConfirmResetsTheGame() {
        // Key 96 stays held, so a reset shows as keys=\n and as a lower frame count.
        activity.retroView.sendKeyEvent(0, 96, 0)
        click(R.id.cl_game_reload)
        // Cancel must leave the frame count and the held key untouched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        val played = frames()
        assertTrue(played > 1 && state().contains("keys=96\n"))
        click(R.id.cl_game_reload)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(frames() < played && state().contains("keys=\n"))
    }
}
