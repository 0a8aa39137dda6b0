/*
 * Carries one promotion's ids, name, numeric type codes and time strings, every field nullable and
 * defaulting to null.
 */
package com.belleria.app.order

data class OrderPromotionDraft(
    val recordId: String? = null,
    val promotionId: String? = null,
    val name: String? = null,
    val promotionType: Int? = null,
    val belongType: Int? = null,
    val startTime: String? = null,
    val expireTime: String? = null,
)
