/*
 * Carries a QR code as Base64 image text, its raw link and its expiry time; all three are
 * required.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

import java.time.OffsetDateTime

data class BelleRiaAppsServerImInternalServiceGroupsGroupQRCodeResult(
    @Json(name = "expiresAt") val expiresAt: OffsetDateTime,
    @Json(name = "imageBase64") val imageBase64: String,
    @Json(name = "rawLink") val rawLink: String,
)
