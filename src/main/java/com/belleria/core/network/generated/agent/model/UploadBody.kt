/*
 * Upload body for Moshi: Base64 file content and a file name are required, while prefix and
 * privateBucket may stay null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class UploadBody(
    @Json(name = "fileBase64") val fileBase64: kotlin.String,
    @Json(name = "fileName") val fileName: kotlin.String,
    @Json(name = "prefix") val prefix: kotlin.Int? = null,
    @Json(name = "privateBucket") val privateBucket: kotlin.Boolean? = null

)
