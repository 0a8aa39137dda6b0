/*
 * Wraps a product payload as one IMCardPayload variant for card messages.
 */
package com.belleria.core.im.card

data class IMCardProductPayloadValue(
    val value: IMCardProductPayload
) : IMCardPayload
