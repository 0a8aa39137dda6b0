package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.MediaItemSnapshot

/**
 * Status is stored as its enum constant name, so renaming a constant changes snapshot values.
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
