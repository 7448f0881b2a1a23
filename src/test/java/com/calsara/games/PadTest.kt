/*
 * Touches the pad buttons, cross keys, stick and speed button and checks what the emulator view
 * received, read back from state() as the held keys, the last stick motion and sram key:count
 * pairs.
 */
package com.calsara.games

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.calsara.games.jostick.StickView
import com.calsara2.msaet.R
import model.GamepadEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start, the pad buttons, the cross keys, the classic stick and the speed button. */
class PadTest : AppTest() {
    @Test
    fun startShowsThePadAndTheGameAndCopiesTheRomOnce() {
        assertEquals(View.VISIBLE, activity.layout_game_control.visibility)
        assertEquals(activity.retroView, activity.gameContainer.getChildAt(0))
        val rom = activity.storage.romFile
        assertTrue(rom.readBytes().contentEquals(activity.assets.open("dist/game.gba").readBytes()))
        assertTrue(activity.pausedState.value)
    }

    @Test
    fun buttonTouchSendsKeyDownThenUp() {
        touch(activity.joyButtonA, MotionEvent.ACTION_DOWN)
        assertTrue(activity.joyButtonA.isPressed)
        // The newline after the code makes the match exact: A is the only key held, just as
        // keys=\n means none are.
        waitUntil("A held") { state().contains("keys=${KeyEvent.KEYCODE_BUTTON_A}\n") }
        touch(activity.joyButtonA, MotionEvent.ACTION_UP)
        waitUntil("A released") { state().contains("keys=\n") }
        // 96:1 shows A's press was counted once; the release adds nothing.
        assertTrue(state().contains("sram=96:1"))

        touch(activity.joyButtonB, MotionEvent.ACTION_DOWN)
        waitUntil("B held") { state().contains("keys=${KeyEvent.KEYCODE_BUTTON_B}\n") }
        touch(activity.joyButtonB, MotionEvent.ACTION_CANCEL)
        assertFalse(activity.joyButtonB.isPressed)
        waitUntil("B released on cancel") { state().contains("keys=\n") }
    }

    @Test
    fun eachDirectionAreaSendsItsKey() {
        val keys = activity.joystickDirectionKeys
        // Rows reuse the column cell size, so the pad is taken as square; at width 300 the touch
        // points are 50, 150 and 250 on both axes.
        val cell = keys.width / 3f
        for (column in 0..2) for (row in 0..2) {
            touch(keys, MotionEvent.ACTION_DOWN, (column + 0.5f) * cell, (row + 0.5f) * cell)
            touch(keys, MotionEvent.ACTION_UP, (column + 0.5f) * cell, (row + 0.5f) * cell)
        }
        // The centre cell belongs to no area; corners send the diagonal key codes.
        waitUntil("eight direction keys") { state().contains("sram=19:1 20:1 21:1 22:1 268:1 269:1 270:1 271:1") }
    }

    @Test
    fun stickDragReachesTheEmulatorAsMotion() {
        click(R.id.cl_classic_rocker)
        idle(100)
        val stick = activity.joystick.findViewById<StickView>(R.id.stickview)
        // Touching 10 px right of and 10 px above the centre gives a positive x, a negative y
        // (screen y grows downward) and equal sizes.
        touch(stick, MotionEvent.ACTION_DOWN, stick.width / 2f + 10, stick.height / 2f - 10)
        // State is read with no wait, so the stick's motion must arrive at once, unlike the button
        // keys, which are polled.
        val (source, x, y) = state().substringAfter("stick=").substringBefore("\n").split(" ").map { it.toFloat() }
        assertEquals(0f, source)
        assertTrue(x > 0f && x <= 1f && y < 0f && y >= -1f && x == -y)
    }

    @Test
    fun speedButtonCyclesTwoFourEightAndBack() {
        val steps = (1..4).map {
            activity.joyButtonSpeed.performClick()
            activity.joyButtonSpeed.text.toString() to activity.retroView.frameSpeed
        }
        // Each label names the speed now set; the fourth click returns to 1.
        assertEquals(listOf("2倍" to 2, "4倍" to 4, "8倍" to 8, "加速" to 1), steps)
    }

    @Test
    fun queuedEventWithoutKeyCodeIsSentAsMotion() {
        activity.pendingEvents.add(GamepadEvent(0, 0, 0.5f, -0.25f))
        // The expected source is 1, not the 0 that the stick view sends.
        waitUntil("motion sent") { state().contains("stick=1.0 0.5 -0.25\n") }
    }
}
