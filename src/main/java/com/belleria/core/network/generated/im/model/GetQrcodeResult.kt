/*
 * Moshi-mapped result carrying a QR code image as a Base64 string.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetQrcodeResult(
    @Json(name = "imageBase64") val imageBase64: String
)
