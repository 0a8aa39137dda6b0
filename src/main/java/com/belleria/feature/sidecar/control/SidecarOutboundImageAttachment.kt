/*
 * Bundles an outgoing attachment's content reference, its data chunks and the input content that
 * points at them.
 */
package com.belleria.feature.sidecar.control

import cn.belleria.agentsidecar.protocol.v1.ContentChunk
import cn.belleria.agentsidecar.protocol.v1.ContentRef
import cn.belleria.agentsidecar.protocol.v1.InputContent

data class SidecarOutboundImageAttachment(
    val ref: ContentRef,
    val chunks: List<ContentChunk>,
    val input: InputContent,
)
