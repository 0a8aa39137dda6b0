@file:JvmName("OnlineActivityItemKt")

package com.belleria.feature.lumi.onlineactivity

import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityDto
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

/** DTO → 领域模型；核心字段缺失返回 null。 */
internal fun OnlineActivityDto.toDomain(): OnlineActivityItem? {
    val id = onlineActivityID?.trim().orEmpty()
    val title = title?.trim().orEmpty()
    val h5 = h5Url?.trim().orEmpty()
    // Blank after trimming counts as missing, and one missing core field drops the whole item
    // rather than keeping a partial one.
    if (id.isEmpty() || title.isEmpty() || h5.isEmpty()) return null

    return OnlineActivityItem(
        onlineActivityID = id,
        title = title,
        description = description?.trim()?.takeIf { it.isNotEmpty() },
        thumbnailUrl = thumbnailUrl?.trim()?.takeIf { it.isNotEmpty() },
        h5Url = h5,
        startsAt = parseInstantOrNull(startsAt),
        endsAt = parseInstantOrNull(endsAt),
        joinMode = joinMode?.trim()?.takeIf { it.isNotEmpty() },
        joinTopics = joinTopics
            ?.mapNotNull { topic ->
                topic.trim().takeIf { it.isNotEmpty() }
            }
            .orEmpty(),
        joinDescription = joinDescription?.trim()?.takeIf { it.isNotEmpty() },
        readAt = parseInstantOrNull(readAt),
    )
}

private fun parseInstantOrNull(s: String?): Instant? {
    val trimmed = s?.trim().orEmpty()
    if (trimmed.isEmpty()) return null
    return try {
        // Text with an explicit offset such as +08:00 is converted to UTC first. Instant.parse is
        // the fallback, and unparseable text gives null instead of throwing.
        OffsetDateTime.parse(trimmed).toInstant()
    } catch (e: DateTimeParseException) {
        try {
            Instant.parse(trimmed)
        } catch (e: DateTimeParseException) {
            null
        }
    }
}
