/*
 * Moshi JSON body in which fileName and contentType are required, while signalId defaults to null
 * when it is omitted.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PresignUploadBody(
    @Json(name = "contentType") val contentType: String,
    @Json(name = "fileName") val fileName: String,
    @Json(name = "signalId") val signalId: String? = null,
)
