/*
 * Has the same four JSON keys and types as UploadBody: fileBase64 and fileName are required, and
 * prefix and privateBucket default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class UploadFileRequest(
    @Json(name = "fileBase64") val fileBase64: kotlin.String,
    @Json(name = "fileName") val fileName: kotlin.String,
    @Json(name = "prefix") val prefix: kotlin.Int? = null,
    @Json(name = "privateBucket") val privateBucket: kotlin.Boolean? = null

)
