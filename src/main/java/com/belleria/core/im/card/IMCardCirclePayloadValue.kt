/*
 * Wraps a circle payload so it can be passed anywhere an IMCardPayload is expected.
 */
package com.belleria.core.im.card

data class IMCardCirclePayloadValue(val value: IMCardCirclePayload) : IMCardPayload
