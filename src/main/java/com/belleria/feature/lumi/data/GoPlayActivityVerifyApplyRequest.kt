/*
 * Pairs a QR payload with a latitude and a longitude; all three are required and non-null.
 */
package com.belleria.feature.lumi.data

data class GoPlayActivityVerifyApplyRequest(
    val qrPayload: String,
    val latitude: Double,
    val longitude: Double,
)
