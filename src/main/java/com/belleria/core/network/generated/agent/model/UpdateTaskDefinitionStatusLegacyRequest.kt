/*
 * Carries one required status string, which Moshi maps under the key status.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class UpdateTaskDefinitionStatusLegacyRequest(
    @Json(name = "status") val status: kotlin.String

)
