/*
 * Carries a record's creation and last-update timestamps, both read from JSON as offset-aware
 * date-times and both required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsOperationTimes(

    @Json(name = "createdAt")
    val createdAt: OffsetDateTime,

    @Json(name = "updatedAt")
    val updatedAt: OffsetDateTime
)
