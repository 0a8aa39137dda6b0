/*
 * Bundles verification fields: the QR payload with its expiry and refresh interval, the allowed
 * radius, the measured distance, the within-radius flag and the order status. Every field defaults
 * to null, so an instance with no arguments is valid.
 */
package com.belleria.feature.lumi.data

data class GoPlayActivityVerificationDto(
    val activityID: String? = null,
    val applyID: String? = null,
    val orderId: Long? = null,
    val qrPayload: String? = null,
    val expiresAt: Long? = null,
    val refreshIntervalSec: Long? = null,
    val allowedRadiusMeters: Long? = null,
    val distanceMeters: Double? = null,
    val withinRadius: Boolean? = null,
    val orderStatus: Int? = null,
)
