package com.belleria.feature.lumi.onlineactivity.data

import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem
import com.belleria.feature.lumi.onlineactivity.toDomain
import java.time.Instant

/** 在线活动：进行中列表、已读标记与首页未读角标。 */
class OnlineActivityRepository(private val api: OnlineActivityApi) {

    /** 进行中的活动：已开始且未结束（缺失的时间视为不限）。 */
    suspend fun listInProgress(): List<OnlineActivityItem> {
        val now = Instant.now()
        return api.list().items.orEmpty()
            .mapNotNull { it.toDomain() }
            .filter { (it.startsAt == null || !it.startsAt.isAfter(now)) && (it.endsAt == null || it.endsAt.isAfter(now)) }
    }

    suspend fun findInProgressById(onlineActivityId: String): OnlineActivityItem? {
        val id = onlineActivityId.trim()
        if (id.isEmpty()) return null
        return listInProgress().firstOrNull { it.onlineActivityID == id }
    }

    suspend fun markRead(onlineActivityId: String) {
        val id = onlineActivityId.trim()
        if (id.isEmpty()) return
        val response = api.markRead(id)
        if (!response.isSuccessful) error("标记已读失败（${response.code()}）")
    }

    /** 以进行中活动的未读数刷新首页角标。 */
    suspend fun refreshUnreadBadge() {
        val unread = listInProgress().count { it.isUnread }
        val current = ImEventRepository.noticeBadgeState.value
        ImEventRepository.seedNoticeBadgeState(current.copy(onlineActivityUnreadCount = unread))
    }
}
