package model

/**
 * One saved game: type 0 is auto, 1 user, 2 quick. jpgPath is its screenshot, filePath its state,
 * time the millisecond timestamp both files are named by.
 */
class ArchiveInfo(
    var name: String,
    @JvmField var type: Int,
    var jpgPath: String?,
    var filePath: String?,
    var time: Long,
)
