/*
 * Pairs two byte caps: one for plain fragments, one for encoded frames.
 */
package com.belleria.feature.sidecar.transport

data class OpenIMLimits(
    val maxPlainFragmentBytes: Int,
    val maxEncodedFrameBytes: Int,
)
