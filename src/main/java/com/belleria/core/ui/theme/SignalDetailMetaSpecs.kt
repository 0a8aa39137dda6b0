/*
 * Holds the fixed sizes, colors, text prefixes and icon resources for the meta strip under a
 * signal's body, plus pure helpers that turn raw post fields into its display strings. Both
 * publish-time formatters share one relative-time routine and differ only in what they show when
 * it returns an empty string. The visibility chip check reuses visibilityLabel, so a raw value
 * that maps to null hides the chip. The time helpers read the default time zone and locale, and
 * they take nowMillis as a parameter so results can be computed against a fixed clock.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.R
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.max

/** Layout specs for the content meta strip (activity / circle / location). */
object SignalDetailMetaSpecs {
    val bodyToMetaGap = 12.dp

    val contextGapH = 12.dp
    val contextRowToChipGap = 8.dp
    val metaChipGapH = 8.dp
    val metaChipGapV = 8.dp
    const val locationMaxWidthFraction = 1f / 3f

    val metaToPublishGap = 12.dp
    val locationToPublishGap = 4.dp

    val contextIconSize = 12.dp
    val contextIconToTextGap = 4.dp
    val contextFontSize = 11.sp
    val contextLineHeight = 15.sp
    val contextTextColor = Color(0xFFAEB3BD)

    val chipPaddingH = 10.dp
    val chipPaddingV = 6.dp
    val chipCornerRadius = 4.dp
    val chipBorderWidth = 1.dp
    val chipBg = Color(0xFFFFFFFF)
    val chipBorder = Color(0xFFEEEEEE)
    val chipIconSize = 12.dp
    val chipIconToTextGap = 4.dp
    val chipFontSize = 11.sp
    val chipLineHeight = 15.sp
    val chipTextColor = Color(0xFF333333)

    /**
     * Publish-time text reuses the context text style, so changing the context values changes
     * both.
     */
    val publishFontSize = contextFontSize
    val publishLineHeight = contextLineHeight
    val publishColor = contextTextColor

    const val activityPrefix = "活动 · "
    const val circlePrefix = "圈子 · "

    val iconLocation = R.drawable.nc_signal_detail_meta_location
    val iconLock = R.drawable.nc_signal_detail_meta_lock
    val iconCircle = R.drawable.nc_signal_detail_meta_circle
    val iconActivity = R.drawable.nc_signal_detail_meta_activity
    val iconTime = R.drawable.nc_signal_detail_meta_time

    /**
     * Prefers a non-blank POI name. Otherwise it joins city and district with no separator, so
     * city "A" and district "B" give "AB", or falls back to whichever one is non-blank. Returns an
     * empty string when all three are null or blank; values are trimmed first, so whitespace-only
     * input counts as missing.
     */
    fun locationDisplayText(poiName: String?, cityName: String?, districtName: String?): String {
        val poi = poiName?.trim().orEmpty()
        if (poi.isNotEmpty()) return poi
        val city = cityName?.trim().orEmpty()
        val district = districtName?.trim().orEmpty()
        return when {
            city.isNotEmpty() && district.isNotEmpty() -> city + district
            city.isNotEmpty() -> city
            district.isNotEmpty() -> district
            else -> ""
        }
    }

    /**
     * An empty relative time (non-positive or future timestamp) shows a placeholder dash after the
     * prefix.
     */
    fun formatPublishTime(epochSeconds: Long, nowMillis: Long = System.currentTimeMillis()): String {
        val relative = formatContentPublishRelativeTime(epochSeconds, nowMillis)
        return if (relative.isEmpty()) {
            "发布于 --"
        } else {
            "发布于 $relative"
        }
    }

    /**
     * Same relative time without a prefix; an empty result falls back to the just-now string
     * instead of a dash.
     */
    fun formatCommentPublishTime(epochSeconds: Long, nowMillis: Long = System.currentTimeMillis()): String {
        val relative = formatContentPublishRelativeTime(epochSeconds, nowMillis)
        return if (relative.isEmpty()) {
            "刚刚"
        } else {
            relative
        }
    }

    /** Relative post time without the "发布于" prefix; values up to 10^12 are taken as seconds. */
    fun formatContentPublishRelativeTime(
        epochSeconds: Long,
        nowMillis: Long = System.currentTimeMillis(),
    ): String {
        if (epochSeconds <= 0L) return ""
        // Values above 10^12 are treated as already in milliseconds. For example, 1_700_000_000
        // seconds becomes 1_700_000_000_000 ms, while 1_700_000_000_000 passes through unchanged.
        val postMillis = if (epochSeconds > 1_000_000_000_000L) {
            epochSeconds
        } else {
            epochSeconds * 1000L
        }
        val diffSeconds = ((nowMillis - postMillis) / 1000L).toInt()
        // Posts stamped after nowMillis give an empty string, which each caller maps to its own
        // fallback.
        if (diffSeconds < 0) return ""

        val hour = 3600
        val day = 24 * hour
        val calendarTz = TimeZone.getDefault()
        val locale = Locale.getDefault()

        return when {
            // Anything under an hour, including zero seconds, is shown as one hour ago.
            diffSeconds < hour -> "1小时前"

            diffSeconds <= day - hour -> {
                // Hours round up: 5400 s gives ceil(1.5) = 2. The branch ends at 82800 s (23 h),
                // so 82801 s falls to the days branch as 1 day.
                val hours = max(ceil(diffSeconds.toDouble() / hour).toInt(), 1)
                "${hours}小时前"
            }

            diffSeconds <= 7 * day -> {
                // Days also round up, so exactly 604800 s shows 7; one second more switches to a
                // calendar date.
                val days = max(ceil(diffSeconds.toDouble() / day).toInt(), 1)
                "${days}天前"
            }

            else -> {
                val postCal = Calendar.getInstance(calendarTz, locale).apply {
                    timeInMillis = postMillis
                }
                val nowCal = Calendar.getInstance(calendarTz, locale).apply {
                    timeInMillis = nowMillis
                }
                val year = postCal.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based, hence the +1.
                val month = postCal.get(Calendar.MONTH) + 1
                val day = postCal.get(Calendar.DAY_OF_MONTH)
                // The year is dropped only when the post and now fall in the same calendar year in
                // the device time zone.
                if (year == nowCal.get(Calendar.YEAR)) {
                    "${month}月${day}日"
                } else {
                    "${year}年${month}月${day}日"
                }
            }
        }
    }

    /**
     * Matches the trimmed, lowercased value. Null and blank count as public, while anonymous and
     * any unknown value give null, meaning no label.
     */
    fun visibilityLabel(raw: String?): String? {
        return when (raw?.trim()?.lowercase(Locale.ROOT).orEmpty()) {
            "private" -> "仅自己可见"
            "friends", "friends_only" -> "好友可见"
            "followers", "fans_only" -> "粉丝可见"
            "circle_only" -> "圈内可见"
            "public", "" -> "公开发布"
            "anonymous" -> null
            else -> null
        }
    }

    fun shouldShowVisibilityChip(isAuthor: Boolean, visibility: String?): Boolean {
        // Only the author sees the chip, and only for values that have a label.
        if (!isAuthor) return false
        return visibilityLabel(visibility) != null
    }
}
