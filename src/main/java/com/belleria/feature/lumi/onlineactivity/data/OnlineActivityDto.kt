package com.belleria.feature.lumi.onlineactivity.data

/** 在线活动列表项；字段均可空，由 toDomain 校验。 */
data class OnlineActivityDto(
    val onlineActivityID: String? = null,
    val title: String? = null,
    val description: String? = null,
    val thumbnailUrl: String? = null,
    val h5Url: String? = null,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val joinMode: String? = null,
    val joinTopics: List<String>? = null,
    val joinDescription: String? = null,
    val readAt: String? = null,
)

data class OnlineActivityListResponse(
    val items: List<OnlineActivityDto>? = null,
)
