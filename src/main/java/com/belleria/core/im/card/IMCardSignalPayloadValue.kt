/*
 * Wraps a signal payload as one IMCardPayload variant for card messages.
 */
package com.belleria.core.im.card

data class IMCardSignalPayloadValue(
    val value: IMCardSignalPayload
) : IMCardPayload
