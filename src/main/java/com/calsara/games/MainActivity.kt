/*
 * Hosts a libretro GLRetroView that runs the bundled dist/game.gba asset with the mGBA core,
 * together with the on-screen pad, the pause and settings menus and the save-archive lists.
 * onCreate binds every view and builds GLRetroViewData, with the ROM passed either as bytes or as
 * a copied file, plus any saved SRAM. It then adds the view to the container and starts background
 * coroutines on lifecycleScope. Saving is driven by screenshots: screenshotMode is set,
 * takeScreenShot is called, and gameScreenShot writes an image and a state file. isPaused is
 * shared between showGameControls, which clears it, and the auto-save loop, which waits while it
 * is set.
 */
package com.calsara.games

import adapters.ArchiveInfoAdapter
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.emulator.tasks.ArchiveItemListener
import app.emulator.tasks.ArchiveLoadCallback
import app.emulator.tasks.ArchiveRenameListener
import app.emulator.tasks.FrameListenerCoroutine
import app.emulator.tasks.FrameRenderedCoroutine
import app.emulator.tasks.GamepadTouchListener
import app.emulator.tasks.JoyStickDirectionHandler
import app.emulator.tasks.JoystickCallbackHandler
import app.emulator.tasks.MainButtonClickListener
import app.emulator.tasks.MainClickListener
import app.emulator.tasks.SaveArchiveJob
import app.emulator.tasks.SendKeyEventJob
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.calsara.games.jostick.JoyStickButtonView
import com.calsara.games.jostick.JoyStickDirectionKeyView
import com.calsara.games.jostick.JoystickView
import com.calsara2.msaet.R
import com.swordfish.libretrodroid.GLRetroView
import com.swordfish.libretrodroid.GLRetroViewData
import com.swordfish.libretrodroid.ShaderConfig
import model.ArchiveInfo
import model.GamepadEvent
import retro.RetroViewUtils
import tasks.StickPointerPostTask
import util.ArchiveStore
import util.ViewUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Also receives GLRetroView screenshots through gameScreenShot, once it is registered with
 * setTakeScreenListener in onCreate.
 */
class MainActivity : AppCompatActivity(), GLRetroView.ScreenShotInterface {
    lateinit var layout_save_archive: ConstraintLayout
    lateinit var iv_back: ImageView
    lateinit var layout_setting: ConstraintLayout
    lateinit var layout_game_control: ConstraintLayout
    lateinit var btn_my_archive: Button
    lateinit var btn_auto_archive: Button
    lateinit var btn_setting: Button
    lateinit var cl_save_archive: ConstraintLayout
    lateinit var cl_quick_read: ConstraintLayout
    lateinit var cl_quick_save: ConstraintLayout
    @JvmField
    var screenshotMode = 0
    lateinit var cl_game_archive: ConstraintLayout
    lateinit var gameContainer: FrameLayout
    lateinit var rv_my_archive: RecyclerView
    lateinit var rv_auto_archive: RecyclerView
    lateinit var myArchiveInfoAdapter: ArchiveInfoAdapter
    lateinit var autoArchiveInfoAdapter: ArchiveInfoAdapter
    lateinit var retroViewUtils: RetroViewUtils
    /**
     * Backing flow for the paused flag that is read through pausedStateView; onPause saves state
     * only while its value is true.
     */
    val pausedState = MutableStateFlow(false)
    val pausedStateView: StateFlow<Boolean> = pausedState.asStateFlow()
    lateinit var storage: GamePaths
    @JvmField
    var isPaused = false

    lateinit var cl_game_paused: ConstraintLayout
    lateinit var cl_vibrate_setting: ConstraintLayout
    lateinit var cl_volume_setting: ConstraintLayout
    lateinit var cl_screen_setting: ConstraintLayout
    lateinit var cl_keyboard_setting: ConstraintLayout
    lateinit var cl_game_reload: ConstraintLayout
    lateinit var cl_auto_save_tips: ConstraintLayout
    lateinit var layout_screen_setting: ConstraintLayout
    lateinit var layout_joy_stick_setting: ConstraintLayout


    lateinit var cl_cross_rocker: ConstraintLayout
    lateinit var cl_classic_rocker: ConstraintLayout
    lateinit var iv_rocker_close: ImageView
    lateinit var iv_cross_rocker: ImageView
    lateinit var tv_cross_rocker: TextView
    lateinit var iv_classic_rocker: ImageView
    lateinit var tv_classic_rocker: TextView

    lateinit var tv_vibrate_setting: TextView
    lateinit var tv_volume_setting: TextView
    lateinit var iv_volume_setting: ImageView
    lateinit var iv_vibrate_setting: ImageView

    lateinit var iv_screen_close: ImageView
    lateinit var iv_screen_small: ImageView
    lateinit var iv_screen_original: ImageView
    lateinit var iv_screen_full: ImageView
    lateinit var tv_screen_small: TextView
    lateinit var tv_screen_original: TextView
    lateinit var tv_screen_full: TextView
    lateinit var cl_screen_full: ConstraintLayout
    lateinit var cl_screen_original: ConstraintLayout
    lateinit var cl_screen_small: ConstraintLayout

    lateinit var joyButtonA: JoyStickButtonView
    lateinit var joyButtonB: JoyStickButtonView
    lateinit var joyButtonX: JoyStickButtonView
    lateinit var joyButtonY: JoyStickButtonView
    lateinit var joyButtonL: JoyStickButtonView
    lateinit var joyButtonR: JoyStickButtonView
    lateinit var joyButtonSelect: JoyStickButtonView
    lateinit var joyButtonStart: JoyStickButtonView
    lateinit var joyButtonSpeed: JoyStickButtonView
    lateinit var joystick: JoystickView
    lateinit var joystickDirectionKeys: JoyStickDirectionKeyView
    @JvmField
    val keyTagId = R.id.mame_key_tag

    @SuppressLint("ClickableViewAccessibility")
    val buttonTouchListener = GamepadTouchListener(this)
    @JvmField
    val pendingEvents = ConcurrentLinkedQueue<GamepadEvent>()
    lateinit var retroView: GLRetroView


    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // 隐藏系统栏
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 及以上版本使用新的API
            val controller = window.insetsController!!
            // 隐藏状态栏和导航栏
            controller.hide(WindowInsets.Type.systemBars())
            // 设置沉浸式模式（用户滑动屏幕时系统栏临时显示）
            controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            // 兼容旧版本的方法
            @Suppress("DEPRECATION") window.decorView.systemUiVisibility = (
                //设置沉浸和隐藏的，两端是合并在一起的
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
        }

        iv_back = findViewById<ImageView>(R.id.iv_back)
        layout_save_archive = findViewById<ConstraintLayout>(R.id.layout_save_archive)
        joyButtonL = findViewById<JoyStickButtonView>(R.id.emulator_jbtn_action_l)
        joyButtonR = findViewById<JoyStickButtonView>(R.id.emulator_jbtn_action_r)
        joyButtonA = findViewById<JoyStickButtonView>(R.id.emulator_jbtn_action_a)
        joyButtonB = findViewById<JoyStickButtonView>(R.id.emulator_jbtn_action_b)
        joyButtonX = findViewById<JoyStickButtonView>(R.id.emulator_jbtn_action_x)
        joyButtonY = findViewById<JoyStickButtonView>(R.id.emulator_jbtn_action_y)
        joyButtonSelect = findViewById<JoyStickButtonView>(R.id.emulator_jbtn_action_select)
        joyButtonStart = findViewById<JoyStickButtonView>(R.id.emulator_jbtn_action_start)
        joystickDirectionKeys =
            findViewById<JoyStickDirectionKeyView>(R.id.emulator_jv_action_joystick_direction)
        joystick = findViewById<JoystickView>(R.id.emulator_jv_action_joystick)
        joyButtonSpeed = findViewById<JoyStickButtonView>(R.id.emulator_jbtn_action_speed)
        cl_save_archive = findViewById<ConstraintLayout>(R.id.cl_save_archive)
        layout_setting = findViewById<ConstraintLayout>(R.id.layout_setting)
        layout_game_control = findViewById<ConstraintLayout>(R.id.layout_game_control)
        btn_my_archive = findViewById<Button>(R.id.btn_my_archive)
        btn_auto_archive = findViewById<Button>(R.id.btn_auto_archive)
        btn_setting = findViewById<Button>(R.id.btn_setting)
        rv_auto_archive = findViewById<RecyclerView>(R.id.rv_auto_archive)
        rv_my_archive = findViewById<RecyclerView>(R.id.rv_my_archive)
        cl_game_paused = findViewById<ConstraintLayout>(R.id.cl_game_paused)
        cl_quick_read = findViewById<ConstraintLayout>(R.id.cl_quick_read)
        cl_quick_save = findViewById<ConstraintLayout>(R.id.cl_quick_save)
        cl_game_archive = findViewById<ConstraintLayout>(R.id.cl_game_archive)
        cl_vibrate_setting = findViewById<ConstraintLayout>(R.id.cl_vibrate_setting)
        cl_volume_setting = findViewById<ConstraintLayout>(R.id.cl_volume_setting)
        cl_screen_setting = findViewById<ConstraintLayout>(R.id.cl_screen_setting)
        cl_keyboard_setting = findViewById<ConstraintLayout>(R.id.cl_keyboard_setting)
        cl_game_reload = findViewById<ConstraintLayout>(R.id.cl_game_reload)
        cl_auto_save_tips = findViewById<ConstraintLayout>(R.id.cl_auto_save_tips)
        layout_screen_setting = findViewById<ConstraintLayout>(R.id.layout_screen_setting)

        tv_volume_setting = findViewById<TextView>(R.id.tv_volume_setting)
        tv_vibrate_setting = findViewById<TextView>(R.id.tv_vibrate_setting)
        iv_volume_setting = findViewById<ImageView>(R.id.iv_volume_setting)
        iv_vibrate_setting = findViewById<ImageView>(R.id.iv_vibrate_setting)
        iv_screen_close = findViewById<ImageView>(R.id.iv_screen_close)
        iv_screen_small = findViewById<ImageView>(R.id.iv_screen_small)
        iv_screen_original = findViewById<ImageView>(R.id.iv_screen_original)
        iv_screen_full = findViewById<ImageView>(R.id.iv_screen_full)
        tv_screen_small = findViewById<TextView>(R.id.tv_screen_small)
        tv_screen_original = findViewById<TextView>(R.id.tv_screen_original)
        tv_screen_full = findViewById<TextView>(R.id.tv_screen_full)
        cl_screen_full = findViewById<ConstraintLayout>(R.id.cl_screen_full)
        cl_screen_original = findViewById<ConstraintLayout>(R.id.cl_screen_original)
        cl_screen_small = findViewById<ConstraintLayout>(R.id.cl_screen_small)

        layout_joy_stick_setting = findViewById<ConstraintLayout>(R.id.layout_joy_stick_setting)
        cl_cross_rocker = findViewById<ConstraintLayout>(R.id.cl_cross_rocker)
        cl_classic_rocker = findViewById<ConstraintLayout>(R.id.cl_classic_rocker)
        iv_rocker_close = findViewById<ImageView>(R.id.iv_rocker_close)
        iv_cross_rocker = findViewById<ImageView>(R.id.iv_cross_rocker)
        tv_cross_rocker = findViewById<TextView>(R.id.tv_cross_rocker)
        iv_classic_rocker = findViewById<ImageView>(R.id.iv_classic_rocker)
        tv_classic_rocker = findViewById<TextView>(R.id.tv_classic_rocker)
        // Called right after the rocker views are found, because it changes them and the joystick
        // views bound above.
        updateRockerSelection()

        //页面归档MY初始化adapter
        myArchiveInfoAdapter = ArchiveInfoAdapter()
        rv_my_archive.run {
            this.adapter = myArchiveInfoAdapter
            this.layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false)
        }

        //添加回调逻辑
        myArchiveInfoAdapter.addOnItemChildClickListener(R.id.btn_save_archive, ArchiveItemListener(this, 0))
        // The my-archive list wires four child buttons and the auto list below wires only its read
        // button; each listener class is reused with a different integer for each button.
        myArchiveInfoAdapter.addOnItemChildClickListener(R.id.btn_read_archive, ArchiveRenameListener(this, 0))
        myArchiveInfoAdapter.addOnItemChildClickListener(R.id.btn_delete_archive, ArchiveItemListener(this, 1))
        myArchiveInfoAdapter.addOnItemChildClickListener(R.id.iv_edit_name, ArchiveRenameListener(this, 1))

        //页面归档AUTO初始化adapter
        autoArchiveInfoAdapter = ArchiveInfoAdapter()
        rv_auto_archive.run {
            this.adapter = autoArchiveInfoAdapter
            this.layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false)
        }
        autoArchiveInfoAdapter.addOnItemChildClickListener(R.id.btn_read_archive, ArchiveItemListener(this, 2))

        // storage must be set before GLRetroViewData below reads romFile and sramFile.
        storage = GamePaths.factory.getInstance(this)


        //设置摇杆模式
        joystick.showPointer = true
        // The stick starts inactive with its four values zeroed; the pointer task is posted, so it
        // runs on the UI thread once the pointer view is attached.
        joystick.active = false
        joystick.pointerView.post(StickPointerPostTask(10, joystick))
        joystick.setCircleSize(SizeUtils.dp2px(50.0F))
        joystick.values[0] = 0
        joystick.values[1] = 0
        joystick.values[2] = 0
        joystick.values[3] = 0
        joystick.callBack = JoystickCallbackHandler(this)

        //设置按键模式
        joystickDirectionKeys.eventArray[0] = KeyEvent.KEYCODE_DPAD_UP
        joystickDirectionKeys.eventArray[1] = KeyEvent.KEYCODE_DPAD_LEFT
        joystickDirectionKeys.eventArray[2] = KeyEvent.KEYCODE_DPAD_DOWN
        joystickDirectionKeys.eventArray[3] = KeyEvent.KEYCODE_DPAD_RIGHT

        joystickDirectionKeys.setOnRawAreaCallback(JoyStickDirectionHandler(this))

        retroViewUtils = RetroViewUtils(this)
        val data = GLRetroViewData(this).apply {
            // 设置核心
            coreFilePath = "libmgba_libretro_android.so"
            val gameInputStream = assets.open("dist/game.gba")
            // config_load_bytes selects how the ROM reaches the core: true reads the whole asset
            // into memory, and false copies it once to storage.romFile and passes that path. An
            // existing romFile is reused without comparing it to the asset.
            if (resources.getBoolean(R.bool.config_load_bytes)) {
                gameFileBytes = gameInputStream.use { it.readBytes() }
            } else {
                try {
                    if (!storage.romFile.exists()) {
                        FileOutputStream(storage.romFile).use { output ->
                            gameInputStream.copyTo(output)
                        }
                    }
                } catch (e: IOException) {
                    // A partly written copy is removed, so the next launch copies the ROM again.
                    storage.romFile.delete()
                    throw e
                } finally {
                    // The file-path branch closes the asset stream here, also when the copy
                    // fails; the bytes branch closes it through use.
                    gameInputStream.close()
                }
                gameFilePath = storage.romFile.absolutePath
            }
            // No core variables are set, and ShaderConfig.Sharp is the shader.
            variables = arrayOf()
            shader = ShaderConfig.Sharp
            // Save RAM written by an earlier run is handed to the core as saveRAMState; if there
            // is no sramFile, saveRAMState is not set.
            if (storage.sramFile.exists()) {
                FileInputStream(storage.sramFile).use { input ->
                    saveRAMState = input.readBytes()
                }
            }
        }
        // Everything below it uses retroView: the binder, the container, the screenshot listener
        // and the auto-save loop.
        retroView = GLRetroView(this, data)

        // Paired with RetroViewBinder.detach in onDestroy.
        RetroViewBinder.attach(retroView)

        // FrameListenerCoroutine and FrameRenderedCoroutine are constructed inside lifecycleScope,
        // so their work is tied to this activity and is cancelled when it is destroyed.
        lifecycleScope.launch {
            FrameListenerCoroutine(this@MainActivity)
        }

        lifecycleScope.launch {
            FrameRenderedCoroutine(this@MainActivity)
        }

        gameContainer = findViewById<FrameLayout>(R.id.gamecontainer)
        // The view fills the container in both directions and is centred horizontally.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        retroView.layoutParams = layoutParams
        gameContainer.addView(retroView)
        // Routes takeScreenShot results to gameScreenShot.
        retroView.setTakeScreenListener(this)

        // The click handlers come in two classes, MainButtonClickListener and MainClickListener,
        // each built with a small integer. The same integer appears in both classes on different
        // views, so the class and the number together select the action.
        gameContainer.setOnClickListener(MainButtonClickListener(this, 0))



        // Each face and shoulder button is bound to its Android gamepad key code, with L and R
        // mapped to L1 and R1.
        bindButtonKey(joyButtonL, KeyEvent.KEYCODE_BUTTON_L1)
        bindButtonKey(joyButtonR, KeyEvent.KEYCODE_BUTTON_R1)
        bindButtonKey(joyButtonA, KeyEvent.KEYCODE_BUTTON_A)
        bindButtonKey(joyButtonB, KeyEvent.KEYCODE_BUTTON_B)
        bindButtonKey(joyButtonX, KeyEvent.KEYCODE_BUTTON_X)
        bindButtonKey(joyButtonY, KeyEvent.KEYCODE_BUTTON_Y)
        bindButtonKey(joyButtonStart, KeyEvent.KEYCODE_BUTTON_START)
        bindButtonKey(joyButtonSelect, KeyEvent.KEYCODE_BUTTON_SELECT)
        iv_back.setOnClickListener(MainClickListener(this, 0))


        //弹窗设置
        btn_setting.setOnClickListener(MainButtonClickListener(this, 6))
        cl_save_archive.setOnClickListener(MainClickListener(this, 8))


        //页面存档切换
        btn_my_archive.setOnClickListener(MainButtonClickListener(this, 9))
        btn_auto_archive.setOnClickListener(MainClickListener(this, 9))


        //游戏控制按钮
        joyButtonSpeed.setOnClickListener(MainButtonClickListener(this, 10))
        cl_game_paused.setOnClickListener(MainClickListener(this, 10))
        cl_quick_read.setOnClickListener(MainButtonClickListener(this, 11))
        cl_quick_save.setOnClickListener(MainClickListener(this, 11))
        cl_game_archive.setOnClickListener(MainButtonClickListener(this, 12))


        cl_vibrate_setting.setOnClickListener(MainButtonClickListener(this, 1))
        cl_volume_setting.setOnClickListener(MainClickListener(this, 1))
        cl_screen_setting.setOnClickListener(MainButtonClickListener(this, 2))
        cl_game_reload.setOnClickListener(MainClickListener(this, 2))
        layout_screen_setting.setOnClickListener(MainButtonClickListener(this, 3))
        cl_screen_full.setOnClickListener(MainClickListener(this, 3))
        cl_screen_original.setOnClickListener(MainButtonClickListener(this, 4))
        cl_screen_small.setOnClickListener(MainClickListener(this, 4))

        iv_screen_close.setOnClickListener(MainButtonClickListener(this, 5))
        iv_rocker_close.setOnClickListener(MainClickListener(this, 5))

        cl_keyboard_setting.setOnClickListener(MainClickListener(this, 6))

        cl_cross_rocker.setOnClickListener(MainButtonClickListener(this, 7))
        cl_classic_rocker.setOnClickListener(MainClickListener(this, 7))

        layout_joy_stick_setting.setOnClickListener(MainButtonClickListener(this, 8))

        // Sets the vibrate label and icon from the saved preference before play starts.
        updateVibrateIcon()

        // Started on lifecycleScope, so, like the frame coroutines, it stops when the activity is
        // destroyed.
        lifecycleScope.launch {
            SendKeyEventJob(this@MainActivity).run()
        }

        //启动定时自动存档
        lifecycleScope.launch {
            // runAutoSave suspends inside its loop, so this coroutine lives until the activity
            // finishes or the scope is cancelled.
            runAutoSave()
        }


    }

    /**
     * Gives a 50 ms buzz only when the vibrateEnabled preference (default false) is on. cancel
     * stops any running vibration first, so each call starts a fresh 50 ms buzz. Android O and
     * later use a one-shot VibrationEffect at default amplitude; older versions use the duration
     * overload.
     */
    fun vibrateIfEnabled() {
        if (ArchiveStore.getBoolean("vibrateEnabled", false)) {
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrator.cancel()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                vibrator.vibrate(effect)
            } else {
                vibrator.vibrate(50)
            }
        }
    }

    /**
     * Controls are shown and emulation resumes even when the archive is null, has no path or fails
     * the FileUtils.isFileExists check. An empty state file is skipped, so the current game keeps running
     * unchanged.
     */
    fun loadArchive(archiveInfo: ArchiveInfo?) {
        showGameControls()
        archiveInfo?.let { info ->
            info.filePath?.let { filePath ->
                if (FileUtils.isFileExists(filePath)) {
                    // The whole state file is read into memory on the calling thread and is passed
                    // to unserializeState only if it has at least one byte.
                    val state = FileInputStream(File(filePath)).use { it.readBytes() }
                    if (state.isNotEmpty()) {
                        retroView.unserializeState(state)
                    }
                }
            }
        }
    }



    /**
     * Rocker mode 0 shows the cross-shaped direction keys and highlights the cross option; any
     * other value shows the analog joystick and highlights the classic option. In both cases
     * layout_game_control is made visible first.
     */
    fun updateRockerSelection() {
        ViewUtils.setVisible(layout_game_control, true)
        if (ArchiveStore.rockerMode() == 0) {
            tv_cross_rocker.setTextColor(resources.getColor(R.color.app_color_white))
            tv_classic_rocker.setTextColor(resources.getColor(R.color.app_color_9b))
            iv_cross_rocker.setImageResource(R.mipmap.icon_cross_rocker_click)
            iv_classic_rocker.setImageResource(R.mipmap.icon_classic_rocker)
            cl_cross_rocker.setBackgroundResource(R.drawable.rect_button_green)
            cl_classic_rocker.setBackgroundResource(R.drawable.rect_button_gray)
            ViewUtils.setVisible(joystick, false)
            ViewUtils.setVisible(joystickDirectionKeys, true)
        } else {
            ViewUtils.setVisible(joystick, true)
            ViewUtils.setVisible(joystickDirectionKeys, false)
            tv_cross_rocker.setTextColor(resources.getColor(R.color.app_color_9b))
            tv_classic_rocker.setTextColor(resources.getColor(R.color.app_color_white))
            iv_cross_rocker.setImageResource(R.mipmap.icon_cross_rocker)
            iv_classic_rocker.setImageResource(R.mipmap.icon_classic_rocker_click)
            cl_cross_rocker.setBackgroundResource(R.drawable.rect_button_gray)
            cl_classic_rocker.setBackgroundResource(R.drawable.rect_button_green)
        }
    }

    /**
     * Reads vibrateEnabled with the same false default as vibrateIfEnabled, so the label matches
     * what vibrateIfEnabled does.
     */
    fun updateVibrateIcon() {
        if (ArchiveStore.getBoolean("vibrateEnabled", false)) {
            tv_vibrate_setting.setText("震动开启");
            iv_vibrate_setting.setImageResource(R.mipmap.icon_vibrate_on)
        } else {
            tv_vibrate_setting.setText("震动关闭");
            iv_vibrate_setting.setImageResource(R.mipmap.icon_vibrate_off)
        }
    }

    /**
     * Applies the audioEnabled preference (default true) to retroView first, then picks the label
     * and icon from retroView.audioEnabled, so the shown state is read back from the view.
     */
    fun updateVolumeIcon() {
        retroView.audioEnabled = ArchiveStore.getBoolean("audioEnabled", true)
        if (retroView.audioEnabled) {
            tv_volume_setting.setText("声音开启");
            iv_volume_setting.setImageResource(R.mipmap.icon_volume_on)
        } else {
            tv_volume_setting.setText("声音关闭");
            iv_volume_setting.setImageResource(R.mipmap.icon_volume_off)
        }
    }

    /**
     * Fills a c4.n_2 object, where g is 280 dp converted to pixels, and an e4.a_2 object built
     * with this activity. The first is linked through c, y holds an ArchiveLoadCallback with this
     * activity and the chosen archive, and u is then called.
     */
    fun showLoadConfirm(archiveInfo: ArchiveInfo) {
        val popupConfig = c4.n_2().apply {
            o = true
            j = false
            k = false
            l = false
            p = true
            g = SizeUtils.dp2px(280.0F)
            n = true
        }

        e4.a_2(this).apply {
            D = "提示"
            E = "是否读取存档？"
            F = null
            G = "取消"
            H = "确定"
            y = ArchiveLoadCallback(this@MainActivity, archiveInfo)
            L = false
            c = popupConfig
            u()
        }
    }

    /**
     * The work is launched on lifecycleScope and switches to Dispatchers.IO for the file writes;
     * screenshotMode is read when the launched coroutine runs.
     */
    override fun gameScreenShot(bitmap: Bitmap) {
        lifecycleScope.launch {
            if (screenshotMode == 0) {
                // One timestamp names both files, so the image and the state of one auto save
                // share a key, for example 12345.jpg and 12345 in their two folders.
                val timestamp = System.currentTimeMillis()
                val imageFileName = "${storage.autoSaveImageFile}/${timestamp}.jpg"
                val stateFileName = "${storage.autoSaveStateFile}/${timestamp}"

                withContext(Dispatchers.IO) {
                    // Both folders are created on first use, before anything is written into them.
                    if (!storage.autoSaveImageFile.exists()) {
                        FileUtils.createOrExistsDir(storage.autoSaveImageFile)
                    }
                    if (!storage.autoSaveStateFile.exists()) {
                        FileUtils.createOrExistsDir(storage.autoSaveStateFile)
                    }
                    ImageUtils.save(bitmap, imageFileName, Bitmap.CompressFormat.JPEG)
                    retroViewUtils.saveStateFile(retroView, stateFileName)
                    // saveArchiveAsync launches its own coroutine, so this IO block does not wait
                    // for SaveArchiveJob, which runs with mode 0 and index 0.
                    saveArchiveAsync(0, 0, imageFileName, stateFileName)
                }
            } else {
                // Any other mode pauses: the settings layer replaces the game controls, and the
                // view is paused before the temporary image and state are written to the fixed
                // tempSave paths.
                withContext(Dispatchers.Main) {
                    ViewUtils.setVisible(layout_setting, true)
                    ViewUtils.setVisible(layout_game_control, false)
                    retroView.onPause()
                }
                withContext(Dispatchers.IO) {
                    ImageUtils.save(bitmap, storage.tempSaveImagePath, Bitmap.CompressFormat.JPEG)
                    retroViewUtils.saveStateFile(retroView, storage.tempSaveStatePath)
                }
            }
        }
    }

    override fun onDestroy() {
        // Detaches the view that was attached in onCreate, before the activity's own teardown.
        RetroViewBinder.detach(retroView)
        super.onDestroy()
    }

    override fun onPause() {

        // State is saved only while pausedStateView reports true; otherwise leaving the app saves
        // nothing here.
        if (pausedStateView.value) {
            retroViewUtils!!.saveState(retroView)
        }
        super.onPause()
    }

    /**
     * Closes the screen, joystick, settings and archive layers, shows the pad and resumes
     * emulation. It also clears isPaused, so a waiting runAutoSave can continue.
     */
    fun showGameControls() {
        ViewUtils.setVisible(layout_screen_setting, false)
        ViewUtils.setVisible(layout_joy_stick_setting, false)
        ViewUtils.setVisible(layout_setting, false)
        ViewUtils.setVisible(layout_save_archive, false)
        ViewUtils.setVisible(layout_game_control, true)
        retroView.onResume()
        updateRockerSelection()
        isPaused = false;
    }



    /**
     * Stores the key code on the view under keyTagId and attaches the shared buttonTouchListener,
     * so one listener serves every button and each key code travels with its view.
     */
    fun bindButtonKey(button: JoyStickButtonView, keyCode: Int) {
        button.setTag(keyTagId, keyCode)
        button.setOnTouchListener(buttonTouchListener)
    }

    // 在协程中保存存档
    fun saveArchiveAsync(
        mode: Int = 0,
        index: Int = -1,
        imageFileName: String = "",
        stateFileName: String = "",
    ) {
        // Launched on lifecycleScope, so callers return at once and the job is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            SaveArchiveJob(imageFileName, stateFileName, this@MainActivity, index, mode).run()
        }
    }

    // 自动存档协程

    suspend fun runAutoSave() {

        // Loops until the activity is finishing. Each round first waits 300000 ms, so the first
        // auto save comes five minutes after onCreate.
        while (!isFinishing) {
            delay(300000) // 5分钟间隔
            try {
                //暂停模式启动不允许启动存档中存
                while (isPaused) {
                    delay(1000)
                }
                if (!isDestroyed) {
                    // screenshotMode is set to 0 right before the request, so gameScreenShot
                    // stores an auto archive instead of the pause files.
                    screenshotMode = 0;
                    retroView.takeScreenShot()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtils.log(Log.ERROR, "AutoSaveArchive", "发生错误: ${e.message}")
            }
        }
    }


}
