/*
 * Decoded session as built by TransportSessionJson.decode; openim is null when the payload omits
 * it or sends null.
 */
package com.belleria.feature.sidecar.platform

data class TransportSessionResponse(
    val selfTransportUserId: String,
    val transportCredentialGeneration: Long,
    val openim: OpenIMCredentialResponse?,
    val channels: List<TransportChannelResponse>,
    val limits: TransportLimitsResponse,
)
