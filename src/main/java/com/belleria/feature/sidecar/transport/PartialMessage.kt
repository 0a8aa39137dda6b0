/*
 * Holds one message being reassembled: its fragment header, nullable per-fragment slots and a
 * mutable running byte count.
 */
package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader

internal data class PartialMessage(
    val header: OpenIMTransportFragmentHeader,
    val fragments: Array<ByteArray?>,
    var receivedBytes: Int = 0,
)
