/*
 * Captures ArrayList<ArchiveInfo> as a runtime Type so Gson can rebuild the stored archive lists
 * from JSON.
 */
package app.emulator.tasks;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.ArchiveInfo;

public final class ArchiveInfoListType extends TypeToken<ArrayList<ArchiveInfo>> {
}
