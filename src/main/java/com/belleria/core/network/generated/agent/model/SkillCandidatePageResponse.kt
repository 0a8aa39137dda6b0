/*
 * Moshi-mapped page of skill candidates, with a total that nothing ties to the size of data.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class SkillCandidatePageResponse(
    @Json(name = "total") val total: Int,
    @Json(name = "data") val data: List<SkillCandidateResponse>
)
