/*
 * Decides the text and enabled state of the join capsule that a profile visitor sees on an
 * activity. The checks run in a fixed order. An ended activity, judged by end time or by status,
 * wins over closed registration. Only when neither applies is the capsule enabled, with a price
 * label. Shared time helpers do the instant comparisons and work out the effective registration
 * deadline. The status check and the price formatting are done locally.
 */
package com.belleria.feature.profile

import com.belleria.core.common.time.isSenseNetActivityTimeInstantBefore
import com.belleria.core.common.time.resolveGoPlayPublishEffectiveDeadline
import java.time.Instant

internal fun resolveUserProfileVisitorActivityJoinCapsule(
    priceFen: Long,
    startTime: String?,
    endTime: String?,
    deadline: String?,
    activityStatus: String?,
    nowMillis: Long = System.currentTimeMillis(),
): UserProfileActivityJoinCapsuleUi {
    // Both time checks below compare against this one instant. Passing a fixed nowMillis makes the
    // result repeatable.
    val nowInstant = Instant.ofEpochMilli(nowMillis)
    val ended =
        isSenseNetActivityTimeInstantBefore(endTime, nowInstant) ||
            isUserProfileVisitorActivityEndedByStatus(activityStatus)
    if (ended) {
        return UserProfileActivityJoinCapsuleUi(
            text = USER_PROFILE_VISITOR_JOIN_ENDED_LABEL,
            enabled = false,
        )
    }
    // The registration end comes from the deadline and the start time. It is checked only after
    // the ended case, so an activity that has both ended and closed registration shows the ended
    // label.
    val regEnd = resolveGoPlayPublishEffectiveDeadline(deadline, startTime)
    val regClosed = isSenseNetActivityTimeInstantBefore(regEnd, nowInstant)
    if (regClosed) {
        return UserProfileActivityJoinCapsuleUi(
            text = USER_PROFILE_VISITOR_JOIN_DEADLINE_LABEL,
            enabled = false,
        )
    }
    return UserProfileActivityJoinCapsuleUi(
        text = formatUserProfileActivityPriceLabel(priceFen),
        enabled = true,
    )
}

/** 状态为 END、3 或「已结束」时视为活动已结束。 */
private fun isUserProfileVisitorActivityEndedByStatus(activityStatus: String?): Boolean {
    val s = activityStatus?.trim().orEmpty()
    if (s.isEmpty()) return false
    // Uppercasing lets "end" match "END". A null or blank status never counts as ended.
    val u = s.uppercase()
    return u == "END" || u == "3" || s == "已结束"
}

const val USER_PROFILE_VISITOR_JOIN_ENDED_LABEL = "已结束"

const val USER_PROFILE_VISITOR_JOIN_DEADLINE_LABEL = "报名截止"

/** 将价格（分）格式化为报名胶囊文案；非正数为免费报名。 */
fun formatUserProfileActivityPriceLabel(priceFen: Long): String {
    // Zero and negative prices both get the free label.
    if (priceFen <= 0L) return "免费报名"
    // Fen are divided by 100 and shown with two decimals. For example, 1250 gives "12.50" and the
    // label "¥ 12.50 报名".
    val yuan =
        String.format(
            "%.2f",
            priceFen.toDouble() / 100.0,
        )
    return "\u00A5 $yuan 报名"
}
