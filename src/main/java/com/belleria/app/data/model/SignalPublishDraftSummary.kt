package com.belleria.app.data.model

/** 草稿箱列表项，不含大字段。 */
data class SignalPublishDraftSummary(
    val draftId: String,
    val updatedAt: Long,
    val previewTitle: String,
    val thumbnailUrl: String?,
)
