/*
 * Turns map points and sender fields into a single "map" card draft, or returns null when there is
 * no sender ID or no usable point. Only points with a non-blank POI ID are kept, capped at the
 * first 20. That same list feeds both the action URL and the payload, so the tap target matches
 * the carried data. The title and summary fall back to the first named point.
 */
package com.belleria.feature.msg.card.assemble

import com.belleria.core.im.card.IMCardAction
import com.belleria.core.im.card.IMCardEnvelopeV1
import com.belleria.core.im.card.IMCardMapPayload
import com.belleria.core.im.card.IMCardMapPayloadValue
import com.belleria.core.im.card.IMCardMapPoint
import com.belleria.core.im.card.buildImCardMapActionUrl
import com.belleria.feature.msg.IMCardMessageDraft

object MapCardDraftAssembler {
    /**
     * Fixed conversation-list preview text for every map draft.
     */
    private const val DefaultConversationPreview: String = "[地图]"

    fun assembleDraft(
        points: List<IMCardMapPoint>,
        ownerUserID: String,
        ownerNickname: String,
        ownerFaceURL: String?,
        title: String?,
        summary: String?,
    ): IMCardMessageDraft? {
        // Trimmed here as well, so a direct caller that passes a padded or blank ID gets the same
        // result as one going through the entry point.
        val userId: String = ownerUserID.trim()
        if (userId.isEmpty()) return null
        // 只保留有 POI ID 的点，最多 20 个
        val cleanPoints: List<IMCardMapPoint> = points
            .asSequence()
            .filter { it.poiId.isNotBlank() }
            .take(20)
            .toList()
        if (cleanPoints.isEmpty()) return null
        // Uses the first kept point with a non-blank name, trimmed; e.g. names "", "  Cafe " give
        // "Cafe". It is empty when no point has a name.
        val fallbackPoiTitle: String = cleanPoints.firstOrNull { it.name.isNotBlank() }?.name?.trim().orEmpty()
        // Fallback order is the caller's title, then the point name, then "位置". A blank title with
        // no named point gives "位置".
        val resolvedTitle: String = title?.trim().orEmpty().ifBlank { fallbackPoiTitle }.ifBlank { "位置" }
        // Summary has no final default, so it can be an empty string.
        val resolvedSummary: String = summary?.trim().orEmpty().ifBlank { fallbackPoiTitle }
        return IMCardMessageDraft(
            ownerUserID = userId,
            ownerNickname = ownerNickname.trim().ifBlank { "我" },
            ownerFaceURL = ownerFaceURL?.trim()?.takeIf(String::isNotEmpty),
            previewText = DefaultConversationPreview,
            envelope =
                IMCardEnvelopeV1(
                    kind = "map",
                    title = resolvedTitle,
                    summary = resolvedSummary,
                    cover = null,
                    action = IMCardAction(buildImCardMapActionUrl(cleanPoints)),
                    payload = IMCardMapPayloadValue(IMCardMapPayload(points = cleanPoints)),
                ),
        )
    }
}
