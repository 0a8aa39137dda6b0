/*
 * Wraps a bounty payload so it can be passed anywhere an IMCardPayload is expected.
 */
package com.belleria.core.im.card

data class IMCardBountyPayloadValue(val value: IMCardBountyPayload) : IMCardPayload
