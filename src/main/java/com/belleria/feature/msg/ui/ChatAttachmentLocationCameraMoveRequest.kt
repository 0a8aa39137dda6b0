/*
 * Asks a map camera to move to a coordinate, with zoom defaulting to 16.
 */
package com.belleria.feature.msg.ui

internal data class ChatAttachmentLocationCameraMoveRequest(
    val requestId: Long,
    val latitude: Double,
    val longitude: Double,
    val zoom: Float = 16f,
)
