package com.belleria.feature.msg

import androidx.compose.ui.graphics.Color
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.NoticeInboxCategory
import com.belleria.core.im.backend.message.NotificationInboxItem
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType
import com.belleria.core.ui.R
import java.util.Locale

/**
 * 消息首页：固定「系统消息 / 活动消息」影子项 + 系统聚合 + 社交聚合（已排除点赞/关注/评论/@）。
 */
object MessageNoticeAggregateLoader {

    private const val OVERVIEW_PAGE_SIZE = 50

    suspend fun loadConversationTabAggregates(): List<MessageNoticeAggregateUiModel> {
        // A failed call yields an empty group rather than an error. Only the first page of up to
        // 50 items is aggregated.
        val system = ImMessageGateway.getSystemInbox(1, OVERVIEW_PAGE_SIZE, null)
            .getOrNull()?.items.orEmpty()
            .map { toAggregateUiModel(it, NoticeInboxCategory.SYSTEM) }
            .sortedByDescending { it.sortKey }
            .map { it.model }
        val social = ImMessageGateway.getSocialInbox(1, OVERVIEW_PAGE_SIZE, null)
            .getOrNull()?.items.orEmpty()
            .filter { !isMessageHomeSocialShortcutType(it) }
            .map { toAggregateUiModel(it, NoticeInboxCategory.SOCIAL) }
            .sortedByDescending { it.sortKey }
            .map { it.model }
        val shadows = listOf(
            fixedSystemShadowEntry(),
            fixedActivityShadowEntry(),
        )
        // Shadow entries always come first, then system, then social. Each inbox is sorted
        // newest-first only within its own group, never merged.
        return shadows + system + social
    }

    /** 「我的圈子」会话入口 */
    private fun fixedCircleShadowEntry(): MessageNoticeAggregateUiModel = MessageNoticeAggregateUiModel(
        id = "fixed-circle-shadow",
        title = "我的圈子",
        preview = "我加入的圈子会话",
        timeLabel = "",
        unreadCount = 0,
        avatarRes = R.drawable.nc_notice_circle_feed,
        iconTint = Color(0xFF0F766E),
        iconBackground = Color(0xFFCCFBF1),
        tapTarget = MessageNoticeTapTarget.CircleConversations,
    )

    private fun fixedActivityShadowEntry(): MessageNoticeAggregateUiModel = MessageNoticeAggregateUiModel(
        id = "fixed-activity-shadow",
        title = "活动消息",
        preview = "进行中活动与运营推荐",
        timeLabel = "",
        unreadCount = 0,
        avatarRes = R.drawable.nc_notice_activity_reminder,
        iconTint = Color(0xFFD97706),
        iconBackground = Color(0xFFFEF3C7),
        tapTarget = MessageNoticeTapTarget.OnlineActivity,
    )

    private fun fixedSystemShadowEntry(): MessageNoticeAggregateUiModel = MessageNoticeAggregateUiModel(
        id = "fixed-shadow",
        title = "系统消息",
        preview = "官方公告与系统提醒",
        timeLabel = "",
        unreadCount = 0,
        avatarRes = R.drawable.nc_notice_system_message,
        iconTint = Color(0xFF2563EB),
        iconBackground = Color(0xFFDBEAFE),
        tapTarget = MessageNoticeTapTarget.ServiceMessage("系统消息", 2),
    )

    /** 点赞 / 关注 / 评论 / 艾特：不进入「消息」Tab 的社交聚合列表。 */
    private fun isMessageHomeSocialShortcutType(item: NotificationInboxItem): Boolean {
        val notice = item.noticeType
        if (notice == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.LIKE ||
            notice == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.FOLLOW ||
            notice == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.COMMENT ||
            notice == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AT
        ) {
            return true
        }
        // Fallback for items whose enum value is null or another value: the raw string is trimmed
        // and uppercased with Locale.ROOT, so " like " still matches and a device locale cannot
        // change the case mapping.
        val raw = item.rawNoticeType.trim().uppercase(Locale.ROOT)
        return raw in MESSAGE_HOME_SOCIAL_SHORTCUT_NOTICE_TYPE_RAWS
    }

    /**
     * Entries must stay uppercase to match the normalized raw type.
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
        val visual = item.noticeType.noticeVisual()
        // Falls back to the enum name when the raw type is blank. If both are missing, the key is
        // empty.
        val typeKey = item.rawNoticeType.trim().ifBlank { item.noticeType?.name.orEmpty() }
        val title = item.title.ifBlank { item.noticeType.toDefaultTitle() }
        val preview = item.content.trim().ifBlank { "暂无最新动态" }
        // A blank noticeId is replaced by "<category rawValue>-<typeKey>-<createdAt>". Two items
        // with the same type and timestamp in one category would share this id.
        val id = item.noticeId.ifBlank { "${category.rawValue}-$typeKey-${item.createdAt}" }
        return AggregateSortable(
            sortKey = item.createdAt,
            model =
            MessageNoticeAggregateUiModel(
                id = id,
                title = title,
                preview = preview,
                timeLabel = formatNoticeAggregateTimeLabel(item.createdAt),
                unreadCount = item.unreadCount,
                avatarRes = visual.iconRes,
                iconTint = visual.tint,
                iconBackground = visual.background,
                tapTarget = MessageNoticeTapTarget.InboxDetail(category = category, noticeType = typeKey),
            ),
        )
    }

    /**
     * Keeps createdAt next to the model so sorting uses the timestamp, not the formatted time
     * label.
     */
    private data class AggregateSortable(
        val model: MessageNoticeAggregateUiModel,
        val sortKey: Long,
    )
}
