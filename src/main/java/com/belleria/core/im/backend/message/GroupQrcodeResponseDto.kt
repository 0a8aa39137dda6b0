/*
 * Private Gson model of a group QR code response; all three fields are nullable and default to
 * null.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

private data class GroupQrcodeResponseDto(
    @SerializedName("imageBase64")
    val imageBase64: String? = null,
    @SerializedName("rawLink")
    val rawLink: String? = null,
    @SerializedName("expiresAt")
    val expiresAt: String? = null
)
