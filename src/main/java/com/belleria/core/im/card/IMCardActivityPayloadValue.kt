/*
 * Wraps an activity payload so it counts as an IMCardPayload.
 */
package com.belleria.core.im.card

data class IMCardActivityPayloadValue(
    val value: IMCardActivityPayload
) : IMCardPayload
