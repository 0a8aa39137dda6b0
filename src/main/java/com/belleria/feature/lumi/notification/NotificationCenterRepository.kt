/*
 * Turns notice data from ImMessageGateway into NotificationListEntry rows, grouped into
 * NotificationInboxBundle pages for the notification center, and marks notices read. Like, follow,
 * comment and @ notices come from dedicated endpoints capped at 100 and go through per-kind
 * converters. Other types go through paged inbox calls, and toListEntry maps their items. Every
 * converter takes its icon and colours from toVisual and its time label from
 * formatNoticeTimeLabel. syncNoticeBadgeSnapshot recounts unread like, follow and comment notices
 * into ImEventRepository's shared badge state and keeps the agent and activity counts already
 * stored there.
 */
package com.belleria.feature.lumi.notification

import androidx.compose.ui.graphics.Color
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.NoticeInboxCategory
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType as NoticeType
import com.belleria.core.ui.R
import com.belleria.core.im.backend.message.CommentNotice
import com.belleria.core.im.backend.message.FollowNotice
import com.belleria.core.im.backend.message.LikeNotice
import com.belleria.core.im.backend.message.NotificationInboxItem
import com.belleria.core.im.backend.message.NotificationInboxPage
import com.belleria.core.im.runtime.InboxBizNav
import com.belleria.core.im.runtime.parseInboxBizPayloadNav
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 柳米社交通知入口（点赞/评论等）：[loadCommentsAndMentionsInbox] 拉取评论通知并按 noticeType COMMENT|AT 过滤。
 */
class NotificationCenterRepository {

    /**
     * The endpoint is always asked for 100 notices, whatever showNumber is. showNumber is only
     * recorded in the returned bundle. The result holds only COMMENT and AT notices, newest first.
     */
    suspend fun loadCommentsAndMentionsInbox(
        showNumber: Int = 100,
    ): Result<NotificationInboxBundle> {
        // 直接拉取所有评论类型通知（包括 @ 提及）
        val r = ImMessageGateway.getCommentNotices(100)
        // onSuccess takes an inline lambda, so the return inside it leaves the whole function.
        // Only a failed fetch reaches the last line, and a failed Result always carries an
        // exception.
        r.onSuccess { raw ->
            // 过滤出评论和提及类型的通知
            val filtered = raw.filter { n ->
                n.noticeType.equals("COMMENT", ignoreCase = true) ||
                n.noticeType.equals("AT", ignoreCase = true)
            }
            // The sort is stable and by seconds. Timestamps 300, 100, 200 come out as 300, 200,
            // 100, and notices with equal timestamps keep their endpoint order.
            val entries =
                filtered.map { full ->
                    full.toSocialCommentListEntry()
                }.sortedByDescending { it.timestampSeconds }
            return Result.success(socialTypedBundle(entries, showNumber))
        }
        return Result.failure(r.exceptionOrNull()!!)
    }

    /**
     * 将评论与 @ 两类通知按类型置已读。
     */
    suspend fun markCommentsAndMentionsRead(): Result<Unit> {
        // The two calls run one after the other, and the AT call is still made when the COMMENT
        // call fails.
        val a = markNoticeTypeRead(NoticeType.COMMENT)
        val b = markNoticeTypeRead(NoticeType.AT)
        if (a.isSuccess && b.isSuccess) return Result.success(Unit)
        // When both calls fail, the COMMENT failure is returned and the AT error is dropped.
        return if (a.isFailure) a else b
    }

    /**
     * Only SOCIAL with an explicit type goes to the dedicated detail loader. SOCIAL without a
     * type, and every ACTIVITY or SYSTEM request, uses the paged gateway call, with type passed as
     * an optional filter.
     */
    suspend fun loadInbox(
        category: NoticeInboxCategory,
        type: NoticeType? = null,
        pageNumber: Int = 1,
        showNumber: Int = 20,
    ): Result<NotificationInboxBundle> {
        if (category == NoticeInboxCategory.SOCIAL && type != null) {
            return loadSocialNoticeDetailInbox(type, pageNumber, showNumber)
        }
        val result = when (category) {
            NoticeInboxCategory.ACTIVITY ->
                ImMessageGateway.getActivityInbox(pageNumber = pageNumber, showNumber = showNumber, noticeType = type)
            NoticeInboxCategory.SYSTEM ->
                ImMessageGateway.getSystemInbox(pageNumber = pageNumber, showNumber = showNumber, noticeType = type)
            NoticeInboxCategory.SOCIAL ->
                ImMessageGateway.getSocialInbox(pageNumber = pageNumber, showNumber = showNumber, noticeType = type)
        }
        // The bundle keeps the server page's own total, unlike the dedicated social lists, whose
        // total is the fetched count.
        return result.map { it.toBundle(category, pageNumber, showNumber) }
    }

    /**
     * Passes no notice ids. markNoticeItemRead falls back to this call when it has no usable id.
     */
    suspend fun markNoticeTypeRead(type: NoticeType): Result<Unit> =
        ImMessageGateway.markNoticesRead(type, emptyList())

    /**
     * The id is trimmed first, so " fixed-shadow " is still recognised as the shadow entry.
     */
    suspend fun markNoticeItemRead(type: NoticeType, noticeId: String): Result<Unit> {
        val id = noticeId.trim()
        // A blank id, or the synthetic shadow row that has no server notice behind it, cannot be
        // sent as one id, so the whole type is marked instead.
        if (id.isEmpty() || id == FIXED_SYSTEM_SHADOW_ENTRY_ID) {
            return markNoticeTypeRead(type)
        }
        return ImMessageGateway.markNoticesRead(type, listOf(id))
    }

    /**
     * Fetches like, follow and comment notices in that order. If any fetch fails, the function
     * returns that failure at once and the badge state is left as it was.
     */
    suspend fun syncNoticeBadgeSnapshot(): Result<Unit> {
        val like = ImMessageGateway.getLikeNotices().getOrElse { return Result.failure(it) }.count { !it.isRead }
        val follow = ImMessageGateway.getFollowNotices().getOrElse { return Result.failure(it) }.count { !it.isRead }
        // This count covers every notice the comment endpoint returns, including AT ones, with no
        // noticeType filter. The calls pass no limit, so the counts depend on the gateway's
        // default.
        val substance = ImMessageGateway.getCommentNotices().getOrElse { return Result.failure(it) }.count { !it.isRead }
        // The current state is read only to carry the agent and activity counts into the new
        // snapshot unchanged.
        val current = ImEventRepository.noticeBadgeState.value
        ImEventRepository.seedNoticeBadgeState(
            ImEventRepository.NoticeBadgeState(
                likeNoticeCount = like,
                followNoticeCount = follow,
                commentNoticeCount = substance,
                agentNoticeCount = current.agentNoticeCount,
                onlineActivityUnreadCount = current.onlineActivityUnreadCount,
                initialized = true,
            ),
        )
        return Result.success(Unit)
    }

    /**
     * A fixed placeholder row for system messages. It is always read, has no type and a zero
     * timestamp, and its id is the constant that markNoticeItemRead treats as "mark the whole
     * type".
     */
    fun fixedSystemShadowEntry(): NotificationListEntry =
        NotificationListEntry(
            id = FIXED_SYSTEM_SHADOW_ENTRY_ID,
            noticeType = null,
            rawNoticeType = "",
            title = "系统消息",
            description = "官方公告与系统提醒",
            timestampLabel = "",
            timestampSeconds = 0L,
            unreadCount = 0,
            totalCount = 0,
            isRead = true,
            iconRes = R.drawable.nc_notice_system_message,
            iconTint = Color(0xFF2563EB),
            iconBackground = Color(0xFFDBEAFE),
        )

    companion object {
        const val COMMENT_AND_AT_RAW = "COMMENT_AND_AT"
        const val FIXED_SYSTEM_SHADOW_ENTRY_ID = "fixed-shadow"
    }
}

/**
 * Navigation is offered only for targets of kind "signal", case-insensitive, with a non-blank id.
 */
private fun LikeNotice.resolveNavigateSignalId(): String? {
    val t = target ?: return null
    if (!t.kind.equals("signal", ignoreCase = true)) return null
    // The id is trimmed before the emptiness check, so an id made only of whitespace yields no
    // navigation.
    val id = t.id.trim()
    return id.takeIf { it.isNotEmpty() }
}

/** 社交服务本地列表路由（非 [NotificationInboxPage]，不需 [InboxBizNav]）。 */
private fun CommentNotice.resolveNavigateSignalId(): String? {
    // A reply target's signalId wins over the target, and it is used whatever the target kind is.
    // The target is used only when its kind is "signal".
    replyTarget?.signalId?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    val t = target ?: return null
    if (!t.kind.equals("signal", ignoreCase = true)) return null
    return t.id.trim().takeIf { it.isNotEmpty() }
}

private fun LikeNotice.toSocialLikeListEntry(): NotificationListEntry {
    // Lowercasing makes every substring test below case-insensitive.
    val at = actionType.lowercase()
    // Substring match on the lowercased actionType. Bookmark/favorite is tested first, so an
    // action containing both "favorite" and "dislike" shows as a favorite. The label below repeats
    // the same order.
    val visual = if (at.contains("bookmark") || at.contains("favorite")) {
        NotificationVisual(
            iconRes = R.drawable.nc_notice_favorite,
            tint = Color(0xFFEAB308),
            background = Color(0xFFFEF9C3),
        )
    } else {
        NoticeType.LIKE.toVisual()
    }
    val actionLabel = when {
        at.contains("bookmark") || at.contains("favorite") -> "收藏了你的内容"
        // Dislike and downvote actions still get the LIKE icon and the LIKE noticeType. Only the
        // text differs.
        at.contains("dislike") || at.contains("downvote") -> "踩了你的内容"
        else -> "点赞了你的内容"
    }
    // A blank name becomes "有人". The same value is used for the title and the social display name.
    val actorName = actor.name.trim().ifBlank { "有人" }
    // Each entry stands for one notice, so the unread and total counts stay zero. A profile target
    // is never set, because like rows navigate only to a signal.
    return NotificationListEntry(
        id = noticeId,
        noticeType = NoticeType.LIKE,
        rawNoticeType = "LIKE",
        title = actorName,
        description = actionLabel,
        timestampLabel = formatNoticeTimeLabel(createdAt),
        timestampSeconds = createdAt,
        unreadCount = 0,
        totalCount = 0,
        isRead = isRead,
        iconRes = visual.iconRes,
        iconTint = visual.tint,
        iconBackground = visual.background,
        navigateSignalId = resolveNavigateSignalId(),
        navigateProfileMemberId = null,
        actorMemberId = actor.id?.takeIf { it > 0L }?.toString(),
        actorName = actorName,
        actorAvatarUrl = actor.avatar,
        targetImageUrl = target?.meta?.coverImage?.trim()?.takeIf { it.isNotEmpty() },
        targetPreviewText = target?.meta?.previewText?.trim()?.takeIf { it.isNotEmpty() } ?: "内容",
    )
}

internal fun CommentNotice.toSocialCommentListEntry(): NotificationListEntry {
    // An undecodable noticeType is shown as COMMENT. rawNoticeType keeps the original string.
    val type = NoticeType.decode(noticeType) ?: NoticeType.COMMENT
    val actorName = actor.name.trim().ifBlank { "有人" }
    // Blank comment text is shown as "内容暂不可见" rather than as an empty description.
    val text = commentContent.trim().ifBlank { "内容暂不可见" }
    // The icon and colours come from the decoded type, so an AT notice gets the @ icon even though
    // it came from the comment endpoint.
    return NotificationListEntry(
        id = noticeId,
        noticeType = type,
        rawNoticeType = noticeType,
        title = actorName,
        description = text,
        timestampLabel = formatNoticeTimeLabel(createdAt),
        timestampSeconds = createdAt,
        unreadCount = 0,
        totalCount = 0,
        isRead = isRead,
        iconRes = type.toVisual().iconRes,
        iconTint = type.toVisual().tint,
        iconBackground = type.toVisual().background,
        navigateSignalId = resolveNavigateSignalId(),
        navigateProfileMemberId = null,
        actorMemberId = actor.id?.takeIf { it > 0L }?.toString(),
        actorName = actorName,
        actorAvatarUrl = actor.avatar,
        targetImageUrl = target?.meta?.coverImage?.trim()?.takeIf { it.isNotEmpty() },
        targetPreviewText = target?.meta?.previewText?.trim()?.takeIf { it.isNotEmpty() } ?: "内容",
    )
}

/**
 * Follow rows never navigate to a signal. Their only target is the actor's profile, built from
 * actor.id.
 */
private fun FollowNotice.toSocialFollowListEntry(): NotificationListEntry {
    val visual = NoticeType.FOLLOW.toVisual()
    return NotificationListEntry(
        id = noticeId,
        noticeType = NoticeType.FOLLOW,
        rawNoticeType = "FOLLOW",
        title = actor.name.trim().ifBlank { "有人" },
        description = "关注了你",
        timestampLabel = formatNoticeTimeLabel(createdAt),
        timestampSeconds = createdAt,
        unreadCount = 0,
        totalCount = 0,
        isRead = isRead,
        iconRes = visual.iconRes,
        iconTint = visual.tint,
        iconBackground = visual.background,
        navigateSignalId = null,
        navigateProfileMemberId = actor.id.toString(),
        actorMemberId = actor.id?.takeIf { it > 0L }?.toString(),
        actorName = actor.name.trim().ifBlank { "有人" },
        actorAvatarUrl = actor.avatar,
    )
}

/**
 * Total is the fetched count, not a server total, and the page is always 1.
 */
internal fun socialTypedBundle(
    items: List<NotificationListEntry>,
    showNumber: Int,
): NotificationInboxBundle =
    NotificationInboxBundle(
        category = NoticeInboxCategory.SOCIAL,
        total = items.size,
        items = items,
        pageNumber = 1,
        showNumber = showNumber,
    )

/**
 * 社交详情列表全量拉取（单次上限 100）。
 */
internal suspend fun loadSocialNoticeDetailInbox(
    type: NoticeType,
    pageNumber: Int,
    showNumber: Int,
): Result<NotificationInboxBundle> {
    /** 首页已一次性拉满，非首页仅返回空占位。 */
    if (pageNumber > 1 && type in listOf(NoticeType.LIKE, NoticeType.FOLLOW, NoticeType.COMMENT, NoticeType.AT)) {
        // Page 1 of the dedicated endpoints already returns everything, so later pages are empty
        // with total 0. This makes paging stop.
        return Result.success(
            NotificationInboxBundle(
                category = NoticeInboxCategory.SOCIAL,
                total = 0,
                items = emptyList(),
                pageNumber = pageNumber,
                showNumber = showNumber,
            ),
        )
    }
    // LIKE, FOLLOW, COMMENT and AT come from dedicated endpoints capped at 100 entries. Every
    // other type goes through the paged inbox with the caller's paging.
    return when (type) {
        // Entries keep the endpoint's order and are not re-sorted, unlike
        // loadCommentsAndMentionsInbox.
        NoticeType.LIKE ->
            ImMessageGateway.getLikeNotices(limit = 100).map { list ->
                socialTypedBundle(list.map { it.toSocialLikeListEntry() }, showNumber)
            }
        NoticeType.FOLLOW ->
            ImMessageGateway.getFollowNotices(limit = 100).map { list ->
                socialTypedBundle(list.map { it.toSocialFollowListEntry() }, showNumber)
            }
        // COMMENT and AT share one endpoint. Each keeps only its own noticeType, matched
        // case-insensitively, so a notice of any other type is dropped from both.
        NoticeType.COMMENT ->
            ImMessageGateway.getCommentNotices(limit = 100).map { list ->
                socialTypedBundle(
                    list.filter { it.noticeType.equals("COMMENT", ignoreCase = true) }
                        .map { it.toSocialCommentListEntry() },
                    showNumber,
                )
            }
        // Makes its own fetch of the comment endpoint, separate from the COMMENT branch.
        NoticeType.AT ->
            ImMessageGateway.getCommentNotices(limit = 100).map { list ->
                socialTypedBundle(
                    list.filter { it.noticeType.equals("AT", ignoreCase = true) }
                        .map { it.toSocialCommentListEntry() },
                    showNumber,
                )
            }
        else ->
            loadSocialInboxFromPagedInbox(type, pageNumber, showNumber)
    }
}

/**
 * The paged social inbox, used for social types that have no dedicated endpoint. It passes the
 * caller's page and size through.
 */
private suspend fun loadSocialInboxFromPagedInbox(
    type: NoticeType,
    pageNumber: Int,
    showNumber: Int,
): Result<NotificationInboxBundle> =
    ImMessageGateway.getSocialInbox(pageNumber = pageNumber, showNumber = showNumber, noticeType = type)
        .map { it.toBundle(NoticeInboxCategory.SOCIAL, pageNumber, showNumber) }

/**
 * Items are mapped one by one with toListEntry. total is the server's figure, not the number of
 * items on this page.
 */
internal fun NotificationInboxPage.toBundle(
    category: NoticeInboxCategory,
    pageNumber: Int,
    showNumber: Int,
): NotificationInboxBundle =
    NotificationInboxBundle(
        category = category,
        total = total,
        items = items.map { it.toListEntry() },
        pageNumber = pageNumber,
        showNumber = showNumber,
    )

fun NotificationInboxItem.toListEntry(): NotificationListEntry {
    // noticeType may be null here, and toVisual then gives the neutral tray icon.
    val visual = noticeType.toVisual()
    // Navigation targets depend on both the raw type string and the payload. Fields the payload
    // does not yield come from nav as returned.
    val nav = parseInboxBizPayloadNav(rawNoticeType, bizPayload)
    // A blank noticeId is replaced by category, raw type and time joined with dashes. For example,
    // category raw value SYSTEM, raw type X and createdAt 1700 give "SYSTEM-X-1700". A blank title
    // falls back to the type's default title, and content is trimmed.
    return NotificationListEntry(
        id = noticeId.ifBlank { "${noticeCategory.rawValue}-$rawNoticeType-$createdAt" },
        noticeType = noticeType,
        rawNoticeType = rawNoticeType,
        title = title.ifBlank { noticeType.toDefaultTitle() },
        description = content.trim(),
        timestampLabel = formatNoticeTimeLabel(createdAt),
        timestampSeconds = createdAt,
        unreadCount = unreadCount,
        totalCount = totalCount,
        isRead = isRead,
        iconRes = visual.iconRes,
        iconTint = visual.tint,
        iconBackground = visual.background,
        navigateSignalId = nav.signalId,
        navigateProfileMemberId = nav.profileMemberId,
        navigateProbeTaskId = nav.probeTaskId,
        navigateProbeType = nav.probeType,
        navigateTaskRunTaskId = nav.taskRunTaskId,
        navigateTaskRunId = nav.taskRunId,
        navigateSkillCandidatesPending = nav.openSkillCandidatesPending,
        navigateSkillCandidateId = nav.skillCandidateId,
        navigateActivityId = nav.activityId,
    )
}

/**
 * A when expression with no else: every NoticeType value needs a branch here and in
 * toDefaultTitle. A null type gets the neutral tray icon.
 */
private fun NoticeType?.toVisual(): NotificationVisual =
    when (this) {
        NoticeType.LIKE -> NotificationVisual(
            R.drawable.nc_notice_like,
            Color(0xFFE11D48),
            Color(0xFFFCE7F3),
        )
        // Follow uses the same blue tint and background as the fixed system shadow entry and as
        // ACTIVITY_REGISTRATION_SUCCESS.
        NoticeType.FOLLOW -> NotificationVisual(
            R.drawable.nc_notice_follow,
            Color(0xFF2563EB),
            Color(0xFFDBEAFE),
        )
        NoticeType.COMMENT -> NotificationVisual(
            R.drawable.nc_notice_comment,
            Color(0xFF7C3AED),
            Color(0xFFEDE9FE),
        )
        NoticeType.AT -> NotificationVisual(
            R.drawable.nc_notice_at,
            Color(0xFF0891B2),
            Color(0xFFCFFAFE),
        )
        NoticeType.AGENT_EVOLUTION -> NotificationVisual(
            R.drawable.nc_notice_agent_evolution,
            Color(0xFF0284C7),
            Color(0xFFE0F2FE),
        )
        NoticeType.AGENT_REPORT -> NotificationVisual(
            R.drawable.nc_notice_user_probe,
            Color(0xFF4338CA),
            Color(0xFFE0E7FF),
        )
        NoticeType.ACTIVITY_REGISTRATION_SUCCESS -> NotificationVisual(
            R.drawable.nc_notice_activity_success,
            Color(0xFF2563EB),
            Color(0xFFDBEAFE),
        )
        NoticeType.ACTIVITY_REMINDER -> NotificationVisual(
            R.drawable.nc_notice_activity_reminder,
            Color(0xFFD97706),
            Color(0xFFFEF3C7),
        )
        NoticeType.ACTIVITY_FULL -> NotificationVisual(
            R.drawable.nc_notice_activity_full,
            Color(0xFFEA580C),
            Color(0xFFFFEDD5),
        )
        NoticeType.FRIEND_REQUEST -> NotificationVisual(
            R.drawable.nc_notice_friend_request,
            Color(0xFF059669),
            Color(0xFFD1FAE5),
        )
        NoticeType.CIRCLE_FEED -> NotificationVisual(
            R.drawable.nc_notice_circle_feed,
            Color(0xFF0F766E),
            Color(0xFFCCFBF1),
        )
        // Health alarms reuse the system message drawable but carry a red tint and background.
        NoticeType.HEALTH_ALARM -> NotificationVisual(
            R.drawable.nc_notice_system_message,
            Color(0xFFDC2626),
            Color(0xFFFEE2E2),
        )
        null -> NotificationVisual(
            R.drawable.nc_notice_tray,
            Color(0xFF64748B),
            Color(0xFFE2E8F0),
        )
    }

/**
 * Null and every known type both resolve through toDefaultTitle. The elvis fallback matches its
 * null branch.
 */
fun NoticeType?.toDisplayLabel(): String =
    this?.toDefaultTitle() ?: "通知"

/**
 * Also an exhaustive when with no else, so adding a NoticeType value without a title here will not
 * compile.
 */
internal fun NoticeType?.toDefaultTitle(): String =
    when (this) {
        // The LIKE title names both likes and bookmarks, because toSocialLikeListEntry folds
        // bookmark and favorite actions into LIKE rows.
        NoticeType.LIKE -> "收到的赞和收藏"
        NoticeType.FOLLOW -> "新增关注"
        NoticeType.COMMENT -> "评论与回复"
        NoticeType.AT -> "@ 我的"
        NoticeType.AGENT_EVOLUTION -> "分身进化"
        NoticeType.AGENT_REPORT -> "分身周报"
        NoticeType.ACTIVITY_REGISTRATION_SUCCESS -> "报名成功"
        NoticeType.ACTIVITY_REMINDER -> "活动提醒"
        NoticeType.ACTIVITY_FULL -> "活动已满员"
        NoticeType.FRIEND_REQUEST -> "好友申请"
        NoticeType.CIRCLE_FEED -> "圈子动态"
        NoticeType.HEALTH_ALARM -> "健康告警"
        null -> "通知"
    }

/**
 * nowMillis defaults to the device clock. Passing a fixed value makes the label repeatable. The
 * rules are checked in order: under a minute, under an hour, same day, yesterday, older.
 */
fun formatNoticeTimeLabel(
    timestampSeconds: Long,
    nowMillis: Long = System.currentTimeMillis(),
): String {
    if (timestampSeconds <= 0L) return ""
    // Timestamps arrive in seconds. Zero or negative means no known time, so the label is empty.
    val timestampMillis = timestampSeconds * 1000L
    // Clamped at zero, so a timestamp slightly ahead of the device clock still reads as "刚刚"
    // rather than a negative minute count.
    val diff = (nowMillis - timestampMillis).coerceAtLeast(0L)
    // Under 60 seconds, and also any future timestamp, because diff is clamped to zero.
    if (diff < 60_000L) return "刚刚"
    // Whole minutes, truncated: a diff of 150,000 ms gives "2分钟前".
    if (diff < 60 * 60_000L) return "${diff / 60_000L}分钟前"
    // Same calendar day compared as yyyyMMdd strings in the default time zone. This is checked
    // only once the notice is at least an hour old.
    if (isSameDay(timestampMillis, nowMillis)) {
        // Each call builds its own SimpleDateFormat, so no formatter instance is shared across
        // threads. The time is formatted in the default time zone.
        return SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(timestampMillis))
    }
    // Takes the calendar day of exactly 24 hours before now and compares it with the notice's day.
    if (isYesterday(timestampMillis, nowMillis)) {
        // With now at 10:00 and the notice at 23:30 the day before, diff is 10.5 hours and the
        // days differ. Now minus 24 hours falls on the notice's day, so the label is "昨天 23:30".
        return "昨天 ${SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(timestampMillis))}"
    }
    // Older notices show month and day without a year.
    return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(timestampMillis))
}

/**
 * Compares calendar days as yyyyMMdd strings in the default time zone, so two times a minute apart
 * across midnight count as different days.
 */
private fun isSameDay(timestampMillis: Long, nowMillis: Long): Boolean {
    val fmt = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return fmt.format(Date(timestampMillis)) == fmt.format(Date(nowMillis))
}

/**
 * Yesterday means the calendar day that contains the moment exactly 24 hours before nowMillis,
 * formatted the same way as in isSameDay.
 */
private fun isYesterday(timestampMillis: Long, nowMillis: Long): Boolean {
    val fmt = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return fmt.format(Date(timestampMillis)) == fmt.format(Date(nowMillis - 24 * 60 * 60_000L))
}
