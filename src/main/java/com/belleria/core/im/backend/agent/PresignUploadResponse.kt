/*
 * Holds a presigned URL, its object key and a preview URL, all of them required.
 */
package com.belleria.core.im.backend.agent

data class PresignUploadResponse(
    val presignURL: String,
    val objectKey: String,
    val previewURL: String,
)
