/*
 * Immutable value for one checkout coupon choice; title is the only text field without a default,
 * and id may be null.
 */
package com.belleria.feature.aiChat

data class AiChatCheckoutCouponOption(
    val id: Long?,
    val title: String,
    val subtitle: String? = null,
    val amountText: String? = null,
    val faceValueLabel: String? = null,
    val effectiveScope: String? = null,
    val validUntilText: String? = null,
)
