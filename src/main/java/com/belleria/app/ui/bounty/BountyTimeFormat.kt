/*
 * Turns bounty times, statuses and accept ranges into display text, using the device clock for
 * relative times.
 */
package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyDetailResponse

/**
 * Seconds up to 0 show "--". Otherwise the age is floored to minutes, hours or days. For example,
 * 90 s gives 1 minute and 7200 s gives 2 hours. A future time gives a negative difference, which
 * shows as "刚刚".
 */
fun formatBountyPublishTime(epochSeconds: Long): String {
    if (epochSeconds <= 0L) return "发布于 --"
    val now = System.currentTimeMillis() / 1000
    val diff = now - epochSeconds
    return when {
        diff < 60 -> "刚刚"
        diff < 3_600 -> "发布于 ${diff / 60}分钟前"
        diff < 86_400 -> "发布于${diff / 3_600}小时前"
        else -> "发布于${diff / 86_400}天前"
    }
}

/**
 * The first matching rule wins. Fulfilled, or any selected answer above 0, counts as complete.
 * Published is split by expiresAt against the current second. Any other non-blank status is shown
 * unchanged.
 */
fun bountyPosterStatusText(bounty: BountyDetailResponse): String {
    val nowSeconds = System.currentTimeMillis() / 1000L
    val hasSelectedAnswer = (bounty.selectedAnswerID ?: 0L) > 0L
    return when {
        bounty.status.equals("FULFILLED", ignoreCase = true) || hasSelectedAnswer -> "已完成"
        bounty.status.equals("PUBLISHED", ignoreCase = true) && bounty.expiresAt > nowSeconds -> "进行中"
        bounty.status.equals("PUBLISHED", ignoreCase = true) && bounty.expiresAt <= nowSeconds -> "已过期"
        bounty.status.isNotBlank() -> bounty.status
        else -> ""
    }
}

/**
 * Zero or less shows "--". Under 1000 shows meters, and 1000 or more shows kilometers with one
 * decimal. For example, 999 gives "999米" and 1500 gives "1.5千米".
 */
fun formatBountyAcceptRange(meters: Int): String {
    return when {
        meters <= 0 -> "--"
        meters < 1000 -> "${meters}米"
        else -> String.format("%.1f千米", meters / 1000.0)
    }
}
