/*
 * Turns touches on the on-screen direction pad into gamepad key events. As a Kotlin three-argument
 * callback it receives the view, an area code and an action. It logs both numbers, asks the
 * activity to vibrate, then appends a GamepadEvent for the matching d-pad key code to the
 * activity's pendingEvents queue, passing the action through unchanged.
 */
package app.emulator.tasks;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;

import com.calsara.games.MainActivity;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import model.GamepadEvent;

public final class JoyStickDirectionHandler extends Lambda<Unit> implements Function3<View, Integer, Integer, Unit> {
    public final MainActivity activity;

    @Override // kotlin.jvm.functions.Function3
    public final Unit invoke(View view, Integer area, Integer action) {
        View v = view;
        // Area codes act as direction bits: 2 up, 4 right, 8 down, 16 left. A diagonal is the sum
        // of two of them, so 6 = 2 + 4 gives up-right and 24 = 8 + 16 gives down-left.
        int areaState = area.intValue();
        int motionEvent = action.intValue();
        Intrinsics.checkNotNullParameter(v, "v");
        LogUtils.log(Log.DEBUG, "test", "initJoyStickDirectionKeyView: areaState: " + areaState + " motionEvent: " + motionEvent + " ");
        MainActivity mainActivity = this.activity;
        // Vibration is requested on every touch, before the area is checked, so even an area that
        // matches no case still vibrates.
        mainActivity.vibrateIfEnabled();
        // A ConcurrentLinkedQueue, so events can be added here while other threads use the same
        // queue.
        ConcurrentLinkedQueue<GamepadEvent> queue = mainActivity.pendingEvents;
        // Maps the touched direction area to a key code
        switch (areaState) {
            // Codes that are not listed, such as 0 or 10 (up plus down), fall out of the switch
            // without adding any event.
            case 2:
                queue.add(new GamepadEvent(motionEvent, KeyEvent.KEYCODE_DPAD_UP, 12));
                break;
            case 4:
                queue.add(new GamepadEvent(motionEvent, KeyEvent.KEYCODE_DPAD_RIGHT, 12));
                break;
            case 6:
                queue.add(new GamepadEvent(motionEvent, KeyEvent.KEYCODE_DPAD_UP_RIGHT, 12));
                break;
            case 8:
                queue.add(new GamepadEvent(motionEvent, KeyEvent.KEYCODE_DPAD_DOWN, 12));
                break;
            case 12:
                queue.add(new GamepadEvent(motionEvent, KeyEvent.KEYCODE_DPAD_DOWN_RIGHT, 12));
                break;
            case 16:
                queue.add(new GamepadEvent(motionEvent, KeyEvent.KEYCODE_DPAD_LEFT, 12));
                break;
            case 18:
                queue.add(new GamepadEvent(motionEvent, KeyEvent.KEYCODE_DPAD_UP_LEFT, 12));
                break;
            case 24:
                queue.add(new GamepadEvent(motionEvent, KeyEvent.KEYCODE_DPAD_DOWN_LEFT, 12));
                break;
        }
        return Unit.INSTANCE;
    }

    public JoyStickDirectionHandler(MainActivity mainActivity) {
        // Arity 3 for Kotlin's Lambda base, matching Function3.
        super(3);
        this.activity = mainActivity;
    }
}
