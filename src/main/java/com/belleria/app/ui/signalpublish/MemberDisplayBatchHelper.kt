/*
 * Fetches identity tags for many member ids at once. Ids are trimmed, blanks dropped and
 * duplicates removed, then posted in chunks of 50, and every response row is merged into one map
 * keyed by trimmed member id.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.MemberDisplayBatchRequest
import com.belleria.app.data.model.MemberDisplayBatchRequestItem
import com.belleria.app.data.remote.SignalDetailApi

/**
 * 批量拉取会员展示身份标签：按 50 为块分段请求，单块失败时跳过该块。
 */
private const val MEMBER_DISPLAY_BATCH_CHUNK_SIZE = 50

suspend fun SignalDetailApi.fetchMemberDisplayIdentityTagsMap(
    memberIds: Collection<String>,
): Map<String, List<String>> {
    val normalized = memberIds
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
    // No request is made when nothing is left after normalising.
    if (normalized.isEmpty()) return emptyMap()
    val out = mutableMapOf<String, List<String>>()
    // For example, 120 distinct ids are sent as three requests of 50, 50 and 20.
    for (chunk in normalized.chunked(MEMBER_DISPLAY_BATCH_CHUNK_SIZE)) {
        // A chunk whose request throws is skipped, so its ids are missing from the result instead
        // of failing the whole call.
        val response = runCatching {
            postMemberDisplayBatch(
                MemberDisplayBatchRequest(
                    items = chunk.map { mid ->
                        MemberDisplayBatchRequestItem(memberId = mid)
                    },
                ),
            )
        }.getOrNull() ?: continue
        // Ids the server does not return get no entry, and a later row with the same trimmed id
        // overwrites an earlier one.
        response.items.forEach { row ->
            out[row.memberId.trim()] = row.resolvedIdentityTags
        }
    }
    return out
}
