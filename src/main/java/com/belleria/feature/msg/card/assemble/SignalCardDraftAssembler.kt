/*
 * Builds an outgoing signal card draft from a signal DTO, owned and published by the current
 * member. assembleDraft requires a member id and a signal id, derives the title, summary and cover
 * with fixed fallbacks, and links to the signal detail route with the encoded signal id. It copies
 * the same values into the signal payload. assembleDrafts runs it for the signals whose trimmed id
 * is selected and drops those that fail.
 */
package com.belleria.feature.msg.card.assemble

import com.belleria.core.im.card.IMCardAction
import com.belleria.core.im.card.IMCardEnvelopeV1
import com.belleria.core.im.card.IMCardSignalPayload
import com.belleria.core.im.card.IMCardSignalPayloadValue
import com.belleria.core.im.card.IMCardSignalPublisher
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.feature.msg.IMCardMessageDraft
import java.net.URLEncoder

private const val SIGNAL_DETAIL_ROUTE_OPEN = "belleria://route/open?routeId=signalpublish.signal.detail&signalId="

object SignalCardDraftAssembler {
    fun assembleDraft(
        signal: SenseNetSignalDto,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?
    ): IMCardMessageDraft? {
        val memberId = currentMemberId?.trim().orEmpty()
        val signalId = signal.signalId?.trim().orEmpty()
        // Both ids are trimmed first, so whitespace-only values count as missing and give null.
        if (memberId.isEmpty() || signalId.isEmpty()) return null

        val shopName = currentUserDisplayName?.trim().orEmpty().ifBlank { "我" }
        // Only the first media URL is used; if it is blank the cover is null even when later URLs
        // exist.
        val coverUrl = signal.mediaUrls?.firstOrNull()?.trim()?.takeIf { it.isNotBlank() }
        val avatarUrl = currentUserAvatarUrl?.trim().orEmpty().takeIf { it.isNotEmpty() }
        // The envelope title falls back to a fixed placeholder, but the payload title below uses
        // the trimmed content as it is and can be empty.
        val title = signal.content?.trim().orEmpty().ifBlank { "动态" }
        val locationName = signal.poiName?.trim()
        // The summary prefers the place name and otherwise shows the sender's name, e.g. a null
        // poiName with display name "Ann" gives "Ann".
        val description = locationName.orEmpty().ifBlank { shopName }

        return IMCardMessageDraft(
            ownerUserID = memberId,
            ownerNickname = shopName,
            ownerFaceURL = avatarUrl,
            previewText = "[动态]",
            envelope = IMCardEnvelopeV1(
                kind = "signal",
                title = title,
                summary = description,
                cover = coverUrl,
                action = IMCardAction("$SIGNAL_DETAIL_ROUTE_OPEN${urlEncode(signalId)}"),
                payload = IMCardSignalPayloadValue(
                    IMCardSignalPayload(
                        signalId = signalId,
                        title = signal.content?.trim().orEmpty(),
                        cover = coverUrl,
                        locationText = locationName.takeIf { !it.isNullOrBlank() },
                        publisher = IMCardSignalPublisher(
                            memberId = memberId,
                            nickname = shopName,
                            avatar = avatarUrl
                        ),
                        likeCount = signal.likeCount ?: 0
                    )
                )
            )
        )
    }

    fun assembleDrafts(
        signals: List<SenseNetSignalDto>,
        selectedIds: Set<String>,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?
    ): List<IMCardMessageDraft> {
        // Ids are trimmed before lookup, so selectedIds must hold trimmed ids; the output keeps
        // the order of signals.
        return signals
            .filter { signal -> signal.signalId?.trim().orEmpty() in selectedIds }
            .mapNotNull { signal ->
                assembleDraft(
                    signal = signal,
                    currentMemberId = currentMemberId,
                    currentUserDisplayName = currentUserDisplayName,
                    currentUserAvatarUrl = currentUserAvatarUrl
                )
            }
    }

    // Encodes spaces as %20 rather than the form-style "+".
    private fun urlEncode(value: String): String {
        // Same encoding as the goods link: only spaces become %20, and a literal "+" stays %2B.
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
    }
}
