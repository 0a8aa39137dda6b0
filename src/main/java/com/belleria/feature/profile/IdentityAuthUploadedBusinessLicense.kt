/*
 * Holds an uploaded business license's object key, file URL and policy OSS host.
 */
package com.belleria.feature.profile

data class IdentityAuthUploadedBusinessLicense(
    val objectKey: String,
    val fileUrl: String,
    val policyOssHost: String
)
