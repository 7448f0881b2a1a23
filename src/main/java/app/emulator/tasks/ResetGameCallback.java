/*
 * Callback handed to the reload dialog in MainClickListener case 2; its a() shows the game
 * controls and then resets retroView.
 */
package app.emulator.tasks;

import kotlin.jvm.internal.Intrinsics;
import com.calsara.games.MainActivity;
import com.swordfish.libretrodroid.GLRetroView;

public final class ResetGameCallback implements f4.b_2 {
    public final MainActivity activity;

    @Override
    public final void a() {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // Controls are shown first, so an unset retroView still leaves them visible when the
        // exception is thrown.
        mainActivity.showGameControls();
        GLRetroView gLRetroView = mainActivity.retroView;
        if (gLRetroView != null) {
            gLRetroView.reset();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("retroView");
            throw null;
        }
    }

    public ResetGameCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
