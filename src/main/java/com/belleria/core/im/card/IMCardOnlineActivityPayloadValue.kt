/*
 * Wraps IMCardOnlineActivityPayload so that an envelope can carry it as its IMCardPayload.
 */
package com.belleria.core.im.card

data class IMCardOnlineActivityPayloadValue(
    val value: IMCardOnlineActivityPayload
) : IMCardPayload
