package com.belleria.feature.profile.ui.content

/**
 * 草稿在「我的内容」列表中的展示行。
 */
data class MyContentDraftRow(
    val draftId: String,
    val previewTitle: String,
    val thumbnailUrl: String?,
    val updatedAt: Long,
    val mediaUrls: List<String> = emptyList(),
    val mediaType: String? = null,
    val videoUrl: String? = null,
    val poiName: String = "",
    val visibility: String = "public",
)
