// Stand-in for LibretroDroid's GLRetroView (not served here). The real view runs the mGBA libretro
// core and draws with OpenGL; this one emulates nothing. It keeps what it is sent (frames run, keys
// held, the last stick position, save RAM counting each key press), runs "frames" on the main
// looper while resumed and draws screenshots from that state.
package com.swordfish.libretrodroid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.io.File
import java.util.TreeMap
import java.util.TreeSet

class GLRetroView(context: Context, data: GLRetroViewData) : AspectRatioGLSurfaceView(context),
    DefaultLifecycleObserver {

    sealed class GLRetroEvents {
        object FrameRendered : GLRetroEvents()
    }

    interface ScreenShotInterface {
        fun gameScreenShot(bitmap: Bitmap)
    }

    private val game: ByteArray = data.gameFileBytes
        ?: data.gameFilePath?.let { File(it).readBytes() }
        ?: throw IllegalArgumentException("no game to load")
    private var frames = 0L
    private val heldKeys = TreeSet<Int>()
    private var stick = floatArrayOf(0f, 0f, 0f)
    private var saveRam = TreeMap<Int, Int>()
    var frameSpeed = 1
    /**
     * audioEnabled is only stored in this stub, since nothing here plays sound; in LibretroDroid,
     * setting it to false mutes the core's audio.
     */
    var audioEnabled = true
    private val events = MutableSharedFlow<GLRetroEvents>(
        extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val glRetroEvents: Flow<GLRetroEvents> = events
    private val mainHandler = Handler(Looper.getMainLooper())
    private var running = false
    private var screenShotListener: ScreenShotInterface? = null
    private val frameTask = object : Runnable {
        override fun run() {
            val speed = frameSpeed
            synchronized(this@GLRetroView) { frames += speed }
            repeat(speed) { events.tryEmit(GLRetroEvents.FrameRendered) }
            mainHandler.postDelayed(this, FRAME_MILLIS)
        }
    }

    init {
        data.saveRAMState?.let { saveRam = parseCounts(String(it)) }
    }

    @Synchronized
    fun sendKeyEvent(action: Int, keyCode: Int, port: Int) {
        if (action == KeyEvent.ACTION_DOWN) {
            heldKeys.add(keyCode)
            saveRam[keyCode] = (saveRam[keyCode] ?: 0) + 1
        } else if (action == KeyEvent.ACTION_UP) {
            heldKeys.remove(keyCode)
        }
    }

    @Synchronized
    fun sendMotionEvent(source: Int, xAxis: Float, yAxis: Float, port: Int) {
        stick = floatArrayOf(source.toFloat(), xAxis, yAxis)
    }

    @Synchronized
    fun reset() {
        frames = 0
        heldKeys.clear()
    }

    @Synchronized
    fun serializeSRAM(): ByteArray = formatCounts(saveRam).toByteArray()

    @Synchronized
    fun serializeState(): ByteArray =
        ("frames=$frames\nkeys=${heldKeys.joinToString(" ")}\nstick=${stick.joinToString(" ")}\n" +
            "sram=${formatCounts(saveRam)}\n").toByteArray()

    @Synchronized
    fun unserializeState(state: ByteArray): Boolean {
        val fields = String(state).lines().filter { it.contains('=') }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        return try {
            val newFrames = fields.getValue("frames").toLong()
            val newKeys = fields.getValue("keys").split(' ').filter { it.isNotEmpty() }.map { it.toInt() }
            val newStick = fields.getValue("stick").split(' ').map { it.toFloat() }.toFloatArray()
            val newSaveRam = parseCounts(fields.getValue("sram"))
            if (newStick.size != 3) return false
            frames = newFrames
            heldKeys.clear()
            heldKeys.addAll(newKeys)
            stick = newStick
            saveRam = newSaveRam
            true
        } catch (e: RuntimeException) {
            false
        }
    }

    fun setTakeScreenListener(listener: ScreenShotInterface) {
        screenShotListener = listener
    }

    fun takeScreenShot() {
        val bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888)
        synchronized(this) {
            bitmap.eraseColor(Color.rgb((frames % 256).toInt(), heldKeys.size * 32 % 256, game.size % 256))
        }
        mainHandler.post { screenShotListener?.gameScreenShot(bitmap) }
    }

    override fun onResume() {
        if (!running) {
            running = true
            mainHandler.postDelayed(frameTask, FRAME_MILLIS)
        }
    }

    override fun onPause() {
        running = false
        mainHandler.removeCallbacks(frameTask)
    }

    override fun onResume(owner: LifecycleOwner) = onResume()

    override fun onPause(owner: LifecycleOwner) = onPause()

    override fun onDestroy(owner: LifecycleOwner) {
        onPause()
        owner.lifecycle.removeObserver(this)
    }

    private fun formatCounts(counts: Map<Int, Int>) = counts.entries.joinToString(" ") { "${it.key}:${it.value}" }

    private fun parseCounts(text: String) = TreeMap<Int, Int>().apply {
        text.trim().split(' ').filter { it.isNotEmpty() }
            .forEach { put(it.substringBefore(':').toInt(), it.substringAfter(':').toInt()) }
    }

    private companion object {
        const val FRAME_MILLIS = 16L
    }
}
