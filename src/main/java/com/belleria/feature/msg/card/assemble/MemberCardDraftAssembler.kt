/*
 * Builds a "member" card in which the current user shares another user's profile. The current
 * user's trimmed ID, nickname and avatar become the draft owner. The shared user's ID, name,
 * avatar and introduction fill the payload and the card face. The tap action is the profile deep
 * link built from the shared user's ID. The method returns null when either ID is blank.
 */
package com.belleria.feature.msg.card.assemble

import com.belleria.core.im.card.IMCardAction
import com.belleria.core.im.card.IMCardEnvelopeV1
import com.belleria.core.im.card.IMCardMemberPayload
import com.belleria.core.im.card.IMCardMemberPayloadValue
import com.belleria.feature.msg.IMCardMessageDraft

object MemberCardDraftAssembler {
    /**
     * Fixed conversation-list preview text for every member card.
     */
    private const val DefaultConversationPreview: String = "[名片]"

    /** [nickname]、[avatarUrl] 为被分享用户的昵称与头像。 */
    fun assembleDraft(
        memberId: String,
        nickname: String,
        avatarUrl: String?,
        introduction: String?,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?,
    ): IMCardMessageDraft? {
        val selfMemberId: String = currentMemberId?.trim().orEmpty()
        val targetMemberId: String = memberId.trim()
        // Computed before the ID check; a blank nickname is shown as "用户".
        val targetName: String = nickname.trim().ifBlank { "用户" }
        // Both the sender ID and the shared user's ID are required, and blank counts as missing
        // after trimming.
        if (selfMemberId.isEmpty() || targetMemberId.isEmpty()) return null

        // A blank sender name falls back to "我", and a blank sender avatar becomes null.
        val senderNickname: String = currentUserDisplayName?.trim().orEmpty().ifBlank { "我" }
        val senderFaceURL: String? = currentUserAvatarUrl?.trim()?.takeIf(String::isNotEmpty)
        val resolvedOwnerNickname: String = senderNickname
        val resolvedOwnerFaceURL: String? = senderFaceURL

        // Blank avatar and introduction are stored as null, and the card face below reads these
        // cleaned values back.
        val memberPayload: IMCardMemberPayload =
            IMCardMemberPayload(
                memberId = targetMemberId,
                nickname = targetName,
                avatar = avatarUrl?.trim()?.takeIf(String::isNotEmpty),
                introduction = introduction?.trim()?.takeIf(String::isNotEmpty),
            )
        // The builder returns an empty string only for a blank ID, and the draft is dropped in
        // that case.
        val deepLink: String = buildMemberProfileActionUrl(targetMemberId)
        if (deepLink.isEmpty()) return null

        // The summary is the introduction, or "个人主页" when there is none. The cover is the shared
        // user's avatar, not the sender's.
        return IMCardMessageDraft(
            ownerUserID = selfMemberId,
            ownerNickname = resolvedOwnerNickname,
            ownerFaceURL = resolvedOwnerFaceURL,
            previewText = DefaultConversationPreview,
            envelope =
                IMCardEnvelopeV1(
                    kind = "member",
                    title = targetName,
                    summary = memberPayload.introduction?.trim().orEmpty().ifBlank { "个人主页" },
                    cover = memberPayload.avatar,
                    action = IMCardAction(deepLink),
                    payload = IMCardMemberPayloadValue(memberPayload),
                ),
        )
    }
}
