package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 各天计数。
 *
 * @param count 当日计数。
 * @param date 日期。
 */

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceDigitalProfileDistillDistillEventDailyCount(
    @Json(name = "count")
    val `count`: kotlin.Int,

    @Json(name = "date")
    val `date`: java.time.OffsetDateTime
)
