package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * @param agentAutoReminderEnabled Agent 是否主动提醒   = null
 * @param autoFollowUpEnabled Agent 是否可主动追问   = null
 * @param dailyAutoSummaryEnabled Agent 是否每日自动总结   = null
 * @param digitalDistillEnabled 是否允许 Agent 生成数字人格蒸馏   = null
 * @param showActivitiesOnProfile 是否在资料页展示活动   = null
 * @param showCirclesOnProfile 是否在资料页展示圈子   = null
 */
data class PutAgentSettingsRequest(
    /* Agent 是否主动提醒 */
    @Json(name = "agentAutoReminderEnabled")
    val agentAutoReminderEnabled: Boolean? = null,
    /* Agent 是否可主动追问 */
    @Json(name = "autoFollowUpEnabled")
    val autoFollowUpEnabled: Boolean? = null,
    /* Agent 是否每日自动总结 */
    @Json(name = "dailyAutoSummaryEnabled")
    val dailyAutoSummaryEnabled: Boolean? = null,
    /* 是否允许 Agent 生成数字人格蒸馏 */
    @Json(name = "digitalDistillEnabled")
    val digitalDistillEnabled: Boolean? = null,
    /* 是否在资料页展示活动 */
    @Json(name = "showActivitiesOnProfile")
    val showActivitiesOnProfile: Boolean? = null,
    /* 是否在资料页展示圈子 */
    @Json(name = "showCirclesOnProfile")
    val showCirclesOnProfile: Boolean? = null
)
