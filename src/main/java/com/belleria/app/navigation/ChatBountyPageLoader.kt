/*
 * Serves pages of a member's published bounties: the full list is fetched once per key with status
 * "PUBLISHED", each entry is converted to ChatAttachmentBountyItem and stored in a map the caller
 * owns, and every page is then cut from that list without another request. The private loader
 * class and loadChatBountyPage do the same work against the same kind of map, so a list cached by
 * one is reused by the other when the keys match.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.msg.ui.ChatAttachmentBountyItem
import com.belleria.feature.msg.ui.ChatAttachmentBountyPageResult

/**
 * 悬赏页加载器
 * 先全量拉取，本地切片
 */
private class ChatBountyPageLoader(
    private val chatBountyCache: MutableMap<String, List<ChatAttachmentBountyItem>>,
) : suspend (String, Int, Int) -> ChatAttachmentBountyPageResult {
    override suspend fun invoke(
        sessionId: String,
        page: Int,
        pageSize: Int,
    ): ChatAttachmentBountyPageResult {
        // getOrPut stores the list only after the fetch returns, so a failing request throws out
        // of invoke and leaves no entry; an existing entry is never refreshed here.
        val cached = chatBountyCache.getOrPut(sessionId) {
            // 全量拉取悬赏列表
            AppGraph.profileRepository
                .getSenseNetMemberBounties(sessionId, "PUBLISHED")
                .map { item ->
                    ChatAttachmentBountyItem(
                        bountyId = item.bountyId.toString(),
                        title = item.description,
                        amountJiaozi = item.amountJiaozi,
                        locationDisplayName = item.locationDisplayName,
                        status = item.status,
                        createdAt = item.createdAt,
                        displayName = item.displayName,
                        avatarUrl = item.avatarUrl,
                        selectedAnswerId = item.selectedAnswerId?.toString(),
                        accepted = item.accepted,
                    )
                }
        }
        // 本地切片
        val start = (page - 1).coerceAtLeast(0) * pageSize
        // Page 3 with size 10 starts at 20; with 25 cached items it returns items 20 to 24,
        // hasMore is false and nextPage is 4. Pages below 1 read from offset 0.
        val pageItems = if (start >= cached.size) emptyList()
        else cached.drop(start).take(pageSize)
        val hasMore = (start + pageItems.size) < cached.size
        return ChatAttachmentBountyPageResult(pageItems, page + 1, hasMore)
    }
}

internal suspend fun loadChatBountyPage(
    chatBountyCache: MutableMap<String, List<ChatAttachmentBountyItem>>,
    memberId: String,
    page: Int,
    pageSize: Int,
): ChatAttachmentBountyPageResult {
    // The right side of the elvis runs only on a miss, and also writes just the freshly fetched
    // list into the map, so a cached list is used as it is.
    val source = chatBountyCache[memberId] ?: AppGraph.profileRepository.getSenseNetMemberBounties(memberId, "PUBLISHED")
        .map { item ->
            ChatAttachmentBountyItem(
                bountyId = item.bountyId.toString(),
                title = item.description,
                amountJiaozi = item.amountJiaozi,
                locationDisplayName = item.locationDisplayName,
                status = item.status,
                createdAt = item.createdAt,
                displayName = item.displayName,
                avatarUrl = item.avatarUrl,
                selectedAnswerId = item.selectedAnswerId?.toString(),
                accepted = item.accepted,
            )
        }
        .also { chatBountyCache[memberId] = it }
    val offset = (page - 1).coerceAtLeast(0) * pageSize
    val pageItems = if (offset >= source.size) emptyList() else source.drop(offset).take(pageSize)
    return ChatAttachmentBountyPageResult(
        items = pageItems,
        nextPage = page + 1,
        hasMore = offset + pageItems.size < source.size,
    )
}
