/*
 * Carries an incoming message's client ID, sender and receiver IDs, and raw content bytes.
 */
package com.belleria.feature.sidecar.transport

data class OpenIMIncomingCustom(
    val clientMsgId: String,
    val sendId: String,
    val recvId: String,
    val content: ByteArray,
)
