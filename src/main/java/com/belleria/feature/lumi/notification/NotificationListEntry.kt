/*
 * Holds one notification row's display data: text, timestamp, counts, icon colours, optional
 * navigation targets and optional actor and target details. The two computed flags read the raw
 * type string, not the parsed noticeType, so they still work when noticeType is null. The preview
 * flag builds on the avatar flag.
 */
package com.belleria.feature.lumi.notification

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType

/**
 * 通知列表项（映射到列表 UI）。
 */
data class NotificationListEntry(
    val id: String,
    val noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType?,
    val rawNoticeType: String,
    val title: String,
    val description: String,
    val timestampLabel: String,
    val timestampSeconds: Long,
    val unreadCount: Int,
    val totalCount: Int,
    val isRead: Boolean,
    @DrawableRes val iconRes: Int,
    val iconTint: Color,
    val iconBackground: Color,
    val navigateSignalId: String? = null,
    /** 跳转的成员资料 memberId */
    val navigateProfileMemberId: String? = null,
    /** 诊断任务 taskId */
    val navigateProbeTaskId: String? = null,
    /** 诊断类型 */
    val navigateProbeType: String? = null,
    /** 任务 taskId */
    val navigateTaskRunTaskId: String? = null,
    /** 执行记录 runId */
    val navigateTaskRunId: String? = null,
    /** 是否跳转到待处理的技能候选 */
    val navigateSkillCandidatesPending: Boolean = false,
    val navigateSkillCandidateId: String? = null,
    val navigateActivityId: String? = null,
    val actorMemberId: String? = null,
    val actorName: String? = null,
    val actorAvatarUrl: String? = null,
    val targetImageUrl: String? = null,
    val targetPreviewText: String? = null,
) {
    /**
     * True only when actorMemberId is non-blank and rawNoticeType is LIKE, COMMENT, AT or FOLLOW
     * in any case. For example, "like" with actor "42" gives true, but a blank actor gives false.
     */
    val showsActorAvatar: Boolean
        get() = !actorMemberId.isNullOrBlank() && (
            rawNoticeType.equals("LIKE", ignoreCase = true) ||
                rawNoticeType.equals("COMMENT", ignoreCase = true) ||
                rawNoticeType.equals("AT", ignoreCase = true) ||
                rawNoticeType.equals("FOLLOW", ignoreCase = true)
            )

    /**
     * Needs the avatar flag, excludes FOLLOW, and needs a non-blank image URL or preview text. For
     * example, COMMENT with only preview text gives true.
     */
    val showsTargetPreview: Boolean
        get() = showsActorAvatar &&
            !rawNoticeType.equals("FOLLOW", ignoreCase = true) &&
            (
                !targetImageUrl.isNullOrBlank() ||
                    !targetPreviewText.isNullOrBlank()
                )
}
