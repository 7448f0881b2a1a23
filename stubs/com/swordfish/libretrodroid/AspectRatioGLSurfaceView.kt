// Stand-in for LibretroDroid's AspectRatioGLSurfaceView (LibretroDroid is not served by any registry
// here): a GLSurfaceView with no renderer that keeps the resize mode it is given.
package com.swordfish.libretrodroid

import android.content.Context
import android.opengl.GLSurfaceView

open class AspectRatioGLSurfaceView(context: Context) : GLSurfaceView(context) {
    var resizeMode = 0
}
