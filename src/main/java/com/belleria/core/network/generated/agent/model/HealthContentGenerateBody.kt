/*
 * Request body, mapped by Moshi, for generating health content for one demand. All four fields are
 * required because none is nullable or has a default.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class HealthContentGenerateBody(
    @Json(name = "attempt")
    val attempt: Int,
    @Json(name = "authorMemberId")
    val authorMemberId: Long,
    @Json(name = "demandId")
    val demandId: String,
    @Json(name = "revision")
    val revision: Int
)
