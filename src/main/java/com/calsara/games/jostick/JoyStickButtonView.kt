/*
 * Calls super first so TextView's own pressed handling is kept, then sets alpha on every
 * pressed-state change, whether it comes from touch or from code.
 */
package com.calsara.games.jostick

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A pad button: a text view that dims while pressed.
 */
class JoyStickButtonView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alpha = if (pressed) 0.5f else 1f
    }
}
