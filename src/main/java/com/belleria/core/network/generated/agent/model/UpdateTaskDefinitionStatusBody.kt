/*
 * Wraps one required status string as a Moshi-mapped JSON body.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class UpdateTaskDefinitionStatusBody(
    @Json(name = "status") val status: kotlin.String

)
