/*
 * Builds an "online_activity" card draft after checking four required text inputs. The activity
 * ID, title, cover and time text go into the payload. The title, time text and cover are mirrored
 * onto the card face, and the trimmed H5 address becomes the tap action. The trimmed sender fields
 * become the draft owner, with "我" for a blank nickname.
 */
package com.belleria.feature.msg.card.assemble

import com.belleria.core.im.card.IMCardAction
import com.belleria.core.im.card.IMCardEnvelopeV1
import com.belleria.core.im.card.IMCardOnlineActivityPayload
import com.belleria.core.im.card.IMCardOnlineActivityPayloadValue
import com.belleria.feature.msg.IMCardMessageDraft

/**
 * 构建线上活动 IM 卡片草稿。
 *
 * @param onlineActivityId 线上活动 ID（non-blank）
 * @param title 活动标题（non-blank）
 * @param coverUrl 封面 URL（可空）
 * @param timeText 可读活动时间文案（可空）
 * @param h5OpenAction 卡片点击时打开的 H5 地址（non-blank）
 * @param currentMemberId 分享者会员 ID（为空或空白时返回 `null`）
 * @param currentUserDisplayName 分享者昵称（可空）
 * @param currentUserAvatarUrl 分享者头像（可空）
 * @return 非空草稿；入参不完整时返回 `null`
 */
object OnlineActivityCardDraftAssembler {
    /**
     * Every required string is checked after trimming, so a whitespace-only value counts as
     * missing and the method returns null.
     */
    fun assembleDraft(
        onlineActivityId: String,
        title: String,
        coverUrl: String?,
        timeText: String?,
        h5OpenAction: String,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?,
    ): IMCardMessageDraft? {
        val selfMemberId: String = currentMemberId?.trim().orEmpty()
        val activityId: String = onlineActivityId.trim()
        val titleText: String = title.trim()
        val openAction: String = h5OpenAction.trim()
        if (selfMemberId.isEmpty() || activityId.isEmpty() || titleText.isEmpty() || openAction.isEmpty()) {
            return null
        }

        // A blank display name becomes "我", and a blank avatar becomes null rather than an empty
        // URL.
        val senderNickname: String = currentUserDisplayName?.trim().orEmpty().ifBlank { "我" }
        val senderFaceURL: String? = currentUserAvatarUrl?.trim()?.takeIf(String::isNotEmpty)
        val resolvedOwnerNickname: String = senderNickname
        val resolvedOwnerFaceURL: String? = senderFaceURL

        // Blank cover and time text are stored as null, and the envelope below reads these cleaned
        // values back.
        val payload: IMCardOnlineActivityPayload =
            IMCardOnlineActivityPayload(
                onlineActivityId = activityId,
                title = titleText,
                cover = coverUrl?.trim()?.takeIf(String::isNotEmpty),
                timeText = timeText?.trim()?.takeIf(String::isNotEmpty),
            )

        // The summary is the time text, with no fallback label. A time text of "  " becomes null
        // in the payload and gives an empty summary.
        return IMCardMessageDraft(
            ownerUserID = selfMemberId,
            ownerNickname = resolvedOwnerNickname,
            ownerFaceURL = resolvedOwnerFaceURL,
            previewText = "[线上活动]",
            envelope =
                IMCardEnvelopeV1(
                    kind = "online_activity",
                    title = titleText,
                    summary = payload.timeText.orEmpty(),
                    cover = payload.cover,
                    action = IMCardAction(openAction),
                    payload = IMCardOnlineActivityPayloadValue(payload),
                ),
        )
    }
}
