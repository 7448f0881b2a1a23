/*
 * Stores one MainActivity and one ArchiveInfo and, when a() is called, passes that ArchiveInfo to
 * loadArchive; since both are fixed at construction, each archive to load needs its own instance.
 */
package app.emulator.tasks;

import com.calsara.games.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import model.ArchiveInfo;

public final class ArchiveLoadCallback implements f4.b_2 {
    public final MainActivity activity;
    public final ArchiveInfo archiveInfo;

    @Override
    public final void a() {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.loadArchive(archiveInfo);
    }

    public ArchiveLoadCallback(MainActivity mainActivity, ArchiveInfo archiveInfo) {
        this.activity = mainActivity;
        this.archiveInfo = archiveInfo;
    }
}
