/*
 * Byte limits from the payload's limits object; each is 0 when absent.
 */
package com.belleria.feature.sidecar.platform

data class TransportLimitsResponse(
    val maxPlainFragmentBytes: Int,
    val maxEncodedFrameBytes: Int,
)
