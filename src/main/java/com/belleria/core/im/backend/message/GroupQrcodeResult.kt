/*
 * Non-null group QR code data: a Base64 image, a raw link and an expiry, all strings.
 */
package com.belleria.core.im.backend.message

data class GroupQrcodeResult(
    val imageBase64: String,
    val rawLink: String,
    val expiresAt: String
)
