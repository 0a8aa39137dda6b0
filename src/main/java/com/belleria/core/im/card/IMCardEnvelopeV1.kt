/*
 * Immutable card message envelope whose version defaults to 1 and whose payload can be any
 * IMCardPayload.
 */
package com.belleria.core.im.card

data class IMCardEnvelopeV1(
    val version: Int = 1,
    val kind: String,
    val title: String,
    val summary: String,
    val cover: String?,
    val action: IMCardAction,
    val payload: IMCardPayload
)
