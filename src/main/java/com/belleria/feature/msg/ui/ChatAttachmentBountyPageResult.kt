/*
 * One page of bounty items, with the next page number and whether more pages follow.
 */
package com.belleria.feature.msg.ui

data class ChatAttachmentBountyPageResult(
    val items: List<ChatAttachmentBountyItem> = emptyList(),
    val nextPage: Int = 1,
    val hasMore: Boolean = false,
)
