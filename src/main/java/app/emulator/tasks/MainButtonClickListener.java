/*
 * Handles clicks for many buttons of the emulator screen with one listener class. The action id
 * given to the constructor selects one branch of onClick, and every branch works on the
 * MainActivity passed with it. Branches change the activity's views and fields, write settings to
 * ArchiveStore, or drive the GLRetroView (screenshot, resize, frame speed). Others read the saved
 * archive lists, kept as JSON strings in the MMKV store and rebuilt with Gson through
 * ArchiveInfoListType. Any activity view or adapter a branch uses must be set before the click, or
 * it throws UninitializedPropertyAccessException and the earlier changes of that branch remain.
 */
package app.emulator.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calsara.games.MainActivity;
import com.calsara.games.jostick.JoyStickButtonView;
import com.calsara2.msaet.R;
import com.swordfish.libretrodroid.AspectRatioGLSurfaceView;
import com.swordfish.libretrodroid.GLRetroView;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;

import adapters.ArchiveInfoAdapter;
import kotlin.jvm.internal.Intrinsics;
import model.ArchiveInfo;
import util.ArchiveStore;
import util.ViewUtils;

public final class MainButtonClickListener implements View.OnClickListener {
    /**
     * Fixed when the listener is built, so each instance always runs the same branch. Ids 0, 3, 5
     * and 8 only call showGameControls. Any id outside 0 to 11 falls into the default branch,
     * which opens the save-archive panel.
     */
    public final int actionId;
    /**
     * Target of every branch; apart from the action id, the listener keeps no state of its own.
     */
    public final MainActivity activity;

    public MainButtonClickListener(MainActivity mainActivity, int i) {
        this.actionId = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // No branch falls through: each one ends in a return or a throw.
        switch (this.actionId) {
            case 0: {
                MainActivity activity = this.activity;
                // Throws NullPointerException if the listener was built with a null activity; the
                // same guard opens every branch.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showGameControls();
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // An unset flag counts as false, as MainActivity shows it, so the first tap ever
                // stores true. The value is written to the store before the icon is refreshed.
                ArchiveStore.put("vibrateEnabled", !ArchiveStore.store.decodeBool("vibrateEnabled", false));
                activity.updateVibrateIcon();
                return;
            }
            case 2: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The screen settings layout is shown before layout_setting is checked. If
                // layout_setting is unset, the screen settings stay visible when the exception is
                // thrown. When both exist, the screen panel replaces the general settings panel.
                View screenSettingLayout = activity.layout_screen_setting;
                if (screenSettingLayout != null) {
                    ViewUtils.setVisible(screenSettingLayout, true);
                    View settingLayout = activity.layout_setting;
                    if (settingLayout != null) {
                        ViewUtils.setVisible(settingLayout, false);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("layout_setting");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("layout_screen_setting");
                    throw null;
                }
            }
            case 3: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showGameControls();
                return;
            }
            case 4: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView fullText = activity.tv_screen_full;
                if (fullText != null) {
                    // Selects original size. The original option gets white text, its click icon
                    // and a green background, while full and small get the gray text colour, their
                    // plain icons and gray backgrounds. Each view is checked only just before it
                    // is used, so an unset one stops the chain after the earlier styling has
                    // already changed.
                    fullText.setTextColor(activity.getResources().getColor(R.color.app_color_9b));
                    TextView originalText = activity.tv_screen_original;
                    if (originalText != null) {
                        originalText.setTextColor(activity.getResources().getColor(R.color.app_color_white));
                        TextView smallText = activity.tv_screen_small;
                        if (smallText != null) {
                            smallText.setTextColor(activity.getResources().getColor(R.color.app_color_9b));
                            ImageView fullIcon = activity.iv_screen_full;
                            if (fullIcon != null) {
                                fullIcon.setImageResource(R.mipmap.icon_screen_full);
                                ImageView originalIcon = activity.iv_screen_original;
                                if (originalIcon != null) {
                                    originalIcon.setImageResource(R.mipmap.icon_screen_original_click);
                                    ImageView smallIcon = activity.iv_screen_small;
                                    if (smallIcon != null) {
                                        smallIcon.setImageResource(R.mipmap.icon_screen_small);
                                        View fullButton = activity.cl_screen_full;
                                        if (fullButton != null) {
                                            fullButton.setBackgroundResource(R.drawable.rect_button_gray);
                                            View originalButton = activity.cl_screen_original;
                                            if (originalButton != null) {
                                                originalButton.setBackgroundResource(R.drawable.rect_button_green);
                                                View smallButton = activity.cl_screen_small;
                                                if (smallButton != null) {
                                                    smallButton.setBackgroundResource(R.drawable.rect_button_gray);
                                                    AspectRatioGLSurfaceView aspectRatioGLSurfaceView = activity.retroView;
                                                    if (aspectRatioGLSurfaceView != null) {
                                                        // The resize mode is applied last, after all nine
                                                        // option views are styled, so an unset retroView
                                                        // leaves the options restyled without resizing the
                                                        // picture.
                                                        aspectRatioGLSurfaceView.setResizeMode(0);
                                                        return;
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("retroView");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("cl_screen_small");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("cl_screen_original");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("cl_screen_full");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("iv_screen_small");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("iv_screen_original");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("iv_screen_full");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tv_screen_small");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tv_screen_original");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tv_screen_full");
                    throw null;
                }
            }
            case 5: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showGameControls();
                return;
            }
            case 6: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Both flags are set before the screenshot is requested, so they already hold when
                // takeScreenShot runs. If retroView is unset, they stay set even though no
                // screenshot is asked for.
                activity.isPaused = true;
                activity.screenshotMode = 1;
                GLRetroView retroView = activity.retroView;
                if (retroView != null) {
                    // The listener does not wait for or use the screenshot itself; it returns
                    // right after the request.
                    retroView.takeScreenShot();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("retroView");
                    throw null;
                }
            }
            case 7: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Stores the rocker mode first and refreshes the selection afterwards, the same
                // write-then-refresh order as the vibrate toggle.
                ArchiveStore.put("rockerMode", 0);
                activity.updateRockerSelection();
                return;
            }
            case 8: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showGameControls();
                return;
            }
            case 9: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView myArchiveButton = activity.btn_my_archive;
                if (myArchiveButton != null) {
                    // Selects the my-archive tab. My-archive text turns white and its background
                    // green, and the auto-archive button goes gray. The my-archive list and save
                    // area are shown, and the auto-archive list and its tips are hidden.
                    myArchiveButton.setTextColor(activity.getResources().getColor(R.color.app_color_white));
                    TextView autoArchiveButton = activity.btn_auto_archive;
                    if (autoArchiveButton != null) {
                        autoArchiveButton.setTextColor(activity.getResources().getColor(R.color.app_color_9b));
                        RecyclerView myArchiveList = activity.rv_my_archive;
                        if (myArchiveList != null) {
                            ViewUtils.setVisible(myArchiveList, true);
                            ConstraintLayout saveArchiveLayout = activity.cl_save_archive;
                            if (saveArchiveLayout != null) {
                                ViewUtils.setVisible(saveArchiveLayout, true);
                                RecyclerView autoArchiveList = activity.rv_auto_archive;
                                if (autoArchiveList != null) {
                                    ViewUtils.setVisible(autoArchiveList, false);
                                    ConstraintLayout autoSaveTips = activity.cl_auto_save_tips;
                                    if (autoSaveTips != null) {
                                        ViewUtils.setVisible(autoSaveTips, false);
                                        // btn_my_archive and btn_auto_archive are read a second
                                        // time as plain Views to set their backgrounds, so each is
                                        // checked twice in this branch.
                                        View myArchiveBackground = activity.btn_my_archive;
                                        if (myArchiveBackground != null) {
                                            myArchiveBackground.setBackgroundResource(R.drawable.rect_button_green);
                                            View autoArchiveBackground = activity.btn_auto_archive;
                                            if (autoArchiveBackground != null) {
                                                autoArchiveBackground.setBackgroundResource(R.drawable.rect_button_gray);
                                                return;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("btn_auto_archive");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("btn_my_archive");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("cl_auto_save_tips");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("rv_auto_archive");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("cl_save_archive");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("rv_my_archive");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("btn_auto_archive");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btn_my_archive");
                    throw null;
                }
            }
            case 10: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The current speed is read first, so an unset retroView throws before any speed
                // or label changes.
                GLRetroView retroView = activity.retroView;
                if (retroView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("retroView");
                    throw null;
                }
                // Doubles the emulation speed up to 8x, then wraps back to normal speed
                if (retroView.getFrameSpeed() < 8) {
                    // retroView is read again from the activity for each use rather than reusing
                    // the checked local, and each read has its own check.
                    GLRetroView doubledView = activity.retroView;
                    if (doubledView != null) {
                        doubledView.setFrameSpeed(doubledView.getFrameSpeed() * 2);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("retroView");
                        throw null;
                    }
                } else {
                    GLRetroView resetView = activity.retroView;
                    if (resetView != null) {
                        // Any speed of 8 or more resets to 1, not only exactly 8.
                        resetView.setFrameSpeed(1);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("retroView");
                        throw null;
                    }
                }
                GLRetroView updatedView = activity.retroView;
                if (updatedView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("retroView");
                    throw null;
                } else if (updatedView.getFrameSpeed() != 1) {
                    JoyStickButtonView speedButton = activity.joyButtonSpeed;
                    if (speedButton != null) {
                        StringBuilder sb = new StringBuilder();
                        GLRetroView speedSource = activity.retroView;
                        if (speedSource != null) {
                            sb.append(speedSource.getFrameSpeed());
                            // A char is appended, so exactly one character follows the number.
                            sb.append('倍');
                            speedButton.setText(sb.toString());
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("retroView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("joyButtonSpeed");
                    throw null;
                } else {
                    JoyStickButtonView speedButton = activity.joyButtonSpeed;
                    if (speedButton != null) {
                        // At speed 1 a fixed text replaces the number, so normal speed is never
                        // labelled with 1.
                        speedButton.setText("加速");
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("joyButtonSpeed");
                        throw null;
                    }
                }
            }
            case 11: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Controls are shown before the store is read, so they appear even when no quick
                // save is found.
                activity.showGameControls();
                // Starts empty and is replaced only when parsing succeeds.
                ArrayList arrayList = new ArrayList();
                MMKV mmkv = ArchiveStore.store;
                // A missing key skips parsing and leaves the list empty.
                String string = mmkv.getString("myArchiveInfoList", null);
                if (string != null) {
                    try {
                        Gson gson = new Gson();
                        Type type = new ArchiveInfoListType().getType();
                        Intrinsics.checkNotNullExpressionValue(type, "getType(...)");
                        Object fromJson = gson.fromJson(string, type);
                        Intrinsics.checkNotNull(fromJson);
                        arrayList = (ArrayList) fromJson;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only a quick save (type 2) at the head of the list can be loaded
                if (!arrayList.isEmpty() && ((ArchiveInfo) arrayList.get(0)).type == 2) {
                    // Only index 0 is used; the parsed ArchiveInfo object itself is passed to
                    // loadArchive.
                    activity.loadArchive((ArchiveInfo) arrayList.get(0));
                    return;
                }
                // Shown when the list is empty or its first entry's type is not 2. Later entries
                // are never examined, even if one of them has type 2.
                Toast.makeText(activity, "暂无快速存档", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Opens the save-archive panel and loads both stored lists into their adapters.
                // The panel is made visible before any parsing, so it opens even when the stored
                // data is missing or unreadable.
                View saveArchiveLayout = activity.layout_save_archive;
                if (saveArchiveLayout != null) {
                    ViewUtils.setVisible(saveArchiveLayout, true);
                    ArrayList myArchives;
                    // Parsed as in the quick-load branch. Here both a missing key and a failed
                    // parse give a fresh empty list.
                    String myJson = ArchiveStore.store.getString("myArchiveInfoList", null);
                    if (myJson == null) {
                        myArchives = new ArrayList();
                    } else {
                        try {
                            Gson gson = new Gson();
                            Type type = new ArchiveInfoListType().getType();
                            Intrinsics.checkNotNullExpressionValue(type, "getType(...)");
                            Object fromJson = gson.fromJson(myJson, type);
                            Intrinsics.checkNotNull(fromJson);
                            myArchives = (ArrayList) fromJson;
                        } catch (Exception e) {
                            e.printStackTrace();
                            myArchives = new ArrayList();
                        }
                    }
                    // submitList runs only for a non-empty list, so an empty or unreadable store
                    // leaves whatever the adapter showed before. The adapter therefore only has to
                    // be set when there is something to submit.
                    if (myArchives.size() > 0) {
                        ArchiveInfoAdapter myArchiveInfoAdapter = activity.myArchiveInfoAdapter;
                        if (myArchiveInfoAdapter != null) {
                            myArchiveInfoAdapter.submitList(myArchives);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("myArchiveInfoAdapter");
                            throw null;
                        }
                    }
                    ArrayList autoArchives;
                    // The auto-save list is read from its own key and handled the same way as the
                    // manual list above.
                    String autoJson = ArchiveStore.store.getString("autoArchiveInfoList", null);
                    if (autoJson == null) {
                        autoArchives = new ArrayList();
                    } else {
                        try {
                            Gson gson = new Gson();
                            Type type = new ArchiveInfoListType().getType();
                            Intrinsics.checkNotNullExpressionValue(type, "getType(...)");
                            Object fromJson = gson.fromJson(autoJson, type);
                            Intrinsics.checkNotNull(fromJson);
                            autoArchives = (ArrayList) fromJson;
                        } catch (Exception e) {
                            e.printStackTrace();
                            autoArchives = new ArrayList();
                        }
                    }
                    // If this list is empty, the branch ends without touching
                    // autoArchiveInfoAdapter, even when the manual list was submitted.
                    if (autoArchives.size() > 0) {
                        ArchiveInfoAdapter autoArchiveInfoAdapter = activity.autoArchiveInfoAdapter;
                        if (autoArchiveInfoAdapter != null) {
                            autoArchiveInfoAdapter.submitList(autoArchives);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("autoArchiveInfoAdapter");
                            throw null;
                        }
                    } else {
                        return;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("layout_save_archive");
                    throw null;
                }
            }
        }
    }
}
