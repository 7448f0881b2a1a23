/*
 * Forwards the analog joystick's position to the emulator view. The Kotlin five-argument callback
 * vibrates when the stick reports a press and logs the coordinates. When both x and y are present,
 * it hands them with the activity's GLRetroView to RetroViewUtils.sendMotionEvent.
 */
package app.emulator.tasks;

import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;

import com.calsara.games.MainActivity;
import com.swordfish.libretrodroid.GLRetroView;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import retro.RetroViewUtils;

public final class JoystickCallbackHandler extends Lambda<Unit> implements Function5<View, Boolean, Boolean, Float, Float, Unit> {
    public final MainActivity activity;

    @Override // kotlin.jvm.functions.Function5
    public final Unit invoke(View view, Boolean pressed, Boolean moving, Float x, Float y) {
        boolean isPressed = pressed;
        moving.booleanValue();
        Intrinsics.checkNotNullParameter(view, "v");
        LogUtils.log(Log.DEBUG, "test", "callBack x: " + x + "  y: " + y);
        MainActivity mainActivity = this.activity;
        if (isPressed) {
            mainActivity.vibrateIfEnabled();
        }
        // If either coordinate is null, no motion event is sent, although vibration may already
        // have happened.
        if (x != null) {
            if (y != null) {
                RetroViewUtils retroViewUtils = mainActivity.retroViewUtils;
                // Both activity fields are checked only when coordinates exist, so an unset field
                // throws only on a call that carries both x and y.
                if (retroViewUtils == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("retroViewUtils");
                    throw null;
                }
                GLRetroView retroView = mainActivity.retroView;
                if (retroView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("retroView");
                    throw null;
                }
                retroViewUtils.sendMotionEvent(retroView, 0, x, y);
            }
        }
        return Unit.INSTANCE;
    }

    public JoystickCallbackHandler(MainActivity mainActivity) {
        // Arity 5, matching Function5.
        super(5);
        this.activity = mainActivity;
    }
}
