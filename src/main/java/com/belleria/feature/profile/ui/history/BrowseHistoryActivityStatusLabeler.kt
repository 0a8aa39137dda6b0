/*
 * Maps an activity card to a status label: the three review statuses map directly, and ONLINE or
 * any other value falls back to comparing the clock with the parsed start and end times.
 */
package com.belleria.feature.profile.ui.history

import java.time.Instant
import java.time.format.DateTimeParseException

object BrowseHistoryActivityStatusLabeler {

    /**
     * now is a parameter so callers can pin the clock; it defaults to the current instant.
     */
    fun label(card: BrowseHistoryActivityCard, now: Instant = Instant.now()): ActivityStatusLabel {
        // Trimming and upper-casing first means " offline " still matches OFFLINE.
        when (card.status.trim().uppercase()) {
            "PENDING_REVIEW" -> return ActivityStatusLabel.PENDING_REVIEW
            "REJECTED" -> return ActivityStatusLabel.REJECTED
            "OFFLINE" -> return ActivityStatusLabel.OFFLINE
            "ONLINE" -> return timeWindowLabel(card, now)
            else -> return timeWindowLabel(card, now)
        }
    }

    private fun timeWindowLabel(card: BrowseHistoryActivityCard, now: Instant): ActivityStatusLabel {
        val start = parseInstantOrNull(card.startTime) ?: return ActivityStatusLabel.UNKNOWN
        // A missing or unparseable end becomes start plus 24 hours, e.g. start 10:00Z gives end
        // 10:00Z the next day.
        val end = parseInstantOrNull(card.endTime) ?: start.plusSeconds(24 * 3600)
        return when {
            now.isBefore(start) -> ActivityStatusLabel.NOT_STARTED
            // The start is inclusive and the end exclusive: now equal to start is ONGOING, now
            // equal to end is ENDED.
            !now.isBefore(end) -> ActivityStatusLabel.ENDED
            else -> ActivityStatusLabel.ONGOING
        }
    }

    /**
     * Returns null for blank text or anything Instant.parse rejects, instead of throwing.
     */
    private fun parseInstantOrNull(s: String): Instant? {
        if (s.isBlank()) return null
        return try {
            Instant.parse(s)
        } catch (e: DateTimeParseException) {
            null
        }
    }
}
