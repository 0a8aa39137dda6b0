/*
 * Reply to a presign request carrying presignURL, objectKey and previewURL, all required strings.
 */
package com.belleria.app.data.remote

import com.squareup.moshi.Json

data class PresignUploadResponse(
  @Json(name = "presignURL") val presignURL: String,
  @Json(name = "objectKey") val objectKey: String,
  @Json(name = "previewURL") val previewURL: String,
)
