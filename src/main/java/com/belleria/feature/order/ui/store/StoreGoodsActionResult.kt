/*
 * Carries whether a store goods action succeeded, with its message.
 */
package com.belleria.feature.order.ui.store

data class StoreGoodsActionResult(
    val isSuccess: Boolean,
    val message: String
)
