/*
 * Turns presses on on-screen gamepad buttons into GamepadEvent entries on MainActivity's
 * pendingEvents queue, taking the button code from each view's tag. A press marks the view
 * pressed, calls vibrateIfEnabled and queues a down event. A release or a cancel clears the
 * pressed state and queues an up event.
 */
package app.emulator.tasks;

import android.view.MotionEvent;
import android.view.View;

import com.calsara.games.MainActivity;
import model.GamepadEvent;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.jvm.internal.Intrinsics;

public final class GamepadTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        // The tag stored under keyTagId must print as a decimal integer, for example "5";
        // otherwise parseInt throws NumberFormatException, and a missing tag fails on toString.
        int parseInt = Integer.parseInt(view.getTag(this.activity.keyTagId).toString());
        int action = event.getAction();
        ConcurrentLinkedQueue<GamepadEvent> pendingEvents = this.activity.pendingEvents;
        GamepadEvent gamepadEvent;
        // Only down, up and cancel (queued as up) queue events. getAction() is unmasked, so moves
        // and secondary-pointer codes are consumed silently.
        if (action == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
            this.activity.vibrateIfEnabled();
            gamepadEvent = new GamepadEvent(event.getAction(), parseInt, 12);
        } else {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return true;
            }
            view.setPressed(false);
            gamepadEvent = new GamepadEvent(MotionEvent.ACTION_UP, parseInt, 12);
        }
        pendingEvents.add(gamepadEvent);
        return true;
    }

    public GamepadTouchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
