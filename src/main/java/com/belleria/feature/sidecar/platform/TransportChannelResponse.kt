/*
 * Holds one channel entry as decoded by TransportSessionJson; each string field is empty and
 * channelGeneration is zero when the payload omits that key.
 */
package com.belleria.feature.sidecar.platform

data class TransportChannelResponse(
    val route: String,
    val deviceGrantId: String,
    val controllerInstallationId: String,
    val sidecarDeviceId: String,
    val peerTransportUserId: String,
    val channelId: String,
    val channelGeneration: Long,
    val channelKeyId: String,
    val channelKey: String,
    val keyExpiresAt: String,
    val signedChannelPermit: String,
    val permitExpiresAt: String,
    val permitSigningKeyId: String,
    val permitSigningPublicKey: String,
)
