/*
 * Describes one media attachment of the publish page: its local file, upload status, progress and
 * remote result, as an immutable value that changes only through copy(). toSnapshot turns it into
 * a MediaItemSnapshot with plain string fields.
 */
package com.belleria.app.ui.signalpublish

import java.util.UUID
import com.belleria.app.data.model.MediaItemSnapshot

/**
 * 发布页媒体项，记录本地文件与远端上传状态
 */
data class PublishMediaItem(
    val id: UUID = UUID.randomUUID(),
    val localPath: String,
    val localDataBytes: Long,
    val remoteUrl: String? = null,
    val ossKey: String? = null,
    val status: Status = Status.Pending,
    val progress: Float = 0f,
    val error: String? = null,
    val lastUpdatedAt: Long = System.currentTimeMillis()
) {
    /**
     * Completed and Cancelled are the only states for which needsUpload is false.
     */
    enum class Status {
        Pending,
        Uploading,
        Completed,
        Failed,
        Cancelled
    }

    /** 是否已上传完成且具备远端链接 */
    val isReady: Boolean get() = status == Status.Completed && !remoteUrl.isNullOrEmpty()

    /** 是否需要上传 */
    val needsUpload: Boolean get() = status == Status.Pending || status == Status.Uploading || status == Status.Failed
}

/**
 * The id is written as its UUID string and the status as its enum name, so renaming a Status
 * constant changes the stored string.
 */
fun PublishMediaItem.toSnapshot() = MediaItemSnapshot(
  id = id.toString(),
  localPath = localPath,
  localDataBytes = localDataBytes,
  remoteUrl = remoteUrl,
  ossKey = ossKey,
  status = status.name,
  progress = progress,
  error = error,
  lastUpdatedAt = lastUpdatedAt,
)
