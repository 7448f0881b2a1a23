/*
 * Handles child clicks on rows of the user's own archive list, picking the action by actionType.
 * Value 0 takes the row from myArchiveInfoAdapter and passes it to showLoadConfirm. Any other
 * value builds a text-input dialog carrying an ArchiveRenameTask for the clicked position. Both
 * branches throw on a null activity or view, and branch 0 also throws
 * UninitializedPropertyAccessException while the adapter is unset.
 */
package app.emulator.tasks;

import android.view.View;

import adapters.ArchiveInfoAdapter;
import com.blankj.utilcode.util.SizeUtils;
import com.calsara.games.MainActivity;
import com.chad.library.adapter4.BaseQuickAdapter;
import kotlin.jvm.internal.Intrinsics;
import model.ArchiveInfo;

public final class ArchiveRenameListener implements BaseQuickAdapter.OnItemChildClickListener<ArchiveInfo> {
    public final int actionType;
    public final MainActivity activity;

    @Override
    public final void onItemClick(BaseQuickAdapter<ArchiveInfo, ?> adapter, View view, int position) {
        switch (this.actionType) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                MainActivity mainActivity = this.activity;
                ArchiveInfoAdapter archiveInfoAdapter = mainActivity.myArchiveInfoAdapter;
                if (archiveInfoAdapter != null) {
                    mainActivity.showLoadConfirm(archiveInfoAdapter.getItem(position));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("myArchiveInfoAdapter");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                // These popup settings match the delete prompt in ArchiveItemListener, except that
                // h and m are also set and dp2px is given 330 in place of 280.
                c4.n_2 popupConfig = new c4.n_2();
                Boolean bool = Boolean.FALSE;
                popupConfig.o = true;
                popupConfig.h = bool;
                popupConfig.m = false;
                popupConfig.j = bool;
                popupConfig.k = bool;
                popupConfig.l = bool;
                popupConfig.p = true;
                popupConfig.g = SizeUtils.dp2px(330.0f);
                popupConfig.n = true;
                // Renaming is not done here; the task only keeps the activity and the clicked
                // position and is handed to the dialog.
                ArchiveRenameTask archiveRenameTask = new ArchiveRenameTask(this.activity, position);
                e4.c_2 inputDialog = new e4.c_2(this.activity);
                inputDialog.D = "重命名";
                inputDialog.E = null;
                inputDialog.F = "输入新的名称(最多不超过9个字)";
                inputDialog.M = null;
                inputDialog.N = archiveRenameTask;
                inputDialog.c = popupConfig;
                inputDialog.u();
                return;
        }
    }

    /**
     * actionType 0 selects loading; every other value, including 1, selects renaming.
     */
    public ArchiveRenameListener(MainActivity mainActivity, int i2) {
        this.actionType = i2;
        this.activity = mainActivity;
    }
}
