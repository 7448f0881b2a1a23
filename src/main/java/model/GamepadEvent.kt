package model

/**
 * A pad event waiting in MainActivity.pendingEvents: a key when keyCode is positive, otherwise a
 * motion to x, y.
 */
class GamepadEvent @JvmOverloads constructor(
    val action: Int,
    val keyCode: Int,
    val x: Float = 0f,
    val y: Float = 0f,
)
