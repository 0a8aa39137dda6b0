package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 一种允许的事件类型及其交互前驱。 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventScenarioEventTriggerCatalog(
    /** Android 事件类型。 */
    @Json(name = "eventType") val eventType: String,

    /** 必须先发生的交互。 */
    @Json(name = "interactionGuards") val interactionGuards: List<String>? = null,

    /** 候选触发所要求的滞留时间。 */
    @Json(name = "minDwellMs") val minDwellMs: Long? = null
)
