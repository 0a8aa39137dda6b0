/*
 * Wraps a coupon payload so it can be passed anywhere an IMCardPayload is expected.
 */
package com.belleria.core.im.card

data class IMCardCouponPayloadValue(val value: IMCardCouponPayload) : IMCardPayload
