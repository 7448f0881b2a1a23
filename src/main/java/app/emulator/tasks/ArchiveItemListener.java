/*
 * Turns a child click on an archive row into one of three MainActivity actions picked by
 * actionType. Value 0 calls saveArchiveAsync with the clicked position, -1 and storage's temp
 * image and state paths. Value 1 builds a confirmation dialog holding an ArchiveDeleteTask for
 * that position. Every other value takes the row from autoArchiveInfoAdapter and passes it to
 * showLoadConfirm. Each branch first rejects a null activity or view, then throws
 * UninitializedPropertyAccessException if the MainActivity field it needs is still null.
 */
package app.emulator.tasks;

import android.view.View;

import adapters.ArchiveInfoAdapter;
import com.blankj.utilcode.util.SizeUtils;
import com.calsara.games.GamePaths;
import com.calsara.games.MainActivity;
import com.chad.library.adapter4.BaseQuickAdapter;
import kotlin.jvm.internal.Intrinsics;
import model.ArchiveInfo;

public final class ArchiveItemListener implements BaseQuickAdapter.OnItemChildClickListener<ArchiveInfo> {
    /**
     * Set once by the constructor; only 0 and 1 have their own case, so any other number,
     * including a negative one, loads from the auto-save list.
     */
    public final int actionType;
    public final MainActivity activity;

    @Override
    public final void onItemClick(BaseQuickAdapter<ArchiveInfo, ?> archiveInfoAdapter, View view, int position) {
        switch (actionType) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                MainActivity mainActivity = activity;
                GamePaths gamePaths = mainActivity.storage;
                if (gamePaths != null) {
                    // Unlike MainClickListener case 8, the clicked position goes in as the first
                    // argument and the second keeps its default -1, which overwrites that slot.
                    mainActivity.saveArchiveAsync(position, -1, gamePaths.tempSaveImagePath, gamePaths.tempSaveStatePath);
                    return;
                } else {
                    // This call always throws, so the throw null after it is never reached; it
                    // only gives the branch an end Java accepts.
                    Intrinsics.throwUninitializedPropertyAccessException("storage");
                    throw null;
                }
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                // The popup object gets the same seven values as the reload prompt in
                // MainClickListener case 2.
                c4.n_2 popupConfig = new c4.n_2();
                popupConfig.o = true;
                popupConfig.j = Boolean.FALSE;
                popupConfig.k = Boolean.FALSE;
                popupConfig.l = Boolean.FALSE;
                popupConfig.p = true;
                popupConfig.g = SizeUtils.dp2px(280.0f);
                popupConfig.n = true;
                // No deletion happens here: the task is only built with the clicked position and
                // handed to the dialog before u() is called.
                ArchiveDeleteTask archiveDeleteTask = new ArchiveDeleteTask(activity, position);
                e4.a_2 confirmDialog = new e4.a_2(activity);
                confirmDialog.D = "提示";
                confirmDialog.E = "是否删除存档？";
                confirmDialog.F = null;
                confirmDialog.G = "取消";
                confirmDialog.H = "确定";
                confirmDialog.y = archiveDeleteTask;
                confirmDialog.L = false;
                confirmDialog.c = popupConfig;
                confirmDialog.u();
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                MainActivity mainActivity2 = activity;
                // The row is looked up by position in the activity's autoArchiveInfoAdapter, so
                // the position must index that adapter's items.
                ArchiveInfoAdapter archiveInfoAdapter2 = mainActivity2.autoArchiveInfoAdapter;
                if (archiveInfoAdapter2 != null) {
                    mainActivity2.showLoadConfirm(archiveInfoAdapter2.getItem(position));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("autoArchiveInfoAdapter");
                    throw null;
                }
        }
    }

    public ArchiveItemListener(MainActivity mainActivity, int i2) {
        this.actionType = i2;
        this.activity = mainActivity;
    }
}
