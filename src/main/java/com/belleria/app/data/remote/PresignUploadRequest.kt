/*
 * Request body naming the file to upload and its content type.
 */
package com.belleria.app.data.remote

import com.squareup.moshi.Json

data class PresignUploadRequest(
  @Json(name = "fileName") val fileName: String,
  @Json(name = "contentType") val contentType: String,
)
