/*
 * Turns an activity's raw fields (place name, [longitude, latitude] geo, start time, creation time
 * and member counts) and the device location snapshot into display strings and badge lists, and
 * renders them with Compose. ActivityListMetaText calls buildActivityListMetaParts, which gets
 * distance through formatActivityDistanceText and computeActivityDistanceMeters and cleans up the
 * formatted start time. ActivityResultBadges draws the list built by buildActivityResultBadges,
 * whose freshness check relies on parseActivityCreatedAtOrNull. The helpers share no state; only
 * the freshness check reads the current clock and system zone.
 */
package com.belleria.feature.lumi.ui

import android.location.Location
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.core.common.time.formatSenseNetActivityDateTimeOrNull
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.math.roundToInt

// Matches a parenthesised weekday part such as "(周三)" in formatted start times.
internal val activityListWeekPartRegex = Regex("""\([^)]*周[^)]*\)\s*""")

// geo is ordered as [longitude, latitude].
internal fun computeActivityDistanceMeters(
    geo: List<Double?>?,
    currentLocation: CurrentLocationSnapshot?,
): Float? {
    // A missing longitude, latitude or location returns null before any measuring; a geo list
    // shorter than two entries also gives null through getOrNull.
    val lon = geo?.getOrNull(0) ?: return null
    val lat = geo.getOrNull(1) ?: return null
    val location = currentLocation ?: return null
    // NaN or infinite coordinates are rejected here so they never reach the platform distance
    // call.
    if (!lat.isFinite() || !lon.isFinite()) return null
    val result = FloatArray(1)
    // Android writes the distance in meters from the current position to the activity into
    // result[0].
    Location.distanceBetween(location.latitude, location.longitude, lat, lon, result)
    // A non-finite or negative result becomes null, so callers show their fallback text instead.
    return result.firstOrNull()?.takeIf { it.isFinite() && it >= 0f }
}

/**
 * Examples: 0 or less gives the no-limit label, 2000 gives "2km", 1500 gives "1.5km" and 999 gives
 * "999m".
 */
internal fun formatMetersRadiusText(meters: Long): String =
    when {
        meters <= 0L -> "不限"
        meters >= 1000L -> {
            val km = meters.toDouble() / 1000.0
            if (meters % 1000L == 0L) "${meters / 1000}km" else "%.1fkm".format(km)
        }
        else -> "${meters}m"
    }

internal fun CurrentLocationSnapshot.resolvedAddressLabel(): String =
    formattedAddress?.takeIf { it.isNotBlank() }
        ?: address?.takeIf { it.isNotBlank() }
        ?: displayName?.takeIf { it.isNotBlank() }
        ?: "定位中..."

/**
 * Examples: 1000.4 leaves a remainder of 0.4, below 1, so it shows "1km" with no approximate
 * prefix; 1500.0 gives "约1.5km"; 999.6 rounds to "约1000m" because the km branch needs at least
 * 1000 before rounding.
 */
internal fun formatServerDistanceMetersText(meters: Double?): String? {
    if (meters == null || !meters.isFinite() || meters < 0.0) return null
    return if (meters >= 1000.0) {
        val km = meters / 1000.0
        if (meters % 1000.0 < 1.0) {
            "${(meters / 1000.0).toInt()}km"
        } else {
            "约%.1fkm".format(km)
        }
    } else {
        "约${meters.roundToInt()}m"
    }
}

internal fun formatActivityDistanceText(
    geo: List<Double?>?,
    currentLocation: CurrentLocationSnapshot?,
): String? {
    val distanceMeters = computeActivityDistanceMeters(geo, currentLocation) ?: return null
    return if (distanceMeters >= 1000f) {
        // The distance is rounded to tenths of a km in integer steps, so the output never shows
        // more than one decimal: 1549f gives 15.49, rounded to 15, shown as "约1.5km"; 2000f gives
        // 20, and the zero decimal is dropped to show "约2km".
        val km = ((distanceMeters / 1000f) * 10f).roundToInt()
        val integer = km / 10
        val decimal = km % 10
        val body = if (decimal == 0) "$integer" else "$integer.$decimal"
        "约${body}km"
    } else {
        "约${distanceMeters.roundToInt()}m"
    }
}

internal fun buildActivityListMetaParts(
    location: String?,
    geo: List<Double?>?,
    currentLocation: CurrentLocationSnapshot?,
    startTime: String?,
): ActivityListMetaParts {
    // A blank or null place and an unknown distance each get a fixed placeholder, so only
    // startText can be null.
    val placeText = location?.takeIf { it.isNotBlank() } ?: "未知地点"
    val distanceText = formatActivityDistanceText(geo, currentLocation) ?: "距离未知"
    // startText is null when the formatter returns null. Otherwise every parenthesised group
    // containing 周 becomes a space, and whitespace runs collapse to one space before trimming.
    val startText = formatSenseNetActivityDateTimeOrNull(startTime)
        ?.replace(activityListWeekPartRegex, " ")
        ?.replace(Regex("\\s+"), " ")
        ?.trim()
    return ActivityListMetaParts(
        startText = startText,
        placeText = placeText,
        distanceText = distanceText,
    )
}

/**
 * Only ISO-8601 text that includes an offset parses. Text without an offset, or any other parse
 * failure, is caught and turned into null instead of throwing.
 */
internal fun parseActivityCreatedAtOrNull(createdAt: String?): ZonedDateTime? {
    val text = createdAt?.trim().orEmpty()
    if (text.isEmpty()) return null
    return runCatching {
        OffsetDateTime.parse(text)
            .atZoneSameInstant(ZoneId.systemDefault())
    }.getOrElse {
        null
    }
}

internal fun isActivityNewlyDiscovered(createdAt: String?): Boolean {
    val created = parseActivityCreatedAtOrNull(createdAt) ?: return false
    // True only when the creation time is later than two hours before now, so future timestamps
    // also count as new. Unparseable or missing values are never new.
    return created.isAfter(ZonedDateTime.now(ZoneId.systemDefault()).minusHours(2))
}

internal fun buildActivityResultBadges(
    joinedCount: Long?,
    maxMembers: Long?,
    remainCount: Long?,
    createdAt: String?,
): List<ActivityResultBadge> {
    // Null or negative counts are clamped to 0, and a capacity of 0 is treated as no limit, so
    // such an activity is never full.
    val joined = (joinedCount ?: 0L).coerceAtLeast(0L)
    val capacity = (maxMembers ?: 0L).coerceAtLeast(0L)
    val remain = remainCount?.coerceAtLeast(0L)
    // When remainCount is present it decides fullness alone. For example, capacity 10 with remain
    // 3 and joined 12 is not full. Only when remain is null does joined >= capacity decide.
    val full = capacity > 0L && (remain?.let { it <= 0L } ?: (joined >= capacity))
    val hot = joined >= 5L
    val fresh = isActivityNewlyDiscovered(createdAt)
    // Badges always come out in the order New, Hot, Full, and any combination including none is
    // possible.
    return buildList {
        if (fresh) add(ActivityResultBadge(ActivityResultBadgeKind.New, "新"))
        if (hot) add(ActivityResultBadge(ActivityResultBadgeKind.Hot, "火爆"))
        if (full) add(ActivityResultBadge(ActivityResultBadgeKind.Full, "满员啦~"))
    }
}

@Composable
internal fun ActivityResultBadges(
    badges: List<ActivityResultBadge>,
    modifier: Modifier = Modifier,
) {
    // An empty list emits nothing, not even an empty Row.
    if (badges.isEmpty()) return
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Top,
    ) {
        badges.forEach { badge ->
            ActivityResultBadgePill(badge = badge)
        }
    }
}

@Composable
private fun ActivityResultBadgePill(
    badge: ActivityResultBadge,
) {
    // Only Hot badges animate. Their alpha runs between 0.45 and 1 over 720 ms each way, reversing
    // without end; other kinds stay fully opaque.
    val flickerAlpha = if (badge.kind == ActivityResultBadgeKind.Hot) {
        val transition = rememberInfiniteTransition(label = "activityHotBadge")
        transition.animateFloat(
            initialValue = 0.45f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 720),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "activityHotBadgeAlpha",
        ).value
    } else {
        1f
    }
    // Every kind uses a transparent background and border, so only the text color tells the kinds
    // apart.
    val (bg, fg, border) = when (badge.kind) {
        ActivityResultBadgeKind.New -> Triple(Color.Transparent, Color(0xFF059669), Color.Transparent)
        ActivityResultBadgeKind.Hot -> Triple(Color.Transparent, Color(0xFFDC2626), Color.Transparent)
        ActivityResultBadgeKind.Full -> Triple(Color.Transparent, Color(0xFFEA580C), Color.Transparent)
    }
    val alignment = Alignment.Top
    // The pill is drawn 2dp higher than its slot and keeps 1dp of horizontal padding.
    Row(
        modifier = Modifier
            .offset(x = 0.dp, y = (-2).dp)
            .padding(horizontal = 1.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = alignment,
    ) {
        // A Hot badge shows a flame glyph in place of badge.text, and only this glyph carries the
        // flickering alpha.
        if (badge.kind == ActivityResultBadgeKind.Hot) {
            Text(
                text = "🔥",
                color = fg.copy(alpha = flickerAlpha),
                fontSize = 10.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
            )
        } else {
            Text(
                text = badge.text,
                color = fg,
                fontSize = 10.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
            )
        }
    }
}

@Composable
internal fun ActivityListMetaText(
    location: String?,
    geo: List<Double?>?,
    currentLocation: CurrentLocationSnapshot?,
    startTime: String?,
    color: Color,
) {
    val parts = buildActivityListMetaParts(
        location = location,
        geo = geo,
        currentLocation = currentLocation,
        startTime = startTime,
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The start time and its separator are shown only when the time was formatted to non-blank
        // text.
        if (!parts.startText.isNullOrBlank()) {
            Text(
                text = parts.startText,
                color = color,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
            Text(
                text = " | ",
                color = color,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
        }
        // The weight with fill = false lets a long place name shrink and end in an ellipsis, which
        // leaves room for the distance text after it.
        Text(
            text = parts.placeText,
            modifier = Modifier.weight(1f, fill = false),
            color = color,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = " | ${parts.distanceText}",
            color = color,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }
}
