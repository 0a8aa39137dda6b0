/*
 * Wraps IMCardMapPayload so that an envelope can carry it as its IMCardPayload.
 */
package com.belleria.core.im.card

data class IMCardMapPayloadValue(
    val value: IMCardMapPayload
) : IMCardPayload
