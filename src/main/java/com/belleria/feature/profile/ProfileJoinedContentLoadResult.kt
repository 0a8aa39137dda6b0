package com.belleria.feature.profile

/** 已参与圈组 / 活动的加载结果。 */
data class ProfileJoinedContentLoadResult<T>(
    val items: List<T> = emptyList(),
    val privacyProtected: Boolean = false,
    /** 是否还有下一页。 */
    val hasMore: Boolean = false,
    val nextOffset: Long = 0L,
)
