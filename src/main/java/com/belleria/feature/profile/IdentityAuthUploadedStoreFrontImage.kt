/*
 * Holds an uploaded storefront image's object key and file URL.
 */
package com.belleria.feature.profile

data class IdentityAuthUploadedStoreFrontImage(
    val objectKey: String,
    val fileUrl: String,
)
