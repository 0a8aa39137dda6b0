/*
 * Gson-parsed QR code response carrying the image as a Base64 string.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GetQrcodeResponseDto(
    @SerializedName("imageBase64")
    val imageBase64: String? = null,
)
