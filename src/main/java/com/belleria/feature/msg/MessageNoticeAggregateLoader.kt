/*
 * Builds the rows of the message home tab: three fixed entry rows first, then one row per item
 * from the system inbox, then one row per item from the social inbox. The social inbox skips like,
 * follow, comment and @ notices. Each inbox item is wrapped with its createdAt value so each inbox
 * can be sorted newest first before only the UI models are kept. The top-level helpers choose an
 * icon, colors and a fallback title from the notice type, and turn a timestamp in seconds into a
 * relative or absolute time label.
 */
package com.belleria.feature.msg

import androidx.compose.ui.graphics.Color
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.NoticeInboxCategory
import com.belleria.core.im.backend.message.NotificationInboxItem
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType
import com.belleria.core.ui.R
import java.util.Locale
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 消息首页：固定「系统消息 / 活动消息」影子项 + 系统聚合 + 社交聚合（已排除点赞/关注/评论/@）。
 */
object MessageNoticeAggregateLoader {

    /**
     * Only page 1 of each inbox is requested, so each inbox gives at most 50 rows, and the social
     * inbox gives fewer after filtering.
     */
    private const val OVERVIEW_PAGE_SIZE = 50

    suspend fun loadConversationTabAggregates(): List<MessageNoticeAggregateUiModel> {
        // If the fetch fails or returns no items, getOrNull and orEmpty leave an empty list, so
        // the tab still shows the fixed rows.
        val system = ImMessageGateway.getSystemInbox(1, OVERVIEW_PAGE_SIZE, null)
            .getOrNull()?.items.orEmpty()
            .map { toAggregateUiModel(it, NoticeInboxCategory.SYSTEM) }
            .sortedByDescending { it.sortKey }
            .map { it.model }
        // The shortcut filter runs before mapping, so excluded types never get a row, even when
        // they have unread counts.
        val social = ImMessageGateway.getSocialInbox(1, OVERVIEW_PAGE_SIZE, null)
            .getOrNull()?.items.orEmpty()
            .filter { !isMessageHomeSocialShortcutType(it) }
            .map { toAggregateUiModel(it, NoticeInboxCategory.SOCIAL) }
            .sortedByDescending { it.sortKey }
            .map { it.model }
        // The fixed rows always come first, in the order system, activity, circle, whatever the
        // inbox results are.
        val shadows = listOf(
            fixedSystemShadowEntry(),
            fixedActivityShadowEntry(),
            fixedCircleShadowEntry(),
        )
        // Sorting happens within each inbox only; a new social item still appears below an older
        // system item.
        return shadows + system + social
    }

    /** 「我的圈子」会话入口 */
    private fun fixedCircleShadowEntry(): MessageNoticeAggregateUiModel = MessageNoticeAggregateUiModel(
        id = "fixed-circle-shadow",
        title = "我的圈子",
        subtitle = "我加入的圈子会话",
        timeLabel = "",
        unreadCount = 0,
        iconRes = R.drawable.nc_notice_circle_feed,
        iconTint = Color(0xFF0F766E),
        iconBackground = Color(0xFFCCFBF1),
        tapTarget = MessageNoticeTapTarget.CircleConversations,
    )

    /**
     * The ID here must stay equal to MESSAGE_NOTICE_ACTIVITY_SHADOW_ENTRY_ID, because code that
     * looks for the fixed rows by ID depends on it; the same holds for the other two fixed rows.
     */
    private fun fixedActivityShadowEntry(): MessageNoticeAggregateUiModel = MessageNoticeAggregateUiModel(
        id = "fixed-activity-shadow",
        title = "活动消息",
        subtitle = "进行中活动与运营推荐",
        timeLabel = "",
        unreadCount = 0,
        iconRes = R.drawable.nc_notice_activity_reminder,
        iconTint = Color(0xFFD97706),
        iconBackground = Color(0xFFFEF3C7),
        tapTarget = MessageNoticeTapTarget.OnlineActivity,
    )

    /**
     * The empty time label and zero unread count mean this row never shows a time or a badge of
     * its own.
     */
    private fun fixedSystemShadowEntry(): MessageNoticeAggregateUiModel = MessageNoticeAggregateUiModel(
        id = "fixed-shadow",
        title = "系统消息",
        subtitle = "官方公告与系统提醒",
        timeLabel = "",
        unreadCount = 0,
        iconRes = R.drawable.nc_notice_system_message,
        iconTint = Color(0xFF2563EB),
        iconBackground = Color(0xFFDBEAFE),
        tapTarget = MessageNoticeTapTarget.ServiceMessage("系统消息", 2),
    )

    /** 点赞 / 关注 / 评论 / 艾特：不进入「消息」Tab 的社交聚合列表。 */
    private fun isMessageHomeSocialShortcutType(item: NotificationInboxItem): Boolean {
        // The typed enum is checked first, and the raw string is the fallback, so an item whose
        // noticeType is null is still excluded when its raw type names a shortcut type.
        val notice = item.noticeType
        if (notice == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.LIKE ||
            notice == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.FOLLOW ||
            notice == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.COMMENT ||
            notice == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AT
        ) {
            return true
        }
        // Trimming and upper-casing make " like " or "Like" match "LIKE".
        val raw = item.rawNoticeType.trim().uppercase(Locale.ROOT)
        return raw in MESSAGE_HOME_SOCIAL_SHORTCUT_NOTICE_TYPE_RAWS
    }

    /**
     * Entries must be upper case, because the raw value is upper-cased before the lookup.
     */
    private val MESSAGE_HOME_SOCIAL_SHORTCUT_NOTICE_TYPE_RAWS = setOf(
        "LIKE",
        "FOLLOW",
        "COMMENT",
        "AT",
    )

    private fun toAggregateUiModel(
        item: NotificationInboxItem,
        category: NoticeInboxCategory,
    ): AggregateSortable {
        // The visual comes from the typed enum only; a null enum gets the neutral tray icon even
        // when the raw type string is set.
        val visual = noticeVisual(item.noticeType)
        // The raw type is preferred as the key for the detail screen; if it is blank, the enum
        // name is used, and if the enum is also null the key is empty.
        val typeKey = item.rawNoticeType.trim().ifBlank { item.noticeType?.name.orEmpty() }
        // Note that the content is trimmed but the title is not, so a title made only of spaces
        // counts as blank and falls back to the default title for its type.
        val title = item.title.ifBlank { item.noticeType.toDefaultTitle() }
        val preview = item.content.trim().ifBlank { "暂无最新动态" }
        // When the server gives no noticeId, an ID is built from the parts, for example type key
        // LIKE and createdAt 1200 give "<category rawValue>-LIKE-1200".
        val id = item.noticeId.ifBlank { "${category.rawValue}-$typeKey-${item.createdAt}" }
        return AggregateSortable(
            sortKey = item.createdAt,
            model =
            MessageNoticeAggregateUiModel(
                id = id,
                title = title,
                subtitle = preview,
                timeLabel = formatNoticeAggregateTimeLabel(item.createdAt),
                unreadCount = item.unreadCount,
                iconRes = visual.iconRes,
                iconTint = visual.tint,
                iconBackground = visual.background,
                tapTarget = MessageNoticeTapTarget.InboxDetail(category = category, noticeTypeRaw = typeKey),
            ),
        )
    }

    /**
     * Keeps createdAt next to the model so the list can be sorted before the sort key is dropped.
     */
    private data class AggregateSortable(
        val model: MessageNoticeAggregateUiModel,
        val sortKey: Long,
    )
}

/**
 * The when has no else branch, so every notice type, plus null, needs its own case. Adding a type
 * to the enum will not compile until a visual is added here.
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
 * Used only when an item's title is blank; null maps to the general title "通知".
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
    // A timestamp of zero or less gives an empty label, the same as the fixed rows.
    if (timestampSeconds <= 0) return ""
    val tsMs = timestampSeconds * 1000L
    // A timestamp later than now is clamped to zero, so it shows as "刚刚" instead of a negative
    // number of minutes.
    val diffMs = (nowMillis - tsMs).coerceAtLeast(0L)
    // Integer division rounds down: a difference of 150 seconds is 150000 ms, which gives 2 and
    // the label "2分钟前".
    val diffMinutes = diffMs / 60_000
    return when {
        diffMinutes < 1 -> "刚刚"
        diffMinutes < 60 -> "${diffMinutes}分钟前"
        // The day checks run only when the difference is 60 minutes or more; an earlier time on
        // the same calendar day shows as HH:mm.
        isSameNoticeDay(tsMs, nowMillis) -> SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(tsMs))
        // The else branch shows month and day without a year, so notices from another year look
        // like recent dates.
        isYesterdayNoticeDay(tsMs, nowMillis) -> "昨天 ${SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(tsMs))}"
        else -> SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(tsMs))
    }
}

/**
 * Days are compared as yyyyMMdd strings, formatted in the device's default time zone.
 */
private fun isSameNoticeDay(tsMillis: Long, nowMillis: Long): Boolean {
    val f = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return f.format(Date(tsMillis)) == f.format(Date(nowMillis))
}

/**
 * Yesterday is the calendar day of now minus 24 hours, compared the same way as in
 * isSameNoticeDay.
 */
private fun isYesterdayNoticeDay(tsMillis: Long, nowMillis: Long): Boolean {
    val f = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return f.format(Date(tsMillis)) == f.format(Date(nowMillis - 86_400_000L))
}

/**
 * Must match the ID in fixedSystemShadowEntry, so other code can recognise the fixed system row.
 */
const val MESSAGE_NOTICE_SYSTEM_SHADOW_ENTRY_ID = "fixed-shadow"
const val MESSAGE_NOTICE_ACTIVITY_SHADOW_ENTRY_ID = "fixed-activity-shadow"
const val MESSAGE_NOTICE_CIRCLE_SHADOW_ENTRY_ID = "fixed-circle-shadow"
