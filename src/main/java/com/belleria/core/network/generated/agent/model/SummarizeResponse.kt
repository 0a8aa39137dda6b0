/*
 * Response model holding one required string that Moshi reads from the "summary" key.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class SummarizeResponse(

    @Json(name = "summary")
    val summary: String

)
