/*
 * Binds each saved-game entry to an item_archive row. The name view gets the entry's name, or its
 * millisecond time formatted by TimeUtils when the name is empty. Glide loads the screenshot file
 * at jpgPath into the row's image view.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.calsara2.msaet.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import model.ArchiveInfo
import java.io.File

/**
 * Rows of both archive lists: the screenshot, the name (the save time when it has none) and the
 * row's buttons, whose clicks MainActivity registers.
 */
class ArchiveInfoAdapter : BaseQuickAdapter<ArchiveInfo, QuickViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(R.layout.item_archive, parent)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ArchiveInfo?) {
        // A null item leaves the row's views as they were.
        if (item == null) return
        holder.setText(R.id.tv_archive_name, item.name.ifEmpty { TimeUtils.millis2String(item.time) })
        Glide.with(holder.itemView).load(item.jpgPath?.let { File(it) })
            .into(holder.getView(R.id.iv_archive_image))
    }
}
