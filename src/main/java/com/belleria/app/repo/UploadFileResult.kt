/*
 * Carries the name, path, URL and policy host of an uploaded file.
 */
package com.belleria.app.repo

data class UploadFileResult(
    val fileName: String,
    val filePath: String,
    val fileUrl: String,
    val policyOssHost: String
)
