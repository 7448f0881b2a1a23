/*
 * Both calls cast the view's own context to LifecycleOwner, so the view must be built with the
 * activity itself as its context or the cast throws.
 */
package com.calsara.games

import androidx.lifecycle.LifecycleOwner
import com.swordfish.libretrodroid.GLRetroView

/**
 * Ties the emulator view to its activity's lifecycle, so it resumes, pauses and is released with it.
 */
object RetroViewBinder {
    fun attach(retroView: GLRetroView) {
        (retroView.context as LifecycleOwner).lifecycle.addObserver(retroView)
    }

    fun detach(retroView: GLRetroView) {
        (retroView.context as LifecycleOwner).lifecycle.removeObserver(retroView)
    }
}
