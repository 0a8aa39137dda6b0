/*
 * Gives one entry point for building IM card message drafts and forwards each card type to its own
 * assembler. The signal, bounty and product calls pass their lists, selected IDs and sender fields
 * through unchanged, so selection filtering and fallbacks happen in those assemblers. Only the map
 * call reshapes the sender fields before forwarding them.
 */
package com.belleria.feature.msg.card.assemble

import com.belleria.core.im.card.IMCardMapPoint
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.ui.ChatAttachmentBountyItem
import com.belleria.feature.msg.ui.ChatAttachmentProductItem

/**
 * 名片草稿组装入口，转发到各类型的细分组装器。
 */
object ImCardDraftAssembler {
    fun signalDrafts(
        signals: List<SenseNetSignalDto>,
        selectedIds: Set<String>,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?,
    ): List<IMCardMessageDraft> =
        SignalCardDraftAssembler.assembleDrafts(
            signals = signals,
            selectedIds = selectedIds,
            currentMemberId = currentMemberId,
            currentUserDisplayName = currentUserDisplayName,
            currentUserAvatarUrl = currentUserAvatarUrl,
        )

    /**
     * Bounty drafts take only the sender's member ID and no display name or avatar.
     */
    fun bountyDrafts(
        items: List<ChatAttachmentBountyItem>,
        selectedIds: Set<String>,
        currentMemberId: String?,
    ): List<IMCardMessageDraft> =
        BountyCardDraftAssembler.assembleDrafts(
            items = items,
            selectedIds = selectedIds,
            currentMemberId = currentMemberId,
        )

    fun productDrafts(
        items: List<ChatAttachmentProductItem>,
        selectedIds: Set<String>,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?,
    ): List<IMCardMessageDraft> =
        ProductCardDraftAssembler.assembleDrafts(
            items = items,
            selectedIds = selectedIds,
            currentMemberId = currentMemberId,
            currentUserDisplayName = currentUserDisplayName,
            currentUserAvatarUrl = currentUserAvatarUrl,
        )

    /**
     * A null member ID or display name becomes an empty string, and a blank avatar becomes null.
     * The map assembler returns null for an empty ID. Title and summary default to null, so it
     * derives them from the point names.
     */
    fun mapDraft(
        points: List<IMCardMapPoint>,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?,
        title: String? = null,
        summary: String? = null,
    ): IMCardMessageDraft? =
        MapCardDraftAssembler.assembleDraft(
            points = points,
            ownerUserID = currentMemberId?.trim().orEmpty(),
            ownerNickname = currentUserDisplayName?.trim().orEmpty(),
            ownerFaceURL = currentUserAvatarUrl?.trim()?.takeIf(String::isNotEmpty),
            title = title,
            summary = summary,
        )
}
