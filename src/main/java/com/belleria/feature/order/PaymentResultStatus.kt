/*
 * Payment outcome, where memberExpireTime defaults to null when it is not supplied.
 */
package com.belleria.feature.order

data class PaymentResultStatus(
    val paySuccess: Boolean,
    val memberExpireTime: String? = null,
)
