/*
 * Turns selected bounty attachment items into bounty card drafts for the current member. Each item
 * is trimmed and checked on its own, and an item with a blank bounty id, or a missing member id,
 * yields no draft and is dropped from the batch. The summary and payload share one amount text in
 * 交子, and the action URL opens the bounty detail with the percent-encoded id.
 */
package com.belleria.feature.msg.card.assemble

import com.belleria.core.im.card.IMCardAction
import com.belleria.core.im.card.IMCardBountyPayload
import com.belleria.core.im.card.IMCardBountyPayloadValue
import com.belleria.core.im.card.IMCardBountyPublisher
import com.belleria.core.im.card.IMCardEnvelopeV1
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.ui.ChatAttachmentBountyItem
import java.net.URLEncoder

private const val BOUNTY_DETAIL_ROUTE_OPEN =
    "belleria://route/open?routeId=bounty.bounty.detail.take&bountyId="

object BountyCardDraftAssembler {
    fun assembleDraft(
        item: ChatAttachmentBountyItem,
        currentMemberId: String?,
    ): IMCardMessageDraft? {
        val resolvedMemberId = currentMemberId?.trim().orEmpty()
        val resolvedBountyId = item.bountyId.trim()
        if (resolvedMemberId.isEmpty() || resolvedBountyId.isBlank()) {
            return null
        }
        // The current member is the publisher, so the item's display name and avatar fill both the
        // draft owner and the payload publisher, with 我 when the name is blank.
        val publisherDisplayName = item.displayName.trim().ifBlank { "我" }
        val publisherAvatarUrl = item.avatarUrl?.trim().takeIf { !it.isNullOrEmpty() }
        // The title is not checked for blank, so a draft can carry an empty title.
        val resolvedTitle = item.title.trim()
        // An amountJiaozi of 50 gives "50 交子".
        val displayAmountJiaozi = "${item.amountJiaozi} 交子"
        return IMCardMessageDraft(
            ownerUserID = resolvedMemberId,
            ownerNickname = publisherDisplayName,
            ownerFaceURL = publisherAvatarUrl,
            previewText = "[悬赏]",
            envelope = IMCardEnvelopeV1(
                kind = "bounty",
                title = resolvedTitle,
                summary = displayAmountJiaozi,
                cover = null,
                action = IMCardAction(
                    url = BOUNTY_DETAIL_ROUTE_OPEN + urlEncode(resolvedBountyId),
                ),
                payload = IMCardBountyPayloadValue(
                    value = IMCardBountyPayload(
                        bountyId = resolvedBountyId,
                        title = item.title.trim(),
                        amountText = displayAmountJiaozi,
                        locationText = item.locationDisplayName.trim().takeIf { it.isNotBlank() },
                        statusText = item.status.trim().takeIf { it.isNotBlank() },
                        publisher = IMCardBountyPublisher(
                            memberId = resolvedMemberId,
                            nickname = publisherDisplayName,
                            avatar = publisherAvatarUrl,
                        ),
                    ),
                ),
            ),
        )
    }

    fun assembleDrafts(
        items: List<ChatAttachmentBountyItem>,
        selectedIds: Set<String>,
        currentMemberId: String?,
    ): List<IMCardMessageDraft> {
        // The raw, untrimmed bountyId is matched against selectedIds, results keep the order of
        // items, and items whose draft is null are skipped without notice.
        return items
            .asSequence()
            .filter { it.bountyId in selectedIds }
            .mapNotNull { assembleDraft(item = it, currentMemberId = currentMemberId) }
            .toList()
    }

    // Percent-encodes spaces as %20 instead of '+'.
    private fun urlEncode(value: String): String =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}
