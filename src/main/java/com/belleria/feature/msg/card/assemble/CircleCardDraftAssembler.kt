/*
 * Builds a circle card draft for sharing a group, returning null when the member id or group id is
 * blank. A blank title does not reject the draft; it falls back to 圈子. The action URL comes from
 * buildCircleDetailActionUrl, which gets the already-trimmed id and title. The payload carries the
 * optional introduction, a member count label and at most three trimmed, non-empty tags.
 */
package com.belleria.feature.msg.card.assemble

import com.belleria.core.im.card.IMCardAction
import com.belleria.core.im.card.IMCardCirclePayload
import com.belleria.core.im.card.IMCardCirclePayloadValue
import com.belleria.core.im.card.IMCardEnvelopeV1
import com.belleria.feature.msg.IMCardMessageDraft

object CircleCardDraftAssembler {
    fun assembleDraft(
        groupId: String,
        title: String,
        coverUrl: String?,
        introduction: String?,
        memberCount: Long?,
        tags: List<String>,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?,
    ): IMCardMessageDraft? {
        val resolvedMemberId = currentMemberId?.trim().orEmpty()
        val resolvedGroupId = groupId.trim()
        val resolvedTitle = title.trim().ifBlank { "圈子" }
        if (resolvedMemberId.isEmpty() || resolvedGroupId.isEmpty()) {
            return null
        }
        val resolvedCoverUrl = coverUrl?.trim().takeIf { !it.isNullOrEmpty() }
        val resolvedIntroduction = introduction?.trim().takeIf { !it.isNullOrEmpty() }
        // A null or negative count gives null; 12 becomes "12 人" and 0 becomes "0 人".
        val resolvedMemberCount = memberCount
            ?.takeIf { it >= 0L }
            ?.toString()
            ?.plus(" 人")
        val action = buildCircleDetailActionUrl(
            groupId = resolvedGroupId,
            title = resolvedTitle,
        )
        // An empty URL means the builder rejected the group id, and then no draft is produced.
        if (action.isEmpty()) {
            return null
        }
        // The summary uses the introduction, or 圈子详情 when there is none, and the owner name
        // defaults to 我 when blank.
        return IMCardMessageDraft(
            ownerUserID = resolvedMemberId,
            ownerNickname = currentUserDisplayName?.trim().orEmpty().ifBlank { "我" },
            ownerFaceURL = currentUserAvatarUrl?.trim().takeIf { !it.isNullOrEmpty() },
            previewText = "[圈子]",
            envelope = IMCardEnvelopeV1(
                kind = "circle",
                title = resolvedTitle,
                summary = resolvedIntroduction.orEmpty().ifBlank { "圈子详情" },
                cover = resolvedCoverUrl,
                action = IMCardAction(action),
                payload = IMCardCirclePayloadValue(
                    value = IMCardCirclePayload(
                        groupId = resolvedGroupId,
                        title = resolvedTitle,
                        cover = resolvedCoverUrl,
                        introduction = resolvedIntroduction,
                        memberCountText = resolvedMemberCount,
                        tags = tags
                            .asSequence()
                            .map { it.trim() }
                            .filter { it.isNotEmpty() }
                            .take(3)
                            .toList(),
                    ),
                ),
            ),
        )
    }
}
