// Stand-in for LibretroDroid's ShaderConfig (not served here): the shader choice, held as given.
package com.swordfish.libretrodroid

sealed class ShaderConfig {
    object Sharp : ShaderConfig()
}
