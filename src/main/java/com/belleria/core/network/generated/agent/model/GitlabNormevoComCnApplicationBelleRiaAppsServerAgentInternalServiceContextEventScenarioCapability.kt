package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** 一条事件驱动场景的 Android 端可见事实。 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventScenarioCapability(
    /** 触发该场景的 AndroidActionId。 */
    @Json(name = "actionId") val actionId: String,

    /** 该场景的冷却窗口。 */
    @Json(name = "cooldownMs") val cooldownMs: Long,

    /** 推荐的承载渠道。 */
    @Json(name = "deliveryChannel") val deliveryChannel: String,

    /** 投放策略。 */
    @Json(name = "deliveryPolicy") val deliveryPolicy: String,

    /** 后端推荐的用户可见文案。 */
    @Json(name = "deliveryText") val deliveryText: String,

    /** 该场景是否被禁用。 */
    @Json(name = "disabled") val disabled: Boolean,

    /** 该场景可消费的事件。 */
    @Json(name = "events") val events: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventScenarioEventTriggerCatalog>,

    /** 事件价值评分门槛。 */
    @Json(name = "minValueScore") val minValueScore: Int,

    /** 可绑定的 PageContext 类型。 */
    @Json(name = "pageType") val pageType: String,

    /** 情境快照声明的主对象类型。 */
    @Json(name = "primaryObjectType") val primaryObjectType: String,

    /** 场景灰度百分比。 */
    @Json(name = "rolloutPercent") val rolloutPercent: Int,

    /** 稳定的场景 key。 */
    @Json(name = "scenarioId") val scenarioId: String,

    /** 该快照请求的服务端时间上限。 */
    @Json(name = "snapshotDeadlineMs") val snapshotDeadlineMs: Long,

    /** 该场景对应的 AgentTaskType。 */
    @Json(name = "taskType") val taskType: String,

    /** 本场景能消费的 ContextSnapshot 作用域。 */
    @Json(name = "snapshotDesiredScopes") val snapshotDesiredScopes: List<String>? = null,

    /** 事件驱动快照要求的上下文字段。 */
    @Json(name = "snapshotRequiredContext") val snapshotRequiredContext: List<String>? = null
)
