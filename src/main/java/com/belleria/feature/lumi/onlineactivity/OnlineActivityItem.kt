package com.belleria.feature.lumi.onlineactivity

import java.time.Instant

/**
 * 应用内展示用的在线活动领域模型。
 *
 * @property onlineActivityID 活动 ID
 * @property title            标题
 * @property description      描述（可空）
 * @property thumbnailUrl     缩略图 URL（可空）
 * @property h5Url            H5 跳转地址
 * @property startsAt         开始时间（可空，解析失败时为 null）
 * @property endsAt           结束时间（可空）
 * @property joinMode         参与方式（可空）
 * @property joinTopics       参与话题
 * @property joinDescription  参与说明（可空）
 * @property readAt           已读时间（null 表示未读）
 */
data class OnlineActivityItem(
    val onlineActivityID: String,
    val title: String,
    val description: String?,
    val thumbnailUrl: String?,
    val h5Url: String,
    val startsAt: Instant?,
    val endsAt: Instant?,
    val joinMode: String? = null,
    val joinTopics: List<String> = emptyList(),
    val joinDescription: String? = null,
    val readAt: Instant? = null,
) {
    val isUnread: Boolean get() = readAt == null
}
