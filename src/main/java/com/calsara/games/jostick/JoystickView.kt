/*
 * Hosts a StickView inside an inflated ConstraintLayout and turns its moves into caller callbacks
 * and an optional direction pointer. StickView reports moves to the inner JoystickStickListener,
 * with offsets in pixels and hat values scaled to about ±1000. The listener maps those to 0–255
 * key values and a compass angle, then forwards normalized offsets through callBack. When
 * showPointer is set, it also rotates pointerView and places it on a circle just outside the
 * stick.
 */
package com.calsara.games.jostick

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.calsara2.msaet.R

import kotlin.math.abs
import kotlin.math.atan

class JoystickView constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    private val stickView: StickView
    val pointerView: ImageView
    var showPointer = false
    var active = false
    val values = IntArray(4)
    /**
     * Arguments: this view, a flag that is true only when sent from onStickReleased, the key-down
     * state, and X/Y offsets divided by mWheelCenterMaxMovement (so about -1..1), which are null
     * on release.
     */
    var callBack: Function5<View, Boolean, Boolean, Float?, Float?, Unit>? = null
    var directionCallBack: Function6<View, Int, Int, Int, Boolean, Int, Unit>? = null
    init {
        View.inflate(context, R.layout.view_joy_stick, this)
        stickView = findViewById(R.id.stickview)
        stickView.setStickEventListener(JoystickStickListener())
        pointerView = findViewById(R.id.img_pointer)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consumes every touch that reaches the container itself, so those events do not bubble to
        // parent views.
        return true
    }

    inner class JoystickStickListener : StickView.StickEventListener {
        override fun onStickMoved(offsetX: Int, offsetY: Int, hatX: Int, hatY: Int, keyDown: Boolean) {
            // Hat values inside ±5 snap to the centre key 128; otherwise -1000..1000 maps linearly
            // to 0..255, e.g. hatX 1000 gives 255 and hatX -1000 gives 0.
            var keyX = if (abs(hatX) < 5) 128 else ((hatX / 1000.0f + 1) * 255 / 2).toInt()
            var keyY = if (abs(hatY) < 5) 128 else ((hatY / 1000.0f + 1) * 255 / 2).toInt()
            //移动到上方时角度0°，右侧90°，下方180°，左侧270°
            //任一轴超过300时就说明操控杆有位移
            val angle = 180f * atan(1.0f * (keyY - 128) / (keyX - 128)) / Math.PI.toFloat() + (if (keyX >= 128) 90 else 270)
            // Unrelated to the ±5 dead zone; this only decides whether the pointer is shown.
            val valid = abs(hatX) > 300 || abs(hatY) > 300
            LogUtils.log(Log.DEBUG, "test", "angle: $angle" + "   hatX:" + hatX + "(" + keyX + ")" + "  hatY:" + hatY + "(" + keyY + ")")
            if (callBack != null) {
                // mWheelCenterMaxMovement is an Int, so the float conversion on offsetX keeps the
                // division fractional.
                callBack!!.invoke(this@JoystickView, false, keyDown, offsetX.toFloat() / stickView.mWheelCenterMaxMovement, offsetY.toFloat() / stickView.mWheelCenterMaxMovement)
            }
            if (showPointer) {
                // Angle is NaN only when both keys are 128 (0/0), i.e. the stick is centred.
                pointerView.setVisibility(if (java.lang.Float.isNaN(angle) || !valid) View.INVISIBLE else View.VISIBLE)
                if (!java.lang.Float.isNaN(angle)) {
                    pointerView.setRotation(angle)
                    val layoutParams = pointerView.layoutParams as LayoutParams
                    layoutParams.circleAngle = angle
                    // Orbits the pointer 5dp outside the stick's half-width, using
                    // ConstraintLayout circle constraints that the layout params must already
                    // define.
                    layoutParams.circleRadius = stickView.measuredWidth / 2 + SizeUtils.dp2px(5f)
                    pointerView.layoutParams = layoutParams
                }
            }
        }

        override fun onStickReleased() {
            if (callBack != null) {
                // StickView also calls this at the start of every ACTION_DOWN, so callers see a
                // release before each new touch.
                callBack!!.invoke(this@JoystickView, true, true, null, null)
            }
            if (directionCallBack != null) {
                directionCallBack!!.invoke(this@JoystickView, 0, 0, 0, false, 0)
            }
        }

    }

    fun setCircleSize(circleSize: Int) {
        stickView.setWheelR(circleSize / 2)
        val circleTv = stickView.getChildAt(0)
        if (circleTv != null) {
            val tv = circleTv as? TextView
            if (tv != null) {
                // Unit 0 is pixels; the text is sized so it fits the circle, e.g. size 120 with
                // one character gives 120 / 2 = 60px.
                tv.setTextSize(0, circleSize.toFloat() / (tv.text.length + 1))
            }
            val params = circleTv.layoutParams
            params.width = circleSize
            params.height = circleSize
            circleTv.layoutParams = params
            invalidate()
        }
    }

    fun setCircleText(text: String) {
        val circleTv = stickView.getChildAt(0)
        val tv = circleTv as? TextView
        if (tv != null) {
            tv.text = text
            // Uses the child's current layout width, so it follows the last setCircleSize value.
            tv.setTextSize(0, tv.layoutParams.width.toFloat() / (tv.text.length + 1))
        }
    }

}
