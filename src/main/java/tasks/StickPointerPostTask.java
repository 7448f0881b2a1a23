/*
 * Converts dp to pixels with SizeUtils and writes that value into both the width and the height of
 * the pointer's current layout params. It then sets the params back so the pointer is laid out
 * again.
 */
package tasks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.calsara.games.jostick.JoystickView;

/**
 * Sizes the stick's pointer to dp square and hides it until the stick moves.
 */
public final class StickPointerPostTask implements Runnable {
    private final int dp;
    private final JoystickView joystick;

    public StickPointerPostTask(int dp, JoystickView joystick) {
        this.dp = dp;
        this.joystick = joystick;
    }

    @Override
    public void run() {
        ImageView pointer = joystick.getPointerView();
        ViewGroup.LayoutParams params = pointer.getLayoutParams();
        params.width = SizeUtils.dp2px(dp);
        params.height = params.width;
        pointer.setLayoutParams(params);
        // INVISIBLE, unlike GONE, keeps the pointer's space in the layout.
        pointer.setVisibility(View.INVISIBLE);
    }
}
