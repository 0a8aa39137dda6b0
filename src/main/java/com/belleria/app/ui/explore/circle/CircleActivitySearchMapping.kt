/*
 * Builds one circle-detail activity row from a go-play search result, normalizing status, schedule
 * text, counts, image and avatars, with a fallback for each missing field.
 */
package com.belleria.app.ui.explore.circle

import com.belleria.core.common.time.formatSenseNetActivityDateTimeOrNull
import com.belleria.core.common.time.formatSenseNetActivityTimeRangeForDisplay
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.ui.goPlayTotalPriceFen
import com.belleria.feature.lumi.ui.resolveGoPlayListApplyJoined
import com.belleria.feature.msg.CircleDetailActivityListItem

fun mapGoPlaySearchItemToCircleDetailRow(item: GoPlayActivityItemDto): CircleDetailActivityListItem {
    // A null status becomes empty; trimming and upper-casing make the match below
    // case-insensitive.
    val statusUpperRaw = item.activityStatus?.trim().orEmpty().uppercase()
    // Unknown codes, including empty, are shown verbatim as the label.
    val statusLabel = when (statusUpperRaw) {
        "NOT_START" -> "未开始"
        "RUNNING" -> "进行中"
        "END" -> "已结束"
        "CANCEL" -> "已取消"
        else -> statusUpperRaw
    }
    // Uses the start–end range if it formats to non-blank text, else the start time alone, else
    // empty.
    val timeLine = formatSenseNetActivityTimeRangeForDisplay(item.startTime, item.endTime)
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?: formatSenseNetActivityDateTimeOrNull(item.startTime)?.trim().orEmpty()
    return CircleDetailActivityListItem(
        id = item.activityID,
        title = item.name.ifBlank { "活动" },
        category = item.tags?.firstOrNull().orEmpty().ifBlank { "圈子活动" },
        scheduleLine = timeLine,
        location = item.geoName.orEmpty(),
        joined = (item.joinedCount ?: 0L).toInt().coerceAtLeast(0),
        capacity = (item.maxMembers ?: 0L).toInt().coerceAtLeast(0),
        imageUrl = item.titleImages?.firstOrNull()
            ?: item.pictures?.firstOrNull()
            ?: "",
        statusLabel = statusLabel,
        rawActivityStatus = statusUpperRaw,
        startTime = item.startTime,
        endTime = item.endTime,
        deadline = item.deadline,
        priceFen = goPlayTotalPriceFen(item.price, item.insurancePriceFen).takeIf { it > 0L },
        remainCount = item.remainCount?.toInt()?.coerceAtLeast(0),
        participantAvatarUrls = item.appliers.orEmpty().mapNotNull { applier ->
            applier.avatar?.trim()?.takeIf { it.isNotEmpty() }
        }.distinct().take(5),
        isApplyJoined = resolveGoPlayListApplyJoined(item.applyJoined, item.myApplyStatus),
        myApplyStatus = item.myApplyStatus,
    )
}
