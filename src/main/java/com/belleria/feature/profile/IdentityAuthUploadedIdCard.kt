/*
 * Holds an uploaded ID card image's object key, file URL and host.
 */
package com.belleria.feature.profile

data class IdentityAuthUploadedIdCard(
    val objectKey: String,
    val fileUrl: String,
    val policyOssHost: String,
)
