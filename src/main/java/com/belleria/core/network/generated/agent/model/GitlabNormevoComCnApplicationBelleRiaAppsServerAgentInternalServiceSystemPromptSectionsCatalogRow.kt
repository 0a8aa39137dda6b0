/*
 * Moshi JSON model for one catalog row that links a system prompt section to the slot it fills and
 * that slot's active revision.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only createdAt and updatedAt are nullable and default to null. Both timestamps stay raw strings,
 * and slotOrder is an Int.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsCatalogRow(
    /* 当前 slot 正在生效的系统提示 section revision。 */
    @Json(name = "activeRevisionID") val activeRevisionID: String,
    @Json(name = "description") val description: String,
    @Json(name = "scenario") val scenario: String,
    /* section 唯一标识。 */
    @Json(name = "sectionID") val sectionID: String,
    @Json(name = "sectionKey") val sectionKey: String,
    @Json(name = "slotKind") val slotKind: String,
    @Json(name = "slotOrder") val slotOrder: Int,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "updatedAt") val updatedAt: String? = null
)
