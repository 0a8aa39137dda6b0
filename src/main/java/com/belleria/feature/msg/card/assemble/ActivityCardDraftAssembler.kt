/*
 * Builds an outgoing activity card draft from activity details and the sending user, or returns
 * null when the sender id, activity id or title is blank. Inputs are trimmed, blank optional
 * strings become null, and blank names get default labels. The envelope carries a route URL that
 * opens the activity detail with the percent-encoded id, a summary taken from location or time,
 * and a payload with at most three tags and the host as publisher.
 */
package com.belleria.feature.msg.card.assemble

import com.belleria.core.im.card.IMCardAction
import com.belleria.core.im.card.IMCardActivityPayload
import com.belleria.core.im.card.IMCardActivityPayloadValue
import com.belleria.core.im.card.IMCardActivityPublisher
import com.belleria.core.im.card.IMCardEnvelopeV1
import com.belleria.feature.msg.IMCardMessageDraft
import java.net.URLEncoder

/**
 * The encoded activity id is appended directly after this prefix, so it must keep ending with the
 * activityId= parameter.
 */
private const val ACTIVITY_DETAIL_ROUTE_OPEN =
    "belleria://route/open?routeId=goplay.activity.detail&activityId="

object ActivityCardDraftAssembler {
    fun assembleDraft(
        activityId: String,
        title: String,
        coverUrl: String?,
        tags: List<String>,
        locationText: String?,
        timeText: String?,
        statusText: String?,
        hostMemberId: String?,
        hostName: String?,
        hostAvatarUrl: String?,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?,
    ): IMCardMessageDraft? {
        val resolvedMemberId = currentMemberId?.trim().orEmpty()
        val resolvedActivityId = activityId.trim()
        val resolvedTitle = title.trim()
        // All three are checked after trimming, so whitespace-only values count as missing and
        // yield no draft.
        if (resolvedMemberId.isEmpty() || resolvedActivityId.isEmpty() || resolvedTitle.isEmpty()) {
            return null
        }
        val senderDisplayName = currentUserDisplayName?.trim().orEmpty().ifBlank { "我" }
        val resolvedHostName = hostName?.trim().orEmpty().ifBlank { "活动主理人" }
        // Blank or null URLs become null rather than empty strings, and the trimmed cover is
        // shared by the envelope and the payload.
        val resolvedCoverUrl = coverUrl?.trim().takeIf { !it.isNullOrEmpty() }
        val resolvedAvatarUrl = currentUserAvatarUrl?.trim().takeIf { !it.isNullOrEmpty() }
        // Location is preferred and time is the fallback: location "  " with time " 19:00 " gives
        // "19:00", and when both are blank the summary is an empty string.
        val summaryText = locationText?.trim().orEmpty().ifBlank { timeText?.trim().orEmpty() }
        // A missing host member id stays an empty string while the host name falls back to a
        // default label; tags are trimmed, empty ones are dropped and only the first three remain,
        // so [" a", "", "b", "c", "d"] becomes [a, b, c].
        return IMCardMessageDraft(
            ownerUserID = resolvedMemberId,
            ownerNickname = senderDisplayName,
            ownerFaceURL = resolvedAvatarUrl,
            previewText = "[活动]",
            envelope = IMCardEnvelopeV1(
                kind = "activity",
                title = resolvedTitle,
                summary = summaryText,
                cover = resolvedCoverUrl,
                action = IMCardAction(
                    url = ACTIVITY_DETAIL_ROUTE_OPEN + urlEncode(resolvedActivityId),
                ),
                payload = IMCardActivityPayloadValue(
                    value = IMCardActivityPayload(
                        activityId = resolvedActivityId,
                        title = resolvedTitle,
                        cover = resolvedCoverUrl,
                        tags = tags
                            .asSequence()
                            .map { it.trim() }
                            .filter { it.isNotEmpty() }
                            .take(3)
                            .toList(),
                        locationText = locationText?.trim().takeIf { !it.isNullOrEmpty() },
                        timeText = timeText?.trim().takeIf { !it.isNullOrEmpty() },
                        statusText = statusText?.trim().takeIf { !it.isNullOrEmpty() },
                        publisher = IMCardActivityPublisher(
                            memberId = hostMemberId?.trim().orEmpty(),
                            nickname = resolvedHostName,
                            avatar = hostAvatarUrl?.trim().takeIf { !it.isNullOrEmpty() },
                        ),
                    ),
                ),
            ),
        )
    }

    // Percent-encodes spaces as %20 instead of '+'.
    private fun urlEncode(value: String): String =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}
