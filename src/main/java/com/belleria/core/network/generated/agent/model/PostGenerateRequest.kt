/*
 * JSON object mapped by Moshi, with four fields and no defaults.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Unlike PostGenerateBody, every field here is non-null, so each one must be supplied when it is
 * built.
 */
data class PostGenerateRequest(
    @Json(name = "attempt")
    val attempt: Int,
    @Json(name = "authorMemberId")
    val authorMemberId: Long,
    @Json(name = "demandId")
    val demandId: String,
    @Json(name = "revision")
    val revision: Int,
)
