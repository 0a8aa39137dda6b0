package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 客户端交互轨迹。
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordInteraction(
    /* 用户动作。 */
    @Json(name = "action")
    val action: String? = null,
    /* 评论输入框当时是否获得焦点。 */
    @Json(name = "commentBoxFocused")
    val commentBoxFocused: Boolean? = null,
    /* 停留时长（毫秒）。 */
    @Json(name = "dwellMs")
    val dwellMs: Long? = null,
    /* 是否处于全屏预览。 */
    @Json(name = "fullscreenPreview")
    val fullscreenPreview: Boolean? = null,
    /* 输入框是否为空。 */
    @Json(name = "inputEmpty")
    val inputEmpty: Boolean? = null,
    /* 用户是否正在输入。 */
    @Json(name = "inputting")
    val inputting: Boolean? = null,
    /* 是否已经锁定 replyTarget。 */
    @Json(name = "replyTargetActive")
    val replyTargetActive: Boolean? = null,
)
