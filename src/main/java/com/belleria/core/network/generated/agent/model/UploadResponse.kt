/*
 * Holds the single required objectKey string, which Moshi reads from JSON.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class UploadResponse(
    @Json(name = "objectKey") val objectKey: kotlin.String

)
