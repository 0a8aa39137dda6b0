package com.belleria.feature.msg

import androidx.compose.ui.graphics.Color
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType
import com.belleria.core.ui.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Icon and colour pair per notice type. The when must stay exhaustive, so a new enum constant
 * needs an entry here; null falls back to a neutral grey tray icon.
 */
internal fun noticeVisual(type: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType?): NoticeVisual =
    when (type) {
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.FOLLOW -> NoticeVisual(
            R.drawable.nc_notice_follow, Color(0xFF2563EB), Color(0xFFDBEAFE),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.LIKE -> NoticeVisual(
            R.drawable.nc_notice_like, Color(0xFFE11D48), Color(0xFFFCE7F3),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.COMMENT -> NoticeVisual(
            R.drawable.nc_notice_comment, Color(0xFF7C3AED), Color(0xFFEDE9FE),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AT -> NoticeVisual(
            R.drawable.nc_notice_at, Color(0xFF0891B2), Color(0xFFCFFAFE),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AGENT_EVOLUTION -> NoticeVisual(
            R.drawable.nc_notice_agent_evolution, Color(0xFF0284C7), Color(0xFFE0F2FE),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AGENT_REPORT -> NoticeVisual(
            R.drawable.nc_notice_user_probe, Color(0xFF4338CA), Color(0xFFE0E7FF),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.ACTIVITY_REGISTRATION_SUCCESS -> NoticeVisual(
            R.drawable.nc_notice_activity_success, Color(0xFF2563EB), Color(0xFFDBEAFE),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.ACTIVITY_REMINDER -> NoticeVisual(
            R.drawable.nc_notice_activity_reminder, Color(0xFFD97706), Color(0xFFFEF3C7),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.ACTIVITY_FULL -> NoticeVisual(
            R.drawable.nc_notice_activity_full, Color(0xFFEA580C), Color(0xFFFFEDD5),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.FRIEND_REQUEST -> NoticeVisual(
            R.drawable.nc_notice_friend_request, Color(0xFF059669), Color(0xFFD1FAE5),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.CIRCLE_FEED -> NoticeVisual(
            R.drawable.nc_notice_circle_feed, Color(0xFF0F766E), Color(0xFFCCFBF1),
        )
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.HEALTH_ALARM -> NoticeVisual(
            R.drawable.nc_notice_system_message, Color(0xFFDC2626), Color(0xFFFEE2E2),
        )
        null -> NoticeVisual(
            R.drawable.nc_notice_tray, Color(0xFF64748B), Color(0xFFE2E8F0),
        )
    }

/**
 * Fallback title per notice type, with a generic label for null. As in noticeVisual, every enum
 * constant must be listed.
 */
internal fun GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType?.toDefaultTitle(): String =
    when (this) {
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.FOLLOW -> "新增关注"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.LIKE -> "收到的赞和收藏"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.COMMENT -> "评论与回复"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AT -> "@ 我的"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AGENT_EVOLUTION -> "分身进化"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AGENT_REPORT -> "分身周报"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.ACTIVITY_REGISTRATION_SUCCESS -> "报名成功"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.ACTIVITY_REMINDER -> "活动提醒"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.ACTIVITY_FULL -> "活动已满员"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.FRIEND_REQUEST -> "好友申请"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.CIRCLE_FEED -> "圈子动态"
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.HEALTH_ALARM -> "健康告警"
        null -> "通知"
    }

/** 相对/绝对时间文案 */
fun formatNoticeAggregateTimeLabel(timestampSeconds: Long, nowMillis: Long = System.currentTimeMillis()): String {
    // Zero or negative means no timestamp and gives an empty label.
    if (timestampSeconds <= 0) return ""
    // Input is epoch seconds, while nowMillis is milliseconds.
    val tsMs = timestampSeconds * 1000L
    // A timestamp ahead of the device clock is clamped to zero and reads as just now.
    val diffMs = (nowMillis - tsMs).coerceAtLeast(0L)
    // Truncating division: 119 s gives 1 minute, 3_599 s gives 59.
    val diffMinutes = diffMs / 60_000
    // Anything before yesterday falls through to MM-dd HH:mm, which omits the year.
    return when {
        diffMinutes < 1 -> "刚刚"
        diffMinutes < 60 -> "${diffMinutes}分钟前"
        // Minute checks run first, so an item 30 minutes old shows relative time even across
        // midnight.
        isSameNoticeDay(tsMs, nowMillis) -> SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(tsMs))
        isYesterdayNoticeDay(tsMs, nowMillis) -> "昨天 ${SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(tsMs))}"
        else -> SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(tsMs))
    }
}

/**
 * Compares calendar days in the default time zone, not a 24-hour window: 23:50 and 00:10 differ.
 */
private fun isSameNoticeDay(tsMillis: Long, nowMillis: Long): Boolean {
    // A new formatter per call; SimpleDateFormat instances must not be shared across threads.
    val f = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return f.format(Date(tsMillis)) == f.format(Date(nowMillis))
}

/**
 * Yesterday is the calendar day of now minus 24 hours, in the default time zone.
 */
private fun isYesterdayNoticeDay(tsMillis: Long, nowMillis: Long): Boolean {
    val f = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return f.format(Date(tsMillis)) == f.format(Date(nowMillis - 86_400_000L))
}

const val MESSAGE_NOTICE_SYSTEM_SHADOW_ENTRY_ID = "fixed-shadow"
const val MESSAGE_NOTICE_ACTIVITY_SHADOW_ENTRY_ID = "fixed-activity-shadow"
const val MESSAGE_NOTICE_CIRCLE_SHADOW_ENTRY_ID = "fixed-circle-shadow"
