/*
 * Maps taps on MainActivity's controls to changes on that activity: hiding or showing panels,
 * flipping the stored audio flag, writing the rocker mode, switching the screen-size option and
 * the archive tab, opening a reload confirmation, and starting saves through saveArchiveAsync.
 * Each click reads the activity's fields at that moment, so the views and storage a case uses must
 * be set before the click. If a field is still unset, UninitializedPropertyAccessException is
 * thrown where it is reached, after the earlier steps of that case have already taken effect.
 * ArchiveStore holds the values cases 1 and 7 change.
 */
package app.emulator.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.calsara.games.GamePaths;
import com.calsara.games.MainActivity;
import com.calsara2.msaet.R;
import com.swordfish.libretrodroid.AspectRatioGLSurfaceView;
import kotlin.jvm.internal.Intrinsics;
import util.ArchiveStore;
import util.ViewUtils;

/**
 * Handles several MainActivity clicks. actionId is fixed at construction and picks the branch. Ids
 * 0 to 10 each have their own case. Any other id falls to the default, which saves like case 8 but
 * passes 2 instead of 1 as the second argument.
 */
public final class MainClickListener implements View.OnClickListener {
    /**
     * Set by the constructor and never changed, so each instance serves a single control even when
     * several instances share one activity.
     */
    public final int actionId;
    /**
     * The activity whose views, storage and methods each case uses; its fields are read at click
     * time, not copied here, so views assigned after construction are still seen.
     */
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        // Each case ends in a return or a throw, so no case falls through into the next.
        switch (actionId) {
            case 0:
                // Every case starts with this check, which throws NullPointerException when the
                // activity given to the constructor was null, before any view is touched.
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Case 0 only hides the save-archive layout; it writes nothing to ArchiveStore and
                // starts no save.
                ConstraintLayout constraintLayout = this.activity.layout_save_archive;
                // The throw null after the call is never reached, because
                // throwUninitializedPropertyAccessException always throws.
                if (constraintLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout_save_archive");
                    throw null;
                }
                ViewUtils.setVisible(constraintLayout, false);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Inverts the stored audioEnabled flag (unset counts as true, as MainActivity shows
                // it), then lets the activity apply it. Each tap flips it once, so two quick taps
                // leave it where it began.
                ArchiveStore.put("audioEnabled", !ArchiveStore.store.decodeBool("audioEnabled", true));
                this.activity.updateVolumeIcon();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Popup settings for the reload prompt. The width is 280 passed through
                // SizeUtils.dp2px, the same as the delete prompt in ArchiveItemListener.
                c4.n_2 popupConfig = new c4.n_2();
                popupConfig.o = true;
                popupConfig.j = Boolean.FALSE;
                popupConfig.k = Boolean.FALSE;
                popupConfig.l = Boolean.FALSE;
                popupConfig.p = true;
                popupConfig.g = SizeUtils.dp2px(280.0f);
                popupConfig.n = true;
                // The reset itself waits in ResetGameCallback; this case only builds the dialog
                // with that callback and calls u() on it.
                ResetGameCallback resetGameCallback = new ResetGameCallback(this.activity);
                e4.a_2 confirmDialog = new e4.a_2(this.activity);
                // Same heading and button labels as the delete prompt in ArchiveItemListener, with
                // the question changed to whether to reload the game.
                confirmDialog.D = "提示";
                confirmDialog.E = "是否重新加载游戏？";
                confirmDialog.F = null;
                confirmDialog.G = "取消";
                confirmDialog.H = "确定";
                confirmDialog.y = resetGameCallback;
                confirmDialog.L = false;
                confirmDialog.c = popupConfig;
                confirmDialog.u();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Case 3 selects the full-screen option: the full label turns white while original
                // and small turn colour 9b. Each field is checked just before its use, so if one
                // is unset, the views changed before it keep their new look when the exception is
                // thrown.
                TextView textView = this.activity.tv_screen_full;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tv_screen_full");
                    throw null;
                }
                textView.setTextColor(this.activity.getResources().getColor(R.color.app_color_white));
                TextView textView2 = this.activity.tv_screen_original;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tv_screen_original");
                    throw null;
                }
                textView2.setTextColor(this.activity.getResources().getColor(R.color.app_color_9b));
                TextView textView3 = this.activity.tv_screen_small;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tv_screen_small");
                    throw null;
                }
                textView3.setTextColor(this.activity.getResources().getColor(R.color.app_color_9b));
                // Icons follow the text: only the full option gets its _click mipmap, and the
                // other two get their plain images.
                ImageView imageView = this.activity.iv_screen_full;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iv_screen_full");
                    throw null;
                }
                imageView.setImageResource(R.mipmap.icon_screen_full_click);
                ImageView imageView2 = this.activity.iv_screen_original;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iv_screen_original");
                    throw null;
                }
                imageView2.setImageResource(R.mipmap.icon_screen_original);
                ImageView imageView3 = this.activity.iv_screen_small;
                if (imageView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iv_screen_small");
                    throw null;
                }
                imageView3.setImageResource(R.mipmap.icon_screen_small);
                View view2 = this.activity.cl_screen_full;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cl_screen_full");
                    throw null;
                }
                view2.setBackgroundResource(R.drawable.rect_button_green);
                View view3 = this.activity.cl_screen_original;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cl_screen_original");
                    throw null;
                }
                view3.setBackgroundResource(R.drawable.rect_button_gray);
                View view4 = this.activity.cl_screen_small;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cl_screen_small");
                    throw null;
                }
                view4.setBackgroundResource(R.drawable.rect_button_gray);
                // The screen view is switched last, with resize mode 3 where case 4 uses 4; if
                // retroView is unset, all the highlights have already changed and only the mode
                // stays as it was.
                AspectRatioGLSurfaceView aspectRatioGLSurfaceView = this.activity.retroView;
                if (aspectRatioGLSurfaceView != null) {
                    aspectRatioGLSurfaceView.setResizeMode(3);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("retroView");
                    throw null;
                }
            case 4:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Case 4 mirrors case 3 for the small option: small is drawn white, with its
                // clicked icon and a green background, and full and original are drawn gray.
                // Neither case gives the original option the white, clicked or green look.
                TextView textView4 = this.activity.tv_screen_full;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tv_screen_full");
                    throw null;
                }
                textView4.setTextColor(this.activity.getResources().getColor(R.color.app_color_9b));
                TextView textView5 = this.activity.tv_screen_original;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tv_screen_original");
                    throw null;
                }
                textView5.setTextColor(this.activity.getResources().getColor(R.color.app_color_9b));
                TextView textView6 = this.activity.tv_screen_small;
                if (textView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tv_screen_small");
                    throw null;
                }
                textView6.setTextColor(this.activity.getResources().getColor(R.color.app_color_white));
                ImageView imageView4 = this.activity.iv_screen_full;
                if (imageView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iv_screen_full");
                    throw null;
                }
                imageView4.setImageResource(R.mipmap.icon_screen_full);
                ImageView imageView5 = this.activity.iv_screen_original;
                if (imageView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iv_screen_original");
                    throw null;
                }
                imageView5.setImageResource(R.mipmap.icon_screen_original);
                ImageView imageView6 = this.activity.iv_screen_small;
                if (imageView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iv_screen_small");
                    throw null;
                }
                imageView6.setImageResource(R.mipmap.icon_screen_small_click);
                // Backgrounds follow case 3 with green and gray swapped between full and small.
                View view5 = this.activity.cl_screen_full;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cl_screen_full");
                    throw null;
                }
                view5.setBackgroundResource(R.drawable.rect_button_gray);
                View view6 = this.activity.cl_screen_original;
                if (view6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cl_screen_original");
                    throw null;
                }
                view6.setBackgroundResource(R.drawable.rect_button_gray);
                View view7 = this.activity.cl_screen_small;
                if (view7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cl_screen_small");
                    throw null;
                }
                view7.setBackgroundResource(R.drawable.rect_button_green);
                AspectRatioGLSurfaceView aspectRatioGLSurfaceView2 = this.activity.retroView;
                if (aspectRatioGLSurfaceView2 != null) {
                    aspectRatioGLSurfaceView2.setResizeMode(4);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("retroView");
                    throw null;
                }
            case 5:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Cases 5 and 10 behave the same: each only calls showGameControls, so two
                // controls can share that behaviour under different ids.
                this.activity.showGameControls();
                return;
            case 6:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Case 6 makes the joystick settings layout visible, hides the settings panel and
                // makes the game control layout visible, in that order.
                ConstraintLayout constraintLayout2 = this.activity.layout_joy_stick_setting;
                if (constraintLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout_joy_stick_setting");
                    throw null;
                }
                ViewUtils.setVisible(constraintLayout2, true);
                ConstraintLayout constraintLayout3 = this.activity.layout_setting;
                if (constraintLayout3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout_setting");
                    throw null;
                }
                ViewUtils.setVisible(constraintLayout3, false);
                ConstraintLayout constraintLayout4 = this.activity.layout_game_control;
                if (constraintLayout4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout_game_control");
                    throw null;
                }
                ViewUtils.setVisible(constraintLayout4, true);
                return;
            case 7:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Stores rocker mode 1 before calling updateRockerSelection, so the refresh runs
                // with the new value already in ArchiveStore; no case in this listener writes any
                // other mode.
                ArchiveStore.put("rockerMode", 1);
                this.activity.updateRockerSelection();
                return;
            case 8:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                MainActivity mainActivity = this.activity;
                GamePaths gamePaths = mainActivity.storage;
                if (gamePaths != null) {
                    // Saves to the temp image and state paths. This case and the default differ
                    // only in the second argument (1 here, 2 there). Fails if storage has not been
                    // set.
                    mainActivity.saveArchiveAsync(0, 1, gamePaths.tempSaveImagePath, gamePaths.tempSaveStatePath);
                    return;
                } else {
                    // Without storage there are no temp paths to pass, so no save starts and the
                    // click ends in UninitializedPropertyAccessException.
                    Intrinsics.throwUninitializedPropertyAccessException("storage");
                    throw null;
                }
            case 9:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Switches the archive panel to the auto-save tab. It hides the user list and save
                // panel, shows the auto list and its tips, and swaps text colour and background
                // between the two tab buttons. btn_my_archive is read twice, once as a text view and
                // once as a plain view.
                TextView textView7 = this.activity.btn_my_archive;
                if (textView7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btn_my_archive");
                    throw null;
                }
                // Text colours change first: the my-archive button goes to colour 9b and the
                // auto-archive button to white, matching the gray and green backgrounds set at the
                // end.
                textView7.setTextColor(this.activity.getResources().getColor(R.color.app_color_9b));
                TextView textView8 = this.activity.btn_auto_archive;
                if (textView8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btn_auto_archive");
                    throw null;
                }
                textView8.setTextColor(this.activity.getResources().getColor(R.color.app_color_white));
                // Hides rv_my_archive and cl_save_archive before showing rv_auto_archive and
                // cl_auto_save_tips, so the save panel is hidden on this tab.
                RecyclerView recyclerView = this.activity.rv_my_archive;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rv_my_archive");
                    throw null;
                }
                ViewUtils.setVisible(recyclerView, false);
                ConstraintLayout constraintLayout5 = this.activity.cl_save_archive;
                if (constraintLayout5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cl_save_archive");
                    throw null;
                }
                ViewUtils.setVisible(constraintLayout5, false);
                RecyclerView recyclerView2 = this.activity.rv_auto_archive;
                if (recyclerView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rv_auto_archive");
                    throw null;
                }
                ViewUtils.setVisible(recyclerView2, true);
                ConstraintLayout constraintLayout6 = this.activity.cl_auto_save_tips;
                if (constraintLayout6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cl_auto_save_tips");
                    throw null;
                }
                ViewUtils.setVisible(constraintLayout6, true);
                // Backgrounds are swapped last, so if btn_auto_archive is unset here, both lists
                // and both text colours have already been switched when the exception is thrown.
                View view8 = this.activity.btn_my_archive;
                if (view8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btn_my_archive");
                    throw null;
                }
                view8.setBackgroundResource(R.drawable.rect_button_gray);
                View view9 = this.activity.btn_auto_archive;
                if (view9 != null) {
                    view9.setBackgroundResource(R.drawable.rect_button_green);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btn_auto_archive");
                    throw null;
                }
            case 10:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.showGameControls();
                return;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                MainActivity mainActivity2 = this.activity;
                GamePaths gamePaths2 = mainActivity2.storage;
                if (gamePaths2 != null) {
                    // Passes the same temp image and state paths and the same first argument 0 as
                    // case 8, so the two cases reach saveArchiveAsync differing only in the second
                    // argument.
                    mainActivity2.saveArchiveAsync(0, 2, gamePaths2.tempSaveImagePath, gamePaths2.tempSaveStatePath);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("storage");
                    throw null;
                }
        }
    }

    /**
     * Any int is accepted without a range check; for example, 12 and -1 both run the default save
     * branch.
     */
    public MainClickListener(MainActivity mainActivity, int i2) {
        this.actionId = i2;
        this.activity = mainActivity;
    }
}
