package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.msg.ui.ChatAttachmentBountyItem
import com.belleria.feature.msg.ui.ChatAttachmentBountyPageResult

internal suspend fun loadChatBountyPage(
    chatBountyCache: MutableMap<String, List<ChatAttachmentBountyItem>>,
    memberId: String,
    page: Int,
    pageSize: Int,
): ChatAttachmentBountyPageResult {
    // The full published list is fetched once per member and cached, so later pages slice the
    // cached list without another repository call.
    val source = chatBountyCache[memberId] ?: AppGraph.profileRepository.getSenseNetMemberBounties(memberId, "PUBLISHED")
        .map { item ->
            ChatAttachmentBountyItem(
                bountyId = item.bountyId.toString(),
                description = item.description,
                amountJiaozi = item.amountJiaozi,
                locationLabel = item.locationDisplayName,
                status = item.status,
                createdAt = item.createdAt,
                publisherName = item.displayName,
                publisherAvatarUrl = item.avatarUrl,
                acceptedAnswerId = item.selectedAnswerId?.toString(),
                hasAcceptedAnswer = item.accepted,
            )
        }
        .also { chatBountyCache[memberId] = it }
    // Pages are 1-based, and page 0 or below is read as page 1. For example, page 3 with pageSize
    // 10 gives offset 20.
    val offset = (page - 1).coerceAtLeast(0) * pageSize
    val pageItems = if (offset >= source.size) emptyList() else source.drop(offset).take(pageSize)
    return ChatAttachmentBountyPageResult(
        items = pageItems,
        nextPage = page + 1,
        hasMore = offset + pageItems.size < source.size,
    )
}
