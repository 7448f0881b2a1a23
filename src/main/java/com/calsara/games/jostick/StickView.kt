/*
 * Draws a joystick knob that follows the finger within a circle and springs back to the centre on
 * release, reporting its position through StickEventListener. onTouchEvent clamps the touch to a
 * radius of mWheelCenterMaxMovement and calls updateStick, which moves the inflated child by
 * translation and converts the offset to hat values of about ±1000. On release, a Scroller drives
 * computeScroll to shrink the offset to zero over 150 ms. The radius is computed once from width
 * and wheelR, in onMeasure or in the first updateStick.
 */
package com.calsara.games.jostick

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller

import com.calsara2.msaet.R

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

@SuppressLint("CustomViewStyleable")
class StickView : FrameLayout {
    interface StickEventListener {
        fun onStickMoved(offsetX: Int, offsetY: Int, hatX: Int, hatY: Int, keyDown: Boolean)
        fun onStickReleased()
    }

    private var stickEventListener: StickEventListener? = null
    /**
     * Maximum knob offset in pixels, equal to half the width minus wheelR; it is recalculated only
     * while it is 0, so a later setWheelR call does not change it once set.
     */
    var mWheelCenterMaxMovement = 0
    private var startPoint: Point? = null
    private var lastHatX = 0
    private var lastHatY = 0
    private var offsetX = 0
    private var offsetY = 0
    private var keyDown = false
    /**
     * Its X runs from 0 to 1000 and serves only as a progress fraction for the spring-back.
     */
    private val scroller = Scroller(context, DecelerateInterpolator())
    private var backgroundDrawable: Drawable? = null
    private var normalDrawable: Drawable? = null
    private var pressedDrawable: Drawable? = null
    private var layoutResId = 0
    private var childView: View? = null
    private var wheelR = 0


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.StickView)
            backgroundDrawable = array.getDrawable(R.styleable.StickView_stickBackground)
            normalDrawable = array.getDrawable(R.styleable.StickView_stickNormal)
            pressedDrawable = array.getDrawable(R.styleable.StickView_stickPressed)
            layoutResId = array.getResourceId(R.styleable.StickView_stickLayout, 0)
            array.recycle()
        }
        if (backgroundDrawable != null) {
            setBackground(backgroundDrawable)
        }
        if (layoutResId > 0) {
            inflate(getContext(), layoutResId, this)
            childView = getChildAt(0)
        }
        wheelR = 50
    }

    override fun computeScroll() {
        super.computeScroll()
        if (!scroller.isFinished) {
            scroller.computeScrollOffset()
            // E.g. if offsetX is 80 and currX is 250, the knob is redrawn at round(80 × 0.75) =
            // 60.
            val percent = scroller.currX.toFloat() / 1000
            invalidate()
            updateStick(Math.round(offsetX * (1 - percent)), Math.round(offsetY * (1 - percent)))
            if (scroller.isFinished) {
                scroller.forceFinished(true)
                // The final (0,0) always reaches the listener, because updateStick reports any
                // return to centre regardless of the change threshold.
                updateStick(0, 0)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            val jsWheel = childView
            if (jsWheel != null) {
                jsWheel.setTranslationX(0f)
                jsWheel.setTranslationY(0f)
            }
            return false
        }
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (stickEventListener != null) {
                    // Fires at touch-down rather than at ACTION_UP; release is otherwise reported
                    // only through the spring-back reaching centre.
                    stickEventListener!!.onStickReleased()
                }
                scroller.forceFinished(true)
                // 当触点移动到摇杆移动的最大范围之外时 不做处理
                val currP = Point()
                currP.x = event.x.toInt()
                currP.y = event.y.toInt()
                startPoint = Point(currP.x - width / 2, currP.y - height / 2)
                // Returning false on ACTION_DOWN declines the gesture, so this view receives no
                // further events for that touch.
                if (startPoint!!.x * startPoint!!.x + startPoint!!.y * startPoint!!.y > mWheelCenterMaxMovement * mWheelCenterMaxMovement) {
                    return false
                }
            }
        }
        var x = event.x.toInt() - width / 2
        var y = event.y.toInt() - height / 2
        if (x * x + y * y > mWheelCenterMaxMovement * mWheelCenterMaxMovement) {
            // 触点去除摇杆移动范围之外的地方
            val angle = atan2(y.toDouble(), x.toDouble())
            // Projects the touch onto the boundary along the same direction, e.g. radius 100 and
            // touch (120,160) become (60,80).
            x = (mWheelCenterMaxMovement * cos(angle)).toInt()
            y = (mWheelCenterMaxMovement * sin(angle)).toInt()
        }
        when (action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (!keyDown) {
                    keyDown = true
                    // Only swaps backgrounds when both drawables are configured; childView must
                    // exist then.
                    if (normalDrawable != null && pressedDrawable != null) childView!!.setBackground(if (keyDown) pressedDrawable else normalDrawable)
                }
                updateStick(x, y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offsetX = x
                offsetY = y
                // Records the released offset as the spring-back starting point, then animates the
                // progress value 0→1000 over 150 ms.
                scroller.startScroll(0, 0, 1000, 0, 150)
                invalidate()
                if (keyDown) {
                    keyDown = false
                    if (normalDrawable != null && pressedDrawable != null) childView!!.setBackground(if (keyDown) pressedDrawable else normalDrawable)
                }
            }
        }
        return true
    }

    fun notifyReset() {
        val jsWheel = childView
        if (jsWheel != null) {
            if (jsWheel.translationX != 0f || jsWheel.translationY != 0f) {
                if (stickEventListener != null) {
                    stickEventListener!!.onStickMoved(0, 0, 0, 0, false)
                }
            }
        }
    }

    //offsetX取值范围:[-mWheelCenterMaxMovement,mWheelCenterMaxMovement]
    fun updateStick(offsetX: Int, offsetY: Int) {
        if (mWheelCenterMaxMovement == 0) {
            // Lets the stick work even if the view moved before onMeasure set the radius; it stays
            // 0 and the method returns if the width equals wheelR.
            mWheelCenterMaxMovement = width / 2 - wheelR
        }
        if (mWheelCenterMaxMovement == 0) {
            return
        }
        val jsWheel = childView
        //移动的是getTranslationX()，而不是实际的位置
        jsWheel!!.translationX = offsetX.toFloat()
        jsWheel.translationY = offsetY.toFloat()
        // 回调摇杆移动的位置
        val realHatX = offsetX * 1000 / mWheelCenterMaxMovement
        val realHatY = offsetY * 1000 / mWheelCenterMaxMovement
        // 变化达到10或回到中心时才回调
        if (abs((realHatX - lastHatX).toDouble()) >= 10 || abs((realHatY - lastHatY).toDouble()) >= 10 || realHatX == 0 && realHatY == 0
        ) {
            // Reports only when either hat value changes by at least 10 since the last report, or
            // when the stick is exactly centred, which throttles listener calls during small
            // moves.
            lastHatX = realHatX
            lastHatY = realHatY
            if (stickEventListener != null) stickEventListener!!.onStickMoved(offsetX, offsetY, realHatX, realHatY, keyDown)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 用于重新测量 此View
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // 当前容器横向排列 小于所给宽
        var realWidth = 0
        // 当前容器横向排列 大于所给宽后需要换行的长度
        var realNewLineWidth = 0
        // 若有子元素则按子元素长度， 否则为 0
        var childCount = childCount
        var i = 0
        while (i < childCount) {
            val childView = getChildAt(i)
            //测量子元素，因为需要尊重子元素的建议尺寸。
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            val layoutParams = childView.layoutParams as MarginLayoutParams
            // 子 View占用的宽度
            val childWidth = (childView.measuredWidth
                    + layoutParams.leftMargin + layoutParams.rightMargin)
            //如果当前排列宽度，超过了所给宽度，换行处理
            if (realNewLineWidth + childWidth > widthSize - paddingLeft - paddingRight) {
                // Rows wrap as in a flow layout; realWidth keeps the widest row found so far.
                realWidth = Math.max(realWidth.toDouble(), realNewLineWidth.toDouble())
                    .toInt()
                realNewLineWidth = childWidth
            } else {
                realNewLineWidth += childWidth
            }
            // 若为最后一个元素则需要统计最后一次结果
            if (i == childCount - 1) {
                realWidth = Math.max(realWidth.toDouble(), realNewLineWidth.toDouble())
                    .toInt()
            }
            i++
        }
        // 若为 warp_content 则设置计算得到宽
        if (widthMode != MeasureSpec.EXACTLY) {
            // For a non-exact width, the widest row plus padding is used to derive the radius
            // below.
            widthSize = realWidth + paddingLeft + paddingRight
        }
        if (mWheelCenterMaxMovement == 0) {
            // E.g. width 300 and wheelR 50 give a radius of 100.
            mWheelCenterMaxMovement = widthSize / 2 - wheelR
            Log.d("test", "onMeasure: mWheelCenterMaxMovement $mWheelCenterMaxMovement")
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != View.VISIBLE) {
            // notifyReset reports (0, 0, 0, 0) while the wheel is displaced on either axis.
            notifyReset()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Losing window focus disables touch handling, and onTouchEvent then snaps the knob back
        // to centre on its next event.
        isEnabled = hasWindowFocus
        if (!hasWindowFocus) {
            notifyReset()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (childView != null) {
            // Keeps the knob's enabled state matching the container, so state-based drawables on
            // the child follow it.
            childView!!.isEnabled = enabled
        }
    }

    fun setOnKeyDown(onKeyDown: Boolean) {
        // Sets the flag that onStickMoved reports and that decides whether the next touch swaps
        // the background to the pressed drawable.
        keyDown = onKeyDown
    }

    fun setStickEventListener(listener: StickEventListener?) {
        stickEventListener = listener
    }

    fun setWheelR(wheelR: Int) {
        this.wheelR = wheelR
    }

}
