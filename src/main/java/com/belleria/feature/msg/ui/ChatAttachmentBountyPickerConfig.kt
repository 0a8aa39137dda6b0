/*
 * Holds the signed-in member id and a suspending loader that returns one page of published
 * bounties.
 */
package com.belleria.feature.msg.ui

internal data class ChatAttachmentBountyPickerConfig(
    val currentMemberId: String?,
    val loadPublishedBounties: suspend (
        memberId: String,
        page: Int,
        pageSize: Int,
    ) -> ChatAttachmentBountyPageResult,
)
