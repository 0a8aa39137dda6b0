package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * @param `data` 各天计数列表。
 * @param endDate 结束日期。
 * @param startDate 起始日期。
 * @param total 总计数。
 */

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceDigitalProfileDistillDistillEventDailyCountsResponse(
    @Json(name = "data")
    val `data`: kotlin.collections.List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceDigitalProfileDistillDistillEventDailyCount>,

    @Json(name = "endDate")
    val `endDate`: java.time.OffsetDateTime,

    @Json(name = "startDate")
    val `startDate`: java.time.OffsetDateTime,

    @Json(name = "total")
    val `total`: kotlin.Int
)
