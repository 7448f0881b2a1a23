/*
 * Tests the direction pad on the activity's own JoyStickDirectionKeyView: area centres come from
 * each area's first and third points, a callback records each area code with its action, and a
 * press is a down and an up at one point. The stick tests switch to the classic rocker and feed
 * StickView coordinates directly or as touches. The last test hands GamePaths a context with no
 * external storage.
 */
package com.calsara.games

import android.content.ContextWrapper
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import com.calsara.games.jostick.JoyStickDirectionKeyView
import com.calsara.games.jostick.JoyStickDirectionKeyView.isPointInPolygon
import com.calsara.games.jostick.StickView
import com.calsara2.msaet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** The cross keys' areas, the classic stick's travel and reporting, and the storage fallback. */
class ControlRulesTest : AppTest() {
    /**
     * Corners in the same clockwise order that DirectionKeyPostTask uses, so centre works on both.
     */
    private fun square(size: Float) = arrayListOf(PointF(0f, 0f), PointF(size, 0f), PointF(size, size), PointF(0f, size))

    /**
     * Midpoint of opposite corners 0 and 2, which is the square's centre.
     */
    private fun centre(area: List<PointF>) = PointF((area[0].x + area[2].x) / 2, (area[0].y + area[2].y) / 2)

    private fun capture(keys: JoyStickDirectionKeyView) =
        mutableListOf<Pair<Int, Int>>().also { codes -> keys.setOnRawAreaCallback { _, area, action -> codes += area to action } }

    private fun press(keys: View, at: PointF) {
        touch(keys, MotionEvent.ACTION_DOWN, at.x, at.y)
        touch(keys, MotionEvent.ACTION_UP, at.x, at.y)
    }

    private fun classicStick(): StickView {
        // Switching to the classic rocker and idling 100 ms lets the switch's posted work run
        // before the stick is looked up.
        activity.findViewById<View>(R.id.cl_classic_rocker).performClick()
        idle(100)
        return activity.joystick.findViewById(R.id.stickview)
    }

    @Test
    fun pointInPolygon() {
        assertTrue(isPointInPolygon(PointF(5f, 5f), square(10f)))
        assertFalse(isPointInPolygon(PointF(15f, 5f), square(10f)))
        assertFalse(isPointInPolygon(PointF(5f, 5f), arrayListOf()))
    }

    @Test
    fun sidesBeatCornersAndCornersNeedTheFlag() {
        val keys = activity.joystickDirectionKeys
        val sides = listOf(keys.topArea, keys.rightArea, keys.bottomArea, keys.leftArea).map(::centre)
        // Takes the top area's x and the right area's y, which puts the point in the centre cell,
        // inside no side area.
        val middle = PointF(sides[0].x, sides[1].y)
        val corner = centre(keys.bottomRightArea)
        // Widens top-left to the whole pad, since bottomRightArea[2] is the pad's far corner. Each
        // side press then also falls in this corner, yet reports its own code, and the middle
        // reports the corner's 18.
        keys.topLeftArea.apply { clear(); addAll(square(keys.bottomRightArea[2].x)) }
        val codes = capture(keys)
        (sides + middle).forEach { press(keys, it) }
        // Only the action-0 entries are kept, one per press.
        assertEquals(listOf(2, 4, 8, 16, 18), codes.filter { it.second == 0 }.map { it.first })

        codes.clear()
        // With needCorner off, corner areas are ignored, so both the middle and the bottom-right
        // centre report code 0 on down and on up.
        keys.needCorner = false
        press(keys, middle)
        press(keys, corner)
        assertEquals(listOf(0 to 0, 0 to 1, 0 to 0, 0 to 1), codes)
    }

    @Test
    fun moveReleasesOldAreaBeforePressingNewAndLiftReleasesTheHeldOne() {
        val keys = activity.joystickDirectionKeys
        val codes = capture(keys)
        val top = centre(keys.topArea)
        val right = centre(keys.rightArea)
        touch(keys, MotionEvent.ACTION_DOWN, top.x, top.y)
        // A move that stays inside the top area sends nothing new.
        touch(keys, MotionEvent.ACTION_MOVE, top.x + 1, top.y)
        // Moving into the right area releases top (2 with 1) before it presses right (4 with 0).
        touch(keys, MotionEvent.ACTION_MOVE, right.x, right.y)
        // Lifting at the pad's centre still releases the held right area, not the area under the
        // finger.
        touch(keys, MotionEvent.ACTION_UP, keys.width / 2f, keys.height / 2f)
        assertEquals(listOf(2 to 0, 2 to 1, 4 to 0, 4 to 1), codes)
    }

    @Test
    fun farTouchIsProjectedOntoTheTravelCircle() {
        val stick = classicStick()
        touch(stick, MotionEvent.ACTION_DOWN, stick.width / 2f, stick.height / 2f)
        // However far right the finger goes, the stick line must read exactly 0.0 1.0 0.0; state()
        // is also the failure message.
        touch(stick, MotionEvent.ACTION_MOVE, stick.width / 2f + 1000f, stick.height / 2f)
        assertTrue(state(), state().contains("stick=0.0 1.0 0.0\n"))
    }

    @Test
    fun stickReportsOnlyStepsOfTenOrTheCentre() {
        val stick = classicStick()
        val hats = mutableListOf<Pair<Int, Int>>()
        stick.setStickEventListener(object : StickView.StickEventListener {
            override fun onStickMoved(offsetX: Int, offsetY: Int, hatX: Int, hatY: Int, keyDown: Boolean) {
                hats += hatX to hatY
            }
            override fun onStickReleased() {}
        })
        stick.mWheelCenterMaxMovement = 1000 // one pixel is one step of 1000
        // Traced from the centre: 5 and 9 are less than ten from 0 and are dropped, 10 is sent,
        // then 15,3 and 19,9 stay within ten of 10,0. 20,9 is sent, 20,19 is ten down, -9,19 is
        // far left, and 0,0 is sent both times because the centre always reports.
        listOf(5 to 0, 9 to 0, 10 to 0, 15 to 3, 19 to 9, 20 to 9, 20 to 19, -9 to 19, 0 to 0, 0 to 0)
            .forEach { (x, y) -> stick.updateStick(x, y) }
        assertEquals(listOf(10 to 0, 20 to 9, 20 to 19, -9 to 19, 0 to 0, 0 to 0), hats)
    }

    @Test
    fun pathsFallBackToInternalStorage() {
        val paths = GamePaths(object : ContextWrapper(activity) {
            // Both external directories return null, so GamePaths must use the internal ones.
            override fun getExternalFilesDir(type: String?): File? = null
            override fun getExternalCacheDir(): File? = null
        })
        // The save RAM falls back to filesDir and the ROM to cacheDir, and both keep their file
        // names.
        assertEquals(File(activity.filesDir, "sram"), paths.sramFile)
        assertEquals(File(activity.cacheDir, "rom"), paths.romFile)
    }
}
