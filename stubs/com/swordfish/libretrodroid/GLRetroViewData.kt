// Stand-in for LibretroDroid's GLRetroViewData (not served here): what GLRetroView starts from.
package com.swordfish.libretrodroid

import android.content.Context

class GLRetroViewData(val context: Context) {
    var coreFilePath: String? = null
    var gameFilePath: String? = null
    var gameFileBytes: ByteArray? = null
    var variables: Array<String> = arrayOf()
    var shader: ShaderConfig? = null
    var saveRAMState: ByteArray? = null
}
