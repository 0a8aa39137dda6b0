/*
 * Pure helpers for the profile screen's signal lists: a per-signal counter that grows each time an
 * interaction turns into a like, a status filter for the moments feed, and replacement of an entry
 * by id. Each helper returns a new map or list and leaves its input unchanged.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.SenseNetSignalDto

/** 搜索防抖（毫秒）。 */
private const val SEARCH_DEBOUNCE_MILLIS = 300L

/** 交互由非 like 变为 like 时，递增该信号的点赞计数。 */
internal fun bumpProfileLikeBurstNonce(
    current: Map<String, Int>,
    signalId: String,
    prevInteraction: String?,
    nextInteraction: String?,
): Map<String, Int> {
    var next = current
    if (nextInteraction == "like" && prevInteraction != "like") {
        // Only a switch into "like" counts, and an id that is missing starts from 0. For example,
        // {"a" to 2} with prev null and next "like" gives {"a" to 3}, while like to like returns
        // the input map as is.
        next = next + (signalId to (next[signalId] ?: 0) + 1)
    }
    return next
}

/**
 * 个人主页动态墙：ACTIVE 对所有人可见；待审核（PUBLISHED_PENDING）仅本人可见；
 * **includeRejected** 时本人再带出 **REJECTED**。
 */
fun List<SenseNetSignalDto>.forProfileMomentsFeed(
    isSelf: Boolean,
    includeRejected: Boolean = false,
): List<SenseNetSignalDto> =
    filter { dto ->
        val st = (dto.status ?: "").trim()
        // The status is trimmed and compared ignoring case, so " active " passes. A null status
        // becomes empty and is dropped.
        when {
            st.equals("ACTIVE", ignoreCase = true) -> true
            isSelf && st.equals("PUBLISHED_PENDING", ignoreCase = true) -> true
            isSelf && includeRejected && st.equals("REJECTED", ignoreCase = true) -> true
            else -> false
        }
    }

/** 本地列表中替换同 id 信号。 */
internal fun List<SenseNetSignalDto>.replaceSignal(
    signalId: String,
    replacement: SenseNetSignalDto,
): List<SenseNetSignalDto> =
    map { if (it.signalId == signalId) replacement else it }
