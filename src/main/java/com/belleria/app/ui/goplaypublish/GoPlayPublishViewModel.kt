package com.belleria.app.ui.goplaypublish

import com.belleria.app.data.model.SignalCirclePick
import com.belleria.core.common.time.isSenseNetActivityDateTimeBeforeNow
import com.belleria.core.common.time.resolveGoPlayPublishEffectiveDeadline
import com.belleria.core.common.time.validateSenseNetActivityDeadlineBeforeEndTime
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * 优先使用去除空白后的远程地址，否则回退到本地 Uri。
 */
fun GoPlayPublishMediaItem.displayModel(): Any =
    remoteUrl?.trim()?.takeIf { it.isNotEmpty() } ?: localUri

/**
 * Splits on space, ASCII or full-width comma and newline, then keeps at most 3 distinct tags, so
 * "a，b, a c d" gives a, b, c.
 */
private fun parseCategoryTags(text: String): List<String> =
    text.split(' ', '，', ',', '\n')
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .distinct()
        .take(3)

private fun buildAssistantParseDescription(state: GoPlayPublishUiState): String {
    val transcript = state.transcriptText.trim()
    // A non-blank transcript replaces the form fields entirely; otherwise non-blank fields are
    // joined by newlines in this order.
    if (transcript.isNotEmpty()) return transcript
    return listOf(
        state.title,
        state.summary,
        state.description,
        state.categoriesInputText,
        state.locationText,
    ).mapNotNull { it.trim().takeIf { value -> value.isNotEmpty() } }.joinToString("\n")
}

private fun categoriesListToInputText(tags: List<String>): String =
    tags.map { it.trim() }
        .filter { it.isNotEmpty() }
        .take(3)
        .joinToString(" ")

/** 助手返回的时间转为当前设备时区的 ISO 偏移时间；无法解析时原样返回 */
private fun normalizeAssistantActivityDateTimeForPublish(raw: String?): String {
    val trimmed = raw?.trim().orEmpty()
    if (trimmed.isEmpty()) return ""
    // Any offset or zone is dropped and the wall-clock time is re-zoned to the device, so
    // 10:00+09:00 becomes 10:00 with the local offset.
    val localDateTime = runCatching { OffsetDateTime.parse(trimmed).toLocalDateTime() }.getOrNull()
        ?: runCatching { ZonedDateTime.parse(trimmed).toLocalDateTime() }.getOrNull()
        ?: runCatching { LocalDateTime.parse(trimmed) }.getOrNull()
        ?: return trimmed
    return localDateTime
        .atZone(ZoneId.systemDefault())
        .toOffsetDateTime()
        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}

private fun List<SignalCirclePick>.toCircleIds(): List<String> =
    mapNotNull { pick -> pick.managedGroupId.trim().takeIf { it.isNotEmpty() } }

private fun validateActivityTimesNotBeforeNow(state: GoPlayPublishUiState): String? {
    fun check(value: String?, label: String): String? {
        if (value.isNullOrBlank()) return null
        if (isSenseNetActivityDateTimeBeforeNow(value)) {
            return "$label不能早于当前时间"
        }
        return null
    }
    // When editing a non-relaunched activity, a start time already in the past is accepted; end
    // time and deadline are always checked.
    if (!state.isEditMode || state.isRelaunch) {
        check(state.startTime, "活动开始时间")?.let { return it }
    }
    check(state.endTime, "活动结束时间")?.let { return it }
    val effectiveDeadline = resolveGoPlayPublishEffectiveDeadline(
        state.deadline,
        state.startTime,
    )
    check(effectiveDeadline, "报名截止时间")?.let { return it }
    // The deadline is checked against now first, then must also fall before the end time.
    return validateSenseNetActivityDeadlineBeforeEndTime(
        effectiveDeadline,
        state.endTime,
    )
}

/**
 * 详情图条只展示详情图片，封面不并入。
 */
fun goPlayPublishDetailStripImages(
    @Suppress("UNUSED_PARAMETER") coverMediaItems: List<GoPlayPublishMediaItem>,
    detailMediaItems: List<GoPlayPublishMediaItem>,
): List<GoPlayPublishMediaItem> = detailMediaItems
